/*
 * Test helper: starts doko as users do, in an embedded Jetty serving src/main/webapp on PORT,
 * with a fresh home folder, one-second fetcher and searcher intervals and the fetcher pointed at
 * the shovel stand-in of the same server; and sends it HTTP requests.
 */
package jp.quadevex.doko;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class TestApp {
	public static final int PORT = 18080;
	public static final String URL = "http://localhost:" + PORT;
	static Server server;

	public static S2Container container() {
		return SingletonS2ContainerFactory.getContainer();
	}

	public static Properties properties(String name) {
		return (Properties) container().getComponent(name);
	}

	public static void start(String fetcherType, long evalutedTime) throws Exception {
		Path home = Files.createTempDirectory("doko-home");
		Files.write(home.resolve("data.xml"),
				("<data><evalutedTime>" + evalutedTime + "</evalutedTime></data>").getBytes(StandardCharsets.UTF_8));
		Properties search = properties("searchProperties");
		search.setProperty("homeDir", home.toString());
		search.setProperty("fetcher.interval", "1");
		search.setProperty("searcher.reloadInterval", "1");
		properties("commonProperties").setProperty("files.dir", home.toString());
		properties("shovelProperties").setProperty("fetcher.type", fetcherType);
		properties("shovelProperties").setProperty("fetcher.getDatas", URL + "/shovel-stub/statuses");
		server = new Server(PORT);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
	}

	public static void stop() throws Exception {
		server.stop();
	}

	/** @return the status code, a blank line and the body */
	public static String get(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + pathAndQuery).openConnection();
		int status = c.getResponseCode();
		InputStream in = (status >= 400) ? c.getErrorStream() : c.getInputStream();
		return status + "\n\n" + IOUtils.toString(in, "UTF-8");
	}

	/** Gets the page until its text has the expected part, for up to 30 seconds. */
	public static String waitFor(String pathAndQuery, String expected) throws Exception {
		String page = get(pathAndQuery);
		for (int i = 0; i < 60 && !page.contains(expected); i++) {
			Thread.sleep(500);
			page = get(pathAndQuery);
		}
		return page;
	}

	/** Adds statuses, given as status elements, to the shovel stand-in. */
	public static void postStatuses(String statuses) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + "/shovel-stub/statuses").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("<statuses>" + statuses + "</statuses>").getBytes(StandardCharsets.UTF_8));
		}
		c.getResponseCode();
	}

	/** A status element as the shovel service serves it. */
	public static String status(long id, String createdAt, String removedAt, String text, String account) {
		return "<status><created_at>" + createdAt + "</created_at>"
				+ (removedAt == null ? "" : "<removed_at>" + removedAt + "</removed_at>")
				+ "<id>" + id + "</id><text>" + text + "</text><source>test</source>"
				+ "<user><id>9</id><name>" + account + " name</name><screen_name>" + account + "</screen_name>"
				+ "<profile_image_url>/" + account + ".png</profile_image_url></user></status>";
	}
}
