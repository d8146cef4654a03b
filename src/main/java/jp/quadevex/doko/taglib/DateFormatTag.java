/*
 * Prints a date given as epoch milliseconds. doStartTag resolves the format id to a DateFormatType
 * and lets getDateTimeCompactFormat replace the two compact ids with a concrete one chosen by
 * distance from now. It then looks up a pattern in the message.date bundle, adding the session or
 * bundle time notation to the key for ids that contain "time". The pattern is applied with
 * SimpleDateFormat, or with MessageFormat given the date, a localized weekday name and an
 * elapsed-time count; the tag body is skipped.
 */
package jp.quadevex.doko.taglib;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * 日付を書式化してくれるタグ。
 */
public class DateFormatTag extends TagSupport {
	
	static final long serialVersionUID = 1L;

	/**
	 * Name of the message resources bundle passed to TagUtils.message for every lookup.
	 */
	final String bundle_ = "message.date";

	/**
	 * 書式化タイプ
	 */
	enum FormatType {
		/** メッセージフォーマット */
		MESSAGE_FORMAT("messageFormat"),
		/** 日付フォーマット */
		DATE_FORMAT("dateFormat");
		
		/** 書式ID */
		String formatId;
		
		/**
		 * コンストラクタ
		 * @param id 書式ID
		 */
		FormatType(String id) {
			this.formatId = id;
		}
		
		/**
		 * 
		 * @return 書式ID
		 */
		public String getFormatId() {
			return formatId;
		}

		/**
		 * 
		 * @param formatId 書式ID
		 */
		public void setFormatId(String formatId) {
			this.formatId = formatId;
		}
		
		/**
		 * 指定した形式がフォーマットタイプと一致するか判定する。
		 * @param formatId 書式指定
		 * @return 該当する場合フォーマットタイプ、未定義の場合null
		 */
		public static FormatType findFormat(String formatId) {
			// Exact linear search over the constants; an unknown id returns null, which doStartTag
			// handles through its MessageFormat branch.
			FormatType[] formats = FormatType.values();
			
			for (FormatType type : formats) {
				if (formatId.compareTo(type.getFormatId()) == 0) {
					return type;
				}
			}
			
			return null;
		}
		
	}

	/**
	 * 日付書式
	 */
	enum DateFormatType {
		DATETIME_AUTOMIDDLE_YMDW_HM("dateTime.autoMiddle.YMDW_HM"),
		DATETIME_COMPACT_CONSTANT("dateTime.compact.constant"),
		DATETIME_COMPACT_VARIABLE("dateTime.compact.variable"),
		DATETIME_COMPATIBLE_TWITTER("dateTime.compatible.twitter"),
		DATETIME_ISO8601("dateTime.ISO8601"),
		DATETIME_MIDDLE_YMDW_HM("dateTime.middle.YMDW_HM"),
		DATETIME_SIMPLE("dateTime.simple.YMD_HMS"),
		/** 例）2010年 9月27日(月) */
		DATE_LONG_YMD("date.long.YMD"),
		/** 例）5日(D)前 */
		SPAN_LESS_D("span.less.D"),
		/** 例）5時間(H)前 */
		SPAN_LESS_H("span.less.H"),
		/** 例）5分(M)前 */
		SPAN_LESS_M("span.less.M"),
		/** 例）2010年 9月27日(月) */
		DATE_MIDDLE_YMDW("date.middle.YMDW"),
		/** 例）2010/9/27 */
		DATE_MIDDLE_YMD("date.middle.YMD"),
		/** 例）9月27日(月) */
		DATE_SHORT_MDW("date.short.MDW"),
		/** 例）9/27(月) */
		DATE_SHORT_MD("date.short.MD"),
		/** 例）15:27 */
		TIME_SHOR_HM("time.short.HM");
		
		/** フォーマットID */
		String formatId_;
		/** インスタンスMap(DateFormatType) */
		static Map<String, DateFormatType> instances_;
		
		DateFormatType(String id) {
			formatId_ = id;
		}

		/**
		 * 
		 * @return フォーマットID
		 */
		@Override
		public String toString() {
			return formatId_;
		}
		
