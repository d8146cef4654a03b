/*
 * Turns exceptions thrown from intercepted action calls into thrown ErrorPage exceptions that
 * carry an error code and message arguments. The ServletException entry point unwraps the root
 * cause and dispatches to an overload for its type. Each overload builds a page through
 * createErrorPage, fills in codes and arguments, and throws it. createErrorPage takes the request
 * and response from the invocation arguments, chooses the page component by the request's
 * errorPageType, and stores the page in request scope.
 */
package jp.quadevex.doko.interceptor;

import freemarker.template.TemplateException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.ErrorPageType;
import jp.quadevex.doko.ICommonConst;
import jp.quadevex.doko.exception.ApplicationException;
import jp.quadevex.doko.exception.ApplicationRuntimeException;
import jp.quadevex.doko.exception.ErrorPage;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.struts.util.MessageResources;
import org.seasar.framework.aop.interceptors.ThrowsInterceptor;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.exception.SQLRuntimeException;
import org.seasar.framework.exception.SSQLException;

/**
 * S2ContainerのthrowsInterceptorクラス
 * 発生した例外をErrorPageに変換し、リクエストスコープにセットして送出する。
 */
public class HandleThrowableInterceptor extends ThrowsInterceptor {
	static final long serialVersionUID = -1;
	/**
	 * Used when the request carries no errorPageType attribute.
	 */
	static final ErrorPageType DEFAULT_ERROR_PAGE = ErrorPageType.HTML;
	S2Container container_;

	public void setContainer(S2Container container) {
		container_ = container;
	}

	/**
	 * S2Containerを返す
	 * 
	 * @return S2Container
	 */
	S2Container getContainer() {
		return container_;
	}

	/**
	 * ErrorPageを作成する
	 * @param cause
	 * @param invocation
	 * @return ErrorPage
	 */
	private ErrorPage createErrorPage(Throwable cause,
			MethodInvocation invocation) {
		// Assumes the intercepted method takes the request as its first argument and the response
		// as its second; anything else there causes a ClassCastException.
		HttpServletRequest request = (HttpServletRequest) invocation
				.getArguments()[0];
		HttpServletResponse response = (HttpServletResponse) invocation
				.getArguments()[1];

		//エラーページ表示用の属性をリクエストスコープにセットする
		request.setAttribute("exceptionKey", "org.apache.struts.action.EXCEPTION");
		ErrorPageType errorPageType = (ErrorPageType) request
				.getAttribute(ICommonConst.ERROR_PAGE_TYPE);

		if (errorPageType == null) {
			errorPageType = DEFAULT_ERROR_PAGE;
		}

		// A page type whose key is K resolves the container component named K followed by
		// ErrorPage.
		StringBuilder component = new StringBuilder(errorPageType.getKey());
		component.append("ErrorPage");
		ErrorPage errorPage = (ErrorPage) getContainer().getComponent(
				component.toString());
		errorPage.setRequest(request);
		errorPage.setResponse(response);
		errorPage.initCause(cause);

		request.setAttribute("charset", "UTF-8");
		// Exposes the page in request scope under the attribute name recorded in exceptionKey
		// above.
		request.setAttribute("org.apache.struts.action.EXCEPTION", errorPage);
		
		return errorPage;
	}

	/**
	 * Exceptionを処理する。
	 * @throws ErrorPage
	 */
    public void handleThrowable(ServletException exception, MethodInvocation invocation)
	throws ErrorPage {

		Throwable rootCause = exception.getRootCause();
		// A servlet exception made with only a message has no root cause and is handled itself.
		if (rootCause == null) {
			rootCause = exception;
		}
		// Only the ApplicationException test looks one level below the root cause; every other
		// test is on the root cause itself.
		Throwable cause = rootCause.getCause();
		
        // With more than 1024 stack frames the method returns without throwing, so no error page
        // is created.
        if (rootCause.getStackTrace().length > 1024)
    		return;

		if (cause instanceof ApplicationException) {
			handleThrowable((ApplicationException) cause, invocation);
		} else if (rootCause instanceof ApplicationRuntimeException) {
			handleThrowable((ApplicationRuntimeException) rootCause, invocation);
		} else if (rootCause instanceof TemplateException) {
			handleThrowable((TemplateException) rootCause, invocation);
		} else if (rootCause instanceof SQLRuntimeException) {
			handleThrowable((SQLRuntimeException) rootCause, invocation);
		} else {
			// Any other root cause goes to the generic handler with app code 0; an Error is
			// wrapped in an Exception for it.
			handleThrowable((rootCause instanceof Exception) ? (Exception) rootCause
					: new Exception(rootCause), invocation);
		}
	}

	/**
	 * ApplicationExceptionを処理する。
	 * @param cause ApplicationException
	 * @param invocation MethodInvocation
	 * @throws ErrorPage
	 */
	public void handleThrowable(ApplicationException cause,
			MethodInvocation invocation) throws ErrorPage {

		ErrorPage ep = createErrorPage(cause, invocation);
		ep.setErrorCode(cause.getBundle(), cause.getKey());
		ep.setOutputErrorCode(cause.getOutputErrorCode());
		ep.setCauseArgs(cause.getCauseArgs());
		ep.setCounterMeasureArgs(cause.getCounterMeasureArgs());
		ep.setDeveloperInfoArgs(cause.getDeveloperInfoArgs());
		ep.setDiagnosisArgs(cause.getDiagnosisArgs());
		throw ep;
	}

