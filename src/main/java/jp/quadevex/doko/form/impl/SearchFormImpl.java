/*
 * Holds the search form's query, page, item count and output format for a Struts action, and
 * derives a URL-encoded query and a format id from them.
 */
package jp.quadevex.doko.form.impl;

import freemarker.template.utility.StringUtil;

import jp.quadevex.doko.FormatType;
import jp.quadevex.doko.form.ISearchForm;

import org.seasar.struts.annotation.tiger.StrutsActionForm;

/**
 * 検索フォーム
 *
 */
@StrutsActionForm(name = "searchForm")
public class SearchFormImpl implements ISearchForm {

	/** 検索クエリ */
	String q;

	/** 出力ページ */
	int page;

	/** 出力件数 */
	int limit;

	/** 出力形式 (未指定はHTML) */
	FormatType formatType = FormatType.HTML;

	/**
	 * 検索クエリ
	 *
	 * @return String
	 */
	public String getQ() {
		return q;
	}

	/**
	 * 検索クエリ
	 *
	 * @param q String
	 */
	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * エスケープ済みクエリ
	 *
	 * @return String
	 */
	public String getEscapedQ() {
		// Returns null both for a missing query and when encoding fails, so callers cannot tell
		// the two apart.
		if (q == null) {
			return null;
		}
		try {
			// Percent-encodes the query as UTF-8 using FreeMarker's string utility.
			return StringUtil.URLEnc(q, "UTF-8");
		} catch (Exception e) {
			// エンコードに失敗した場合はnullを返す
		}
		return null;
	}

	/**
	 * 出力形式
	 *
	 * @return String
	 */
	public String getFormat() {
		// Falls back to the HTML id if the format type was set to null.
		return (formatType == null) ? FormatType.HTML.getId() : formatType.getId();
	}

	/**
	 * 出力形式
	 *
	 * @param format String
	 */
	public void setFormat(String format) {
		// Stores whatever FormatType.find returns, including for an unknown id.
		formatType = FormatType.find(format);
	}

	/**
	 * 出力形式
	 *
	 * @return FormatType
	 */
	public FormatType getFormatType() {
		return formatType;
	}

	/**
	 * 出力形式
	 *
	 * @param formatType FormatType
	 */
	public void setFormatType(FormatType formatType) {
		this.formatType = formatType;
	}

	/**
	 * 出力件数
	 *
	 * @return int
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * 出力件数
	 *
	 * @param limit int
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * 出力ページ
	 *
	 * @return int
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 出力ページ
	 *
	 * @param page int
	 */
	public void setPage(int page) {
		this.page = page;
	}
}
