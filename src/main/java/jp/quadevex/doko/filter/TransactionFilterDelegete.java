/*
 * Rejects requests outside the web root when the files directory has less free disk space than
 * configured, and otherwise passes them down the filter chain. Settings come from the
 * commonProperties component, so setContainer must be called before doFilter.
 */
package jp.quadevex.doko.filter;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jp.quadevex.doko.ICommonConst;
import jp.quadevex.doko.IErrorConst;
import jp.quadevex.doko.exception.ApplicationRuntimeException;
import jp.quadevex.doko.exception.ErrorPage;

import org.apache.commons.io.FileSystemUtils;
import org.seasar.framework.container.S2Container;

public class TransactionFilterDelegete {
	S2Container container;

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException, ErrorPage {

		HttpServletRequest req = (HttpServletRequest) request;
		Properties properties = getCommonProperties();
		String webroot = properties.getProperty(ICommonConst.KEY_WEBROOT);
		String uri = req.getRequestURI();

		// Requests under the web root skip the disk check entirely.
		if (!uri.startsWith(webroot)) {
			String tmp = properties.getProperty(ICommonConst.KEY_REQUIRED_DISKSPACE);

			// A missing required_diskspace property, or a value of zero or less, disables the
			// check; a non-numeric value throws NumberFormatException.
			if (tmp != null) {
				long requiredDiskSpace = new Long(tmp);

				if (requiredDiskSpace > 0) {
					String filesDir = properties.getProperty(ICommonConst.KEY_FILES_DIR);
					// Integer division turns kilobytes into megabytes, so 2048000 KB gives 2000;
					// with required_diskspace 5000 the request then fails with COMMON00097.
					long freeDiskSpace = FileSystemUtils.freeSpaceKb(filesDir) / 1024;

					if (freeDiskSpace < requiredDiskSpace) {
						ApplicationRuntimeException e =
							new ApplicationRuntimeException(IErrorConst.E_COMMON_TOO_SHORT_STORAGE);
						e.setCauseArgs(String.valueOf(requiredDiskSpace));
						e.setCounterMeasureArgs(filesDir);
						throw e;
					}
				}
			}
		}

		chain.doFilter(request, response);
	}

	public void setContainer(S2Container container) {
		this.container = container;
	}

	public Properties getCommonProperties() {
		return (Properties) container.getComponent(ICommonConst.COMMON_PROPERTIES);
	}
}