	/**
	 * ApplicationRuntimeExceptionを処理する。
	 * @param cause ApplicationRuntimeException
	 * @param invocation MethodInvocation
	 * @throws ErrorPage
	 */
	public void handleThrowable(ApplicationRuntimeException cause,
			MethodInvocation invocation) throws ErrorPage {

		ErrorPage ep = createErrorPage(cause, invocation);
		ep.setErrorCode(cause.getBundle(), cause.getKey());
		ep.setOutputErrorCode(cause.getOutputErrorCode());
		ep.setCauseArgs(cause.getCauseArgs());
		ep.setCounterMeasureArgs(cause.getCounterMeasureArgs());
		ep.setDeveloperInfoArgs(cause.getDeveloperInfoArgs());
		ep.setDiagnosisArgs(cause.getDiagnosisArgs());
		throw ep;
	}
	
	/**
	 * テンプレート中の'{'および'}'のエスケープ処理
	 * @param text
	 * @return エスケープ後の文字列
	 */
	String escapeTemplate(String text) {

		StringBuilder buf = new StringBuilder("");
		// Matches a brace pair that encloses at least one non-brace character, so empty braces {}
		// are copied unchanged.
		Matcher matcher = Pattern.compile("\\{([^\\}]+)\\}").matcher(text);
		int i = 0;
		while (matcher.find()) {
		    // start(1) - 1 is the index of the opening brace, so the text before it is copied; for
		    // example a{b}c becomes a&#123b&#125c.
		    buf.append(text.substring(i, matcher.start(1) - 1));
		    buf.append("&#123");
		    buf.append(matcher.group(1));
		    buf.append("&#125");
		    i = matcher.end();
		}
		// Copies any text after the last match; with no match the whole input is copied.
		if (text.length() > i)
			buf.append(text.substring(i));

		return buf.toString();
	}

	/**
	 * TemplateExceptionを処理する。
	 * @param cause TemplateException
	 * @param invocation MethodInvocation
	 * @throws ErrorPage
	 */
	public void handleThrowable(TemplateException cause, MethodInvocation invocation) throws ErrorPage {
		
		ErrorPage ep = createErrorPage(cause, invocation);
		// Uses app code 101, with the escaped message as the cause and the FreeMarker instruction
		// stack as developer info.
		ep.setErrorCode("app", 101);

		String msg = escapeTemplate(cause.getMessage());
		// Braces are escaped first, then each LF or CRLF line break becomes <br /> so the text
		// keeps its line breaks in the page.
		ep.setCauseArgs(msg.replaceAll("\r?\n", "<br />"));
		msg = escapeTemplate(cause.getFTLInstructionStack());
		ep.setDeveloperInfoArgs(msg.replaceAll("\r?\n", "<br />"));
		throw ep;
	}

	/**
	 * SQLRuntimeExceptionを処理する。
	 * @param cause SQLRuntimeException
	 * @param invocation MethodInvocation
	 * @throws ErrorPage
	 */
	public void handleThrowable(SQLRuntimeException cause,
			MethodInvocation invocation) throws ErrorPage {
		
        MessageResources resources = MessageResources.getMessageResources(
		"jp.quadevex.shovel.error.db");
        
        /*
         * ユーザ定義例外を利用できないため（相互参照になる）、
         * ネストしている原因のSSQLExceptionをクラス名から判断する。
         */
        // Compares the simple name of the wrapped cause's class with SSQLException ignoring case;
        // on a match it casts the wrapped cause itself to SSQLException.
        if (cause.getCause().getClass().getSimpleName().compareToIgnoreCase("SSQLException") == 0) {
        		SSQLException sqlex = (SSQLException) cause.getCause();
        		
        		/*
        		 * DB例外のErrorCodeに対応するメッセージが未定義の場合、
        		 * 内部エラー'99999'を返す。
        		 */
       	        String message = resources.getMessage(String.format("%05d.diagnosis"
	        		,sqlex.getErrorCode()));
	        	// The message key is the vendor error code padded to five digits, so code 942
	        	// looks up 00942.diagnosis; with no entry in the db bundle the page reports 99999
	        	// instead.
	        	int errorCode = sqlex.getErrorCode();
	        	if (message == null)
	        		errorCode = 99999;
	
	    		ErrorPage ep = createErrorPage(cause, invocation);
				ep.setErrorCode("db", errorCode);
				Throwable t = sqlex.getCause();
				// The cause arguments are the SQL state, the message of the SSQLException's own
				// cause, and the vendor code, even when 99999 was substituted.
				ep.setCauseArgs(sqlex.getSQLState(), t.getMessage(), String.valueOf(sqlex.getErrorCode()));
				ep.setDeveloperInfoArgs(sqlex.getSql());
				throw ep;
        }
        // Reached when the class name does not match; falls back to app code 0 with the exception's
        // simple message.
        ErrorPage ep = createErrorPage(cause, invocation);
		ep.setErrorCode("app", 0);
		ep.setCauseArgs(cause.getSimpleMessage());
		throw ep;
	}

	/**
	 * 不明なExceptionを処理する。
	 * @param cause Exception
	 * @param invocation MethodInvocation
	 * @throws ErrorPage
	 */
	public void handleThrowable(Exception cause, MethodInvocation invocation)
	throws ErrorPage {

		ErrorPage ep = createErrorPage(cause, invocation);
		ep.setErrorCode("app", 0);
		// The raw exception message is the only cause argument and may be null.
		ep.setCauseArgs(cause.getMessage());
		throw ep;
	}
}
