/*
 * Checks the error pages users get: over HTTP for a failing search and a failing disk-space check,
 * and through the filter delegate called directly for a database error and a ServletException
 * without a cause.
 */
package jp.quadevex.doko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import jp.quadevex.doko.exception.ErrorPage;
import jp.quadevex.doko.filter.TransactionFilterDelegete;

import org.junit.Test;
import org.seasar.framework.exception.SQLRuntimeException;
import org.seasar.framework.exception.SSQLException;

public class ErrorPageTest extends WebModeTest {
	@Test
	public void aFailingActionGetsTheErrorPageInTheAskedFormat() throws Exception {
		// A value that is not a number; the test expects a 500 HTML page with code 00000 that
		// mentions it, and the JSON form of the same failure when errorPageType=json is asked.
		TestApp.properties("searchProperties").setProperty("searcher.defaultViewCount", "many");
		String html = TestApp.get("/search.do?q=anything");
		assertTrue(html, html.startsWith("500") && html.contains("Error 00000") && html.contains("many"));
		String json = TestApp.get("/search.do?q=anything&errorPageType=json");
		assertTrue(json, json.contains("\"code\": \"00000\""));
	}

	@Test
	public void tooLittleDiskSpaceGivesCommon00097() throws Exception {
		Properties common = TestApp.properties("commonProperties");
		// A requirement beyond the free space makes even the index page fail; finally sets it back
		// to 1 so later requests of this class pass the check.
		common.setProperty("required_diskspace", "999999999");
		try {
			String page = TestApp.get("/index.do");
			assertTrue(page, page.startsWith("500") && page.contains("Error COMMON00097")
					&& page.contains("below 999999999 MB"));
		} finally {
			common.setProperty("required_diskspace", "1");
		}
	}

	@Test
	public void aDatabaseErrorAndAServletExceptionWithoutCauseGetTheirCodes() throws Exception {
		// A SQL error, wrapped the way S2Dao throws it, must give code 99999 and a message with
		// both its SQL state and its SQL text.
		ErrorPage db = errorPageOf((request, response) -> {
			throw new SQLRuntimeException(new SSQLException(new SQLException("no table", "42P01"), "SELECT 1"));
		});
		assertEquals("99999", db.getErrorCode());
		assertTrue(db.getMessage(), db.getMessage().contains("SQL state 42P01") && db.getMessage().contains("SELECT 1"));
		ErrorPage app = errorPageOf((request, response) -> {
			throw new ServletException("no root cause");
		});
		assertEquals("00000", app.getErrorCode());
		assertTrue(app.getMessage(), app.getMessage().contains("no root cause"));
	}

	/** Runs the container's filter delegate, as TransactionFilter does, over a chain that fails. */
	static ErrorPage errorPageOf(FilterChain failing) throws Exception {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// The proxy answers only getRequestURI, setAttribute and getAttribute. Every other method
		// returns null, so a method with a primitive return type would throw NullPointerException.
		// The response passed on is null too.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(ErrorPageTest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) ->
						method.getName().equals("getRequestURI") ? "/search.do"
						: method.getName().equals("setAttribute") ? attributes.put((String) args[0], args[1])
						: method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
		try {
			((TransactionFilterDelegete) TestApp.container().getComponent(TransactionFilterDelegete.class))
					.doFilter(request, null, failing);
		} catch (ErrorPage page) {
			return page;
		}
		fail("no error page");
		return null;
	}
}