		/**
		 * 時間属性を保持するフォーマットか否か
		 * @return 時間属性を持つフォーマットの時true、時間属性を持たないときfalse
		 */
		public boolean hasTime() {
			// A case-insensitive substring test: true for every dateTime.* id and for
			// time.short.HM, false for date.* and span.* ids.
			return formatId_.toLowerCase().indexOf("time") != -1;
		}
		
		public static synchronized DateFormatType getInstance(String id) {
			
			// Builds the id-to-constant map on the first call, one thread at a time; any id not in
			// it returns null.
			if (instances_ == null) {
				
				/* インスタンスMap初期化 */
				instances_ = new HashMap<String, DateFormatType>();
				
				/* インスタンスMapに追加 */
				DateFormatType[] types = DateFormatType.values();
				for (DateFormatType t : types) {
					instances_.put(t.toString(), t);
				}

			}
			return instances_.get(id);
		}
		
	}
	
	/** タイムゾーン */
	TimeZone timeZone_ = TimeZone.getDefault();
	public String getTimeZoneID() {
		return timeZone_.getID();
	}
	public void setTimeZoneID(String timeZone) {
		// TimeZone.getTimeZone falls back to GMT for an id it does not recognize.
		timeZone_ = TimeZone.getTimeZone(timeZone);
	}
	TimeZone getTimeZone() {
		return timeZone_;
	}
	
	/** 日本語対応
	 * lang_ (ja)
	 * country_ (JP)
	 * @see Locale
	 */
	String lang_ = Locale.JAPANESE.getLanguage();
	public String getLang() { return lang_; }
	public void setLang(String lang) { lang_ = lang; }
	
	/**
	 * Locale.JAPANESE has an empty country, so by default getLocale() is language-only and
	 * getMessage passes "ja".
	 */
	String country_ = Locale.JAPANESE.getCountry();
	public String getCountry() { return country_; }
	public void setCountry(String country) { country_ = country; }
	
	Locale getLocale() {
		return new Locale(lang_, country_);
	}
	
	/** 書式化する日付 */
	long date_;
	public long getDate() { return date_; }
	public void setDate(long date) { date_ = date; }
	
	/** フォーマット */
	String format_ = "dateTime.compact.constant";
	public String getFormat() { return format_; }
	public void setFormat(String format) { format_ = format; }
	
	/** フォーマットモード */
	String formatMode = FormatType.MESSAGE_FORMAT.getFormatId();
	public String getFormatMode() { return formatMode; }
	public void setFormatMode(String formatMode) { this.formatMode = formatMode; }
	
	/**
	 * 
	 * @return フォーマットモード
	 */
	public FormatType getFormatModeType() {
		return FormatType.findFormat(formatMode);
		
	}
	
	/**
	 * メッセージを解決する。
	 * @param key キーと言えばなんでもいい
	 * @return bundleとkeyから解決したメッセージ
	 * @throws JspException 何かあった場合検査例外
	 */
	String getMessage(String key) throws JspException {
		TagUtils utils = TagUtils.getInstance();
		String language = getLocale().toString();

		return utils.message(pageContext, bundle_, language, key);
	}

	/**
	 * 日付をフォーマットする。
	 * @throws JspException メッセージが解決できない場合発生
	 */
	@Override
	public int doStartTag() throws JspException {

		// Null when the format attribute matches no DateFormatType id.
		DateFormatType dType = DateFormatType.getInstance(getFormat());
		Calendar date = Calendar.getInstance(getTimeZone(), getLocale());
		
		/* 書式化する日付を設定しておく */
		date.setTimeInMillis(getDate());
		
		/* 日付の圧縮表記処理 */
		dType = getDateTimeCompactFormat(date, dType);

		/* lookup ... */
		StringBuilder keyBuilder = new StringBuilder(dType.toString());
		// The key becomes the id plus the notation, which is read from the session attribute first
		// and from the bundle otherwise.
		if (dType.hasTime()) {
			/* セションから時間表記方法を取得する */
			String notation = (String) pageContext.getSession()
				.getAttribute("time.notation");
			if (notation == null) {
				notation = getMessage("time.notation");
			}
			keyBuilder.append(notation);
		}
		String pattern = getMessage(keyBuilder.toString());
		
		Date d = date.getTime();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), giving the keys dayOfWeek.1 to
		// dayOfWeek.7.
		String w = Integer.valueOf(date.get(Calendar.DAY_OF_WEEK)).toString();
		w = getMessage("dayOfWeek." + w);
		
