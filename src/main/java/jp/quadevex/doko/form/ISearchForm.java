package jp.quadevex.doko.form;

import jp.quadevex.doko.FormatType;

/**
 * 検索フォーム
 *
 */
public interface ISearchForm {

	/**
	 * 検索クエリ
	 * @return String
	 */
	String getQ();

	/**
	 * エスケープ済み検索クエリ
	 * @return String
	 */
	String getEscapedQ();

	/**
	 * 検索クエリ
	 * @param q String
	 */
	void setQ(String q);

	/**
	 * 出力件数
	 * @return int
	 */
	int getLimit();

	/**
	 * 出力件数
	 * @param limit int
	 */
	void setLimit(int limit);

	/**
	 * 出力ページ
	 * @return int
	 */
	int getPage();

	/**
	 * 出力ページ
	 * @param page int
	 */
	void setPage(int page);

	/**
	 * 出力の形式
	 * @return String
	 */
	String getFormat();

	/**
	 * 出力の形式
	 * @param format String
	 */
	void setFormat(String format);

	/**
	 * 出力の形式
	 * @return FormatType
	 */
	FormatType getFormatType();

	/**
	 * 出力の形式
	 * @param formatType FormatType
	 */
	void setFormatType(FormatType formatType);
}
