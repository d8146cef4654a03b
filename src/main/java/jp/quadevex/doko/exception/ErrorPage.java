/*
 * The error page thrown to the transaction filter: an exception that holds the request and
 * response, the view that renders it, and an error code with the arguments of its messages. The
 * messages come from the jp.quadevex.shovel.error.<bundle> resources under "<code>.<kind>".
 */
package jp.quadevex.doko.exception;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.util.MessageResources;

/** エラーページ */
public class ErrorPage extends Exception {
	static final long serialVersionUID = -1L;
	/** メッセージバンドルの接頭辞 */
	static final String BUNDLE_PREFIX = "jp.quadevex.shovel.error.";
	/** メッセージの種類 */
	static final String[] MESSAGE_KINDS = {"cause", "counterMeasure", "diagnosis", "developerInfo"};
	HttpServletRequest request;
	HttpServletResponse response;
	/** 表示するビュー */
	String path;
	String bundle;
	String errorCode;
	String outputErrorCode;
	String[] causeArgs;
	String[] counterMeasureArgs;
	String[] developerInfoArgs;
	String[] diagnosisArgs;

	public void setRequest(HttpServletRequest request) { this.request = request; }
	public void setResponse(HttpServletResponse response) { this.response = response; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }

	public void setErrorCode(String bundle, String errorCode) {
		this.bundle = bundle;
		this.errorCode = errorCode;
	}
	/** 数値のエラーコードは5桁で表す */
	public void setErrorCode(String bundle, int errorCode) {
		setErrorCode(bundle, String.format("%05d", errorCode));
	}
	public void setOutputErrorCode(String outputErrorCode) { this.outputErrorCode = outputErrorCode; }
	/** @return 画面に出力するエラーコード */
	public String getErrorCode() {
		return (outputErrorCode != null) ? outputErrorCode : errorCode;
	}
	public void setCauseArgs(String... args) { causeArgs = args; }
	public void setCounterMeasureArgs(String... args) { counterMeasureArgs = args; }
	public void setDeveloperInfoArgs(String... args) { developerInfoArgs = args; }
	public void setDiagnosisArgs(String... args) { diagnosisArgs = args; }

	/**
	 * The messages of the code that the bundle defines, each formatted with its arguments.
	 */
	@Override
	public String getMessage() {
		MessageResources resources = MessageResources.getMessageResources(BUNDLE_PREFIX + bundle);
		String[][] args = {causeArgs, counterMeasureArgs, diagnosisArgs, developerInfoArgs};
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < MESSAGE_KINDS.length; i++) {
			String m = resources.getMessage(errorCode + "." + MESSAGE_KINDS[i], (Object[]) args[i]);
			if (m != null) {
				message.append(m).append('\n');
			}
		}
		return message.toString().trim();
	}
}