		/* 現在時刻をセット */
		Calendar now = Calendar.getInstance(getTimeZone(), getLocale());
		/* 差分を算出 */
		long diff = now.getTimeInMillis() - date.getTimeInMillis();
		
		/* 差分によって時間単位を変更する */
		if (diff < 1000 * 60 /* one min */) {
			/* second */
			diff += 999; /* 切り捨て防止 */
			// Under a minute, diff becomes seconds rounded up, e.g. 1500 ms gives 2; under an hour
			// it becomes whole minutes (150000 ms gives 2); under a day, whole hours; from one day
			// on it stays in milliseconds.
			diff /= 1000;
		} else if (diff < 1000 * 60 * 60 /* one hour */) {
			/* minute */
			diff /= 1000 * 60;
		} else if (diff < 1000 * 60 * 60 * 24 /* one day */) {
			/* hour */
			diff /= 1000 * 60 * 60;
		}
		
		// DATE_FORMAT mode uses SimpleDateFormat with the tag's zone but the default locale. Any
		// other mode, including an unknown one, uses MessageFormat with {0} the date, {1} the
		// weekday name and {2} the elapsed count.
		StringBuffer output = null;
		if (getFormatModeType() == FormatType.DATE_FORMAT) {
			/* SimpleDateFormatを使う */
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setTimeZone(getTimeZone());
			
			String s = format.format(d);
			
			output = new StringBuffer(s);
		} else {
			/* MessageFormatを使う */
			Object[] args = new Object[] {
				d, w, diff
			};

			/* 指定ロケール設定で */
			MessageFormat mFormat = new MessageFormat(pattern, getLocale());

			output = mFormat.format(args, new StringBuffer(), null);
		}
		
		try {
			pageContext.getOut().print(output.toString());
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		
		// The tag body is never evaluated.
		return SKIP_BODY;
		
	}

	/**
	 * 現在時刻との差分情報から適切な圧縮表記を行う。
	 * @param date 圧縮表記する日付
	 * @param dType 圧縮表記する日付フォーマット
	 * @return 圧縮表記に用いる日付フォーマット
	 */
	DateFormatType getDateTimeCompactFormat(Calendar date, DateFormatType dType) {
		Calendar now =
			Calendar.getInstance(getTimeZone(), getLocale());
		
		// Only the two compact types are remapped; every other type is returned unchanged.
		switch (dType) {
		case DATETIME_COMPACT_VARIABLE:
			{
				/* 動的経過を短縮表記 */
				long diff = now.getTimeInMillis() - date.getTimeInMillis();
				
				// Thresholds match doStartTag's unit scaling. For example, 90 minutes old falls
				// under a day and selects span.less.D, while {2} becomes 1 hour; one day or older
				// keeps the middle date-time format.
				dType = DateFormatType.DATETIME_MIDDLE_YMDW_HM;
				if (diff < 1000 * 60 /* one min */) {
					dType = DateFormatType.SPAN_LESS_M;
				} else if (diff < 1000 * 60 * 60 /* one hour */) {
					/* SPAN_LESS_H("span.less.H") */
					dType = DateFormatType.SPAN_LESS_H;
				} else if (diff < 1000 * 60 * 60 * 24 /* one day */) {
					/* SPAN_LESS_D("span.less.D") */
					dType = DateFormatType.SPAN_LESS_D;
				}
			}
			break;
		case DATETIME_COMPACT_CONSTANT:
			/* 定型コンパクトフォーマット */

			dType = DateFormatType.TIME_SHOR_HM;
			
			if (date.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
				/* 
				 * 年の比較が異なっていたら年表記 
				 */
				dType = DateFormatType.DATE_MIDDLE_YMDW;
			} else if (date.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
					date.get(Calendar.DATE) != now.get(Calendar.DATE)) {
				/* 
				 * 月・日付の比較が異なっていたら日付表記
				 */
				dType = DateFormatType.DATE_SHORT_MDW;
			}
			
			break;
		}
		
		return dType;
	}
	
	/**
	 * タグ終了処理
	 */
	@Override
	public int doEndTag() {
		// Rendering continues with the rest of the page.
		return EVAL_PAGE;
	}

}
