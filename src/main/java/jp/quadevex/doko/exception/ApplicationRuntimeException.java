/*
 * The unchecked form of ApplicationException: it wraps one as its cause and answers with the
 * cause's key, bundle and message arguments.
 */
package jp.quadevex.doko.exception;

/** アプリケーション実行時例外 */
public class ApplicationRuntimeException extends RuntimeException {
	static final long serialVersionUID = -1L;

	/**
	 * @param key メッセージキー(エラーコード)
	 */
	public ApplicationRuntimeException(String key) {
		super(key, new ApplicationException(key));
	}
	ApplicationException getApplicationException() {
		return (ApplicationException) getCause();
	}
	public String getBundle() { return getApplicationException().getBundle(); }
	public String getKey() { return getApplicationException().getKey(); }
	public String getOutputErrorCode() { return getApplicationException().getOutputErrorCode(); }
	public String[] getCauseArgs() { return getApplicationException().getCauseArgs(); }
	public void setCauseArgs(String... args) { getApplicationException().setCauseArgs(args); }
	public String[] getCounterMeasureArgs() { return getApplicationException().getCounterMeasureArgs(); }
	public void setCounterMeasureArgs(String... args) { getApplicationException().setCounterMeasureArgs(args); }
	public String[] getDeveloperInfoArgs() { return getApplicationException().getDeveloperInfoArgs(); }
	public String[] getDiagnosisArgs() { return getApplicationException().getDiagnosisArgs(); }
}
