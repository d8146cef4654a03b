/*
 * The servlet filter in front of every request: it keeps the error page type the request asks
 * for (errorPageType parameter, HTML by default) as a request attribute, and hands the request on
 * to the container's TransactionFilterDelegete. An ErrorPage thrown from there is rendered
 * through its view with status 500.
 */
package jp.quadevex.doko.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import jp.quadevex.doko.ErrorPageType;
import jp.quadevex.doko.ICommonConst;
import jp.quadevex.doko.exception.ErrorPage;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class TransactionFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		request.setAttribute(ICommonConst.ERROR_PAGE_TYPE,
				ErrorPageType.find(request.getParameter(ICommonConst.ERROR_PAGE_TYPE)));
		TransactionFilterDelegete delegete = (TransactionFilterDelegete) SingletonS2ContainerFactory
				.getContainer().getComponent(TransactionFilterDelegete.class);
		try {
			delegete.doFilter(request, response, chain);
		} catch (ErrorPage e) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			request.getRequestDispatcher(e.getPath()).forward(request, response);
		}
	}

	public void destroy() {
	}
}
