/*
 * Checks the DB fetcher: rows put straight into the shovel database before start, with a last
 * fetched time of 1000, are indexed only when sent after that time, together with their sender's
 * name and account.
 */
package jp.quadevex.doko.shovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import jp.quadevex.doko.TestApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DbFetchTest {
	@BeforeClass
	public static void start() throws Exception {
		Properties shovel = TestApp.properties("shovelProperties");
		try (Connection c = DriverManager.getConnection(shovel.getProperty("db.url"),
				shovel.getProperty("db.user"), shovel.getProperty("db.password"));
				Statement s = c.createStatement()) {
			s.executeUpdate("DELETE FROM statuses");
			s.executeUpdate("DELETE FROM users");
			s.executeUpdate("INSERT INTO users (user_id, display_name, foreign_key) VALUES"
					+ " (1, 'Alice Db', 'alice'), (2, 'Bob Db', 'bob')");
			s.executeUpdate("INSERT INTO statuses (status_id, sender_id, body, sent_time) VALUES"
					+ " (10, 1, 'old dbword', 500), (11, 1, 'first dbword', 2000), (12, 2, 'second dbword', 3000)");
		}
		// Started here rather than through WebModeTest because the rows must exist first and the
		// fetcher type and time differ. Status 10 was sent at 500, before the time, and statuses
		// 11 and 12 after it.
		TestApp.start("DB", 1000);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestApp.stop();
	}

	@Test
	public void statusesDoneAfterTheLastTimeAreIndexedWithTheirSenders() throws Exception {
		String xml = TestApp.waitFor("/search.do?q=dbword&format=xml", "totalCount=\"2\"");
		assertTrue(xml, xml.contains("totalCount=\"2\""));
		// senderName comes from users.display_name and senderAccount from foreign_key, joined
		// through sender_id.
		assertTrue(xml, xml.contains("<id>11</id>") && xml.contains("<senderName>Alice Db</senderName>")
				&& xml.contains("<senderAccount>alice</senderAccount>"));
		assertTrue(xml, xml.contains("<id>12</id>") && xml.contains("<senderName>Bob Db</senderName>"));
		assertFalse(xml, xml.contains("<id>10</id>"));
	}
}
