/*
 * Checks that running the HSQLDB loader twice leaves each table in its schema map with exactly 100
 * rows, by reopening the database file and handing it to assertFilled, which the MySQL test
 * reuses.
 */
package dranotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.junit.Test;

public class DranoTiaHSQLTest {

	@Test
	public void mainRebuildsEveryTableOnEachRun() throws Exception {
		DranoTiaHSQL.main(new String[0]);
		// A second run must replace the rows rather than add to them, since assertFilled counts
		// exactly 100 ids per table.
		DranoTiaHSQL.main(new String[0]);

		Connection con = DriverManager.getConnection("jdbc:hsqldb:db/proj5", "sa", "");
		try {
			assertFilled(con, DranoTiaHSQL.SCHEMA);
		} finally {
			// SHUTDOWN closes the embedded database and releases its files under db/proj5.
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}

	/** Every table holds ids 0..99 in order, then one column per count of random text. */
	static void assertFilled(Connection con, Map<String, Integer> schema) throws SQLException {
		Statement st = con.createStatement();
		for (Map.Entry<String, Integer> table : schema.entrySet()) {
			ResultSet rs = st.executeQuery("SELECT * FROM " + table.getKey() + " ORDER BY id");
			// For a map value of 3, four columns are expected: id plus three text columns.
			assertEquals(table.getKey(), 1 + table.getValue(), rs.getMetaData().getColumnCount());
			int id = 0;
			while (rs.next()) {
				assertEquals(id++, rs.getInt(1));
				for (int j = 2; j <= 1 + table.getValue(); j++) {
					assertTrue(rs.getString(j), rs.getString(j).matches("[a-z ]{1,20}"));
				}
			}
			// After the loop, id equals the number of rows read.
			assertEquals(table.getKey(), 100, id);
			rs.close();
		}
		st.close();
	}
}
