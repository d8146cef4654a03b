/*
 * Renders the tag's text as HTML: it cuts the text to a Windows-31J byte budget, escapes it, and
 * turns URLs and @name replies into links. doEndTag first truncates, then collects every URL and
 * reply match from the uncut text into one map sorted by position. It then walks those matches in
 * order, copying escaped plain text between them and emitting anchors. A zero-length marker at the
 * end of the text makes the walk flush the trailing text. If the text was cut, an ellipsis is
 * appended, linked to the url attribute when one is set.
 */
package jp.quadevex.doko.taglib;

import freemarker.template.utility.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.seasar.framework.container.S2Container;

/**
 * 文字列をいい感じに整形する。
 * 
 * ・短縮文字列には省略表記「...」を付与する。
 * 
 */
public class AutoFormatTag extends TagSupport {

	static final long serialVersionUID = -1;
	
	@SuppressWarnings("unused")
	S2Container container_;


	String data_;

	public String getData() { return data_; }
	public void setData(String p) { data_ = p; }

	
	/**
	 * When true, target="_blank" is added to URL anchors only; reply anchors never get it.
	 */
	boolean popup_;
	
	public boolean isPopup() {
		return popup_;
	}
	
	public void setPopup(boolean p) {
		popup_ = p;
	}

	
	/** 最大文字列長 */
	int length_ = 200;

	public int getLength() { return length_; }
	public void setLength(int p) { length_ = p; }

	
	/** 最大URL長 */
	int maxUrl_ = 40;
	
	public int getMaxUrl() { return maxUrl_; }
	public void setMaxUrl(int p) {
		maxUrl_ = p;
	}

	
	/**
	 * Target of the trailing ellipsis link; it is used only when the text was truncated.
	 */
	String url_;
	
	public String getUrl() { return url_; }
	public void setUrl(String p) { url_ = p; }
	
	
	/** タブスペースノ数 */
	int tabSpace_;


	/**
	 * マッチ情報格納用
	 */
	class Match {
		/**
		 * 0 is a URL, 1 is a reply and 4 is the end marker; doEndTag's switch emits nothing for 4.
		 */
		int type_; /* タイプ */
		int start_; /* 開始位置 */
		int end_; /* 終了位置 */
		/**
		 * Index 0 holds the whole regex match, followed by each capture group in order.
		 */
		String[] regs_;

		Match() {}
		/**
		 * Covers the half-open range [s, s + l); doEndTag builds the zero-length end marker this
		 * way.
		 */
		Match(int type, int s, int l) {
			setType(type);
			setStart(s);
			setEnd(s + l);
		}
		
		public void setType(int p) { type_ = p; }
		public int getType() { return type_; }
		
		public void setStart(int p) { start_ = p; }
		public int getStart() { return start_; }
		
		public void setEnd(int p) { end_ = p; }
		public int getEnd() { return end_; }
		
		public int getLength() { return end_ - start_; }
		
		public void setRegs(List<String> list) {
			regs_ = list.toArray(new String[list.size()]);
		}
		public String[] getRegs() { return regs_; }
		
	} /* Match */

	/** URL・リプライの正規表現 */
	static final String URL = "https?://[a-zA-Z0-9/_.?#&;=$+:@%~,\\-]+";
	/**
	 * An optional single non-word character, then '@', then the name in group 1; because group 1
	 * gives the span, the '@' is copied as plain text and only the name becomes the link.
	 */
	static final String REPLY = "[^\\w]?@([\\w|-]+)";
	
	/** ポップアップ */
	static final String POPUP = " target=\"_blank\"";
	
	/**
	 * 文字列にマッチする情報を取得する。
	 * @param map マッチ情報格納用Map。nullなら新規作成する。
	 * @param type マッチタイプ
	 * @param regex 正規表現
	 * @param data 対象文字列
	 * @param group REPLYなら1、その他は0。
	 * @return マッチ情報を格納したMap
	 */
	SortedMap getMatches(Map map, int type, String regex, String data, int group) {
		
		SortedMap<Long, Match> smap;
		if (map == null) {
			smap = new TreeMap<Long, Match>();
		} else {
			// A non-null map must already be a SortedMap, or the cast fails.
			smap = (SortedMap) map;
		}
		
		Matcher m = Pattern.compile(regex).matcher(data);
		while (m.find()) {
			Match match = new Match();
			match.setType(type);
			// The span comes from the requested group, so for REPLY it starts after the '@'.
			match.setStart(m.start(group));
			match.setEnd(m.end(group));
			
			/* 変数のグループを取得する */
			int cnt = m.groupCount();
			List<String> regs = new ArrayList<String>();
			for (int i = 0; i <= cnt; i++) {
				regs.add(m.group(i));
			}
			match.setRegs(regs);
			
			// The key is the start of the whole match rather than the group, so entries from both
			// calls interleave by position, and a later entry with an equal key replaces the
			// earlier one.
			smap.put((long) m.start(), match);
		}
		
		return smap;
		
	}
	

