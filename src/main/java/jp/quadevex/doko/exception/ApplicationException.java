/*
 * A checked application error carrying a message key, the bundle the key belongs to, and the
 * arguments of the cause, counter-measure, developer-info and diagnosis messages that the error
 * page formats.
 */
package jp.quadevex.doko.exception;

/** アプリケーション例外 */
public class ApplicationException extends Exception {
	static final long serialVersionUID = -1L;
	/** アプリケーションのメッセージバンドル */
	static final String APP_BUNDLE = "app";
	/** メッセージキー */
	String key;
	String[] causeArgs;
	String[] counterMeasureArgs;
	String[] developerInfoArgs;
	String[] diagnosisArgs;

	/**
	 * @param key メッセージキー(エラーコード)
	 */
	public ApplicationException(String key) {
		super(key);
		this.key = key;
	}
	public String getBundle() { return APP_BUNDLE; }
	public String getKey() { return key; }
	/** @return 画面に出力するエラーコード */
	public String getOutputErrorCode() { return key; }
	public String[] getCauseArgs() { return causeArgs; }
	public void setCauseArgs(String... args) { causeArgs = args; }
	public String[] getCounterMeasureArgs() { return counterMeasureArgs; }
	public void setCounterMeasureArgs(String... args) { counterMeasureArgs = args; }
	public String[] getDeveloperInfoArgs() { return developerInfoArgs; }
	public String[] getDiagnosisArgs() { return diagnosisArgs; }
}