	/** 省略表記 */
	static final String SUFFIX = "...";
	
	/** 文字列を適切に切り詰める */
	String truncateString(String in, String enc, int len, boolean contain) {

		// Returns in unchanged when it fits in len bytes. Otherwise it walks the bytes, stepping 2
		// over a lead byte in 0x81–0x9f or 0xe0–0xfc and 1 otherwise, and stops before a two-byte
		// character would pass len, so no character is split. For example, with len 5 and bytes a,
		// b, lead, x, lead, y, idx goes 1, 2, 4, then 6 > 5 steps back to 4, keeping 4 bytes. An
		// unsupported encoding yields null.
		String out = null;
		try {
			
			byte[] inb = in.getBytes(enc);
			if (inb.length > len) {
				
				// Reserves the 3 bytes of SUFFIX inside the budget; doEndTag passes false and adds
				// the suffix beyond len.
				if (contain) {
					/* トランケート処理で何文字か削られることを考慮して
					 * 付加文字列分を先に削っておく */
					len -= SUFFIX.length();
				}
				
				int idx = 0;

				boolean fin = false;
				do {
					
					/* マルチバイト文字か判定 */
					int c = inb[idx] & 0xff;
					if ((c >= 0x81 && c <= 0x9f)
							|| (c >= 0xe0 && c <= 0xfc)) {
						idx += 2;
						if (idx > len) {
							idx -= 2;
							fin = true;
						}
					} else {
						idx++;
					}

				} while (idx < len && fin == false); /* カウンタ判定 */

				byte[] outb = new byte[idx];
				System.arraycopy(inb, 0, outb, 0, idx);
				
				out = new String(outb, enc);
				
			} else {

				/* 切り詰めの必要なし */
				return in;
				
			}
		} catch (UnsupportedEncodingException e) {
			;
		}
		
		return out;
	}

	/** 
	 * タグ末尾処理
	 **/
	public int doEndTag() throws JspException {

		// Null or empty data prints nothing.
		if (data_ == null || data_.length() <= 0)
			/* 文字列なし */
			return EVAL_PAGE;
		
		
		String popup;
		if (isPopup()) {
			popup = POPUP;
		} else {
			popup = "";
		}


		/* 切り詰め処理を行う */
		String dataSub = data_;
		
		/* 切り詰め有無判定フラグ */
		boolean truncated = false;
		
		if (length_ > 0) {
			/* 切り詰めあり（Windows-31Jのバイト長で判定する） */
			dataSub = truncateString(data_, "Windows-31J", length_, false);
			// Character counts are compared, since a byte-level cut still shortens the string.
			if (data_.length() > dataSub.length())
				/* 切り詰めが発生した */
				truncated = true;
		}
		

		/* 文字列にマッチするすべての情報を取得し、Mapに格納する。
		 * これはフォーマット処理中に文字列位置のインデックスをうまく扱うために
		 * あらかじめ用意しておく。 */

		Map<Long, Match> matches = new TreeMap<Long, Match>();

		// Matches run on the full data_, so positions index the original text; the loop clips them
		// against dataSub.length().
		getMatches(matches, 0, URL, data_, 0);
		getMatches(matches, 1, REPLY, data_, 1);

		/* markerを設定しておく */
		matches.put((long) data_.length(),
			new Match(4, data_.length(), 0));
		
		Match[] ms = matches.values().toArray(new Match[matches.size()]);

		try {
			
			/* フォーマット処理した文字列 */
			StringBuilder dataBuffer = new StringBuilder();
			
			/* 文字列をfor文から抜けるための保存変数 */
			int prevEnd = 0;
			
			// The TreeMap yields matches in ascending start order; one starting before prevEnd,
			// such as a reply inside a URL, is skipped.
			for (Match match : ms) {

				/* マッチした文字列を取得する */
				int start = match.getStart();

				/* 前回マッチの終了位置より開始位置が小さいなら
				 * うまくマッチしてない（変なところをマッチしている） */
				if (start < prevEnd)
					continue;
				
				String[] reg = match.getRegs();
				
				/* マッチしたなら開始位置より小さい文字をあらかじめ追加しておく。
				 * 当然切り詰め処理後の文字列でなければならない。 */
				if (start - prevEnd > 0) {
					// When the gap reaches past the truncated text, the remainder up to the cut is
					// flushed and the walk stops. This is also how the end marker, whose start is
					// data_.length(), flushes trailing text.
					if (dataSub.length() <= start) {
						/* dataSubの文字数(\rを1文字と考えた場合)がstart位置に満たないなら
						 * これ以上マッチさせるのは無理。 */
						start = dataSub.length();
						dataBuffer.append(
							/* converter */
							StringUtil.HTMLEnc(
								data_.substring(prevEnd, start))
						);

						break;
					}

					/* 開始位置以前の文字をマッチ前に追加 */
					dataBuffer.append(
						/* converter */
						StringUtil.HTMLEnc(
							data_.substring(prevEnd, start))
					);
				}
				
				/* マッチした部分が文字列終端を超えている？ */
				int end = match.getEnd();
				// A match crossing the cut shows only its kept part, while the href still uses the
				// full URL from reg[0].
				if (dataSub.length() < end)
					/* 文字列終端を設定 */
					end = dataSub.length();
				
				/* マッチした文字列を抜き出す */
				String text = dataSub.substring(match.getStart(), end);
				
				/* 文字列をエスケープしておく */
				String matched = StringUtil.HTMLEnc(text);
				
				/* マッチした文字列とタイプ別に処理を行う */
				switch (match.getType()) {
				case 0:
					/*** URLフォーマットはマッチタイプが0 ***/
					
					StringBuilder urlEnc = new StringBuilder();
					
					// If URI.create rejects the whole match, the part after the first '?' is
					// URL-encoded as UTF-8 and the part before it is kept as is.
					try {
						/* URLエンコードしてみる */
						URI uri = URI.create(reg[0]);
						/* 正しく生成できたならそのままもらう */
						urlEnc.append(uri.toString());
					} catch (Exception e) {
						/* IllegalArgumentExceptionが発生?
						 * URLエンコードに失敗したか、文字列が変なのでencodeしてみる... */
						int pos = reg[0].indexOf("?");
						if (pos >= 0 && pos != reg[0].length() - 1) {
							/* "?"はマッチ対象ではあるが
							 * 文字列のなかに含まれているなら、この後のクエリ文字列を
							 * URLエンコードする。
							 * "?"と同じ位置のURL文字列はそのまま取得。 */
							urlEnc.append(reg[0].substring(0, pos));
							urlEnc.append("?");
							
							/* "?"の次の文字からクエリ文字列とみなす */
							String query = reg[0].substring(pos + 1);
							// UTF-8で固定
							urlEnc.append(StringUtil.URLEnc(query, "UTF-8"));
						} else {
							/* "?"が含まれないか末尾にある場合は
							 * URLエンコードは諦めてそのまま使う。 */
							urlEnc.append(reg[0]);
						}
					}

					// The limit counts characters before escaping, so no entity is cut; for example,
					// with maxUrl_ 40 a 50-character text shows its first 40 characters plus "...".
					if (text.length() > maxUrl_) {
						/* URLが長いなら切り詰める
						 * ついでに省略表記「...」を付加する */
						matched = StringUtil.HTMLEnc(text.substring(0, maxUrl_));
						matched = matched + SUFFIX;
					}

					/* 静的URLを構築する */
					dataBuffer.append("<a href=\"");
					dataBuffer.append(urlEnc.toString());
					dataBuffer.append("\"");
					dataBuffer.append(popup);
					dataBuffer.append(">");
					dataBuffer.append(matched);
					dataBuffer.append("</a>");
					break;
				case 1:
					/*** REPLYフォーマットはマッチタイプが1 ***/

					/* 外部キーをエスケープ */
					String fk = StringUtil.HTMLEnc(reg[1]);
					
					// The reply link's path is "/" followed by the escaped group-1 name.
					dataBuffer.append("<a href=\"/");
					dataBuffer.append(fk);
					dataBuffer.append("\">");
					dataBuffer.append(matched);
					dataBuffer.append("</a>");
					break;
				}
				
				/* 現在の終了位置を保存（次回マッチで使う） */
				prevEnd = start + match.getLength();

				/* dataSubのバッファと比較して終了位置以上ならこれ以上処理しない */
				if (dataSub.length() < prevEnd) {
					break;
				}
				
			}

			// The ellipsis comes after all other output, whether or not the cut fell inside a
			// link.
			if (truncated) {
				/* 切り詰めが発生していたなら文字列端に省略表記を付加しなければならない。
				 * 文字列は追加しないで静的リンクをつけるようにする。
				 * マッチからは除外されている可能性を考慮 */
				
				if (url_ != null && url_.length() > 0) {
					/* 継続リンクを構築する */
					dataBuffer.append("<a href=\"" + url_ + "\">");
					/* 見た目上の表現はSUFFIX */
					dataBuffer.append(SUFFIX);
					dataBuffer.append("</a>");
				} else {
					/* 継続URLがないので表記のみ */
					dataBuffer.append(SUFFIX);
				}
			}
			
			// The whole result is printed in one call; any exception is rethrown as a JspException
			// carrying only its message.
			pageContext.getOut().print(dataBuffer.toString());
			
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}

		return EVAL_PAGE;
	}

}
