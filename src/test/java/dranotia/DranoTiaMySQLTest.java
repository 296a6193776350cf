/*
 * Runs the MySQL loader against a live server and reuses the HSQLDB test's assertFilled to check
 * the result.
 */
package dranotia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** Runs against the local server that stubs/start-mysql.sh starts. */
public class DranoTiaMySQLTest {

	@Test
	public void mainBuildsProj5FromNothing() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:mysql://localhost/", "root", "root");
		try {
			// Dropping proj5 first means main must create the database itself.
			con.createStatement().execute("DROP DATABASE IF EXISTS proj5");
			DranoTiaMySQL.main(new String[0]);
			// The URL names no database, so the connection switches to proj5 before querying it.
			con.setCatalog("proj5");
			DranoTiaHSQLTest.assertFilled(con, DranoTiaMySQL.SCHEMA);
		} finally {
			con.close();
		}
	}

	@Test
	public void populateDBAnswersFalseWhenIdsAreTaken() {
		DranoTiaMySQL.main(new String[0]);
		// Once main has filled the tables their ids are taken, so a second fill reports false.
		assertFalse(new DranoTiaMySQL().populateDB());
	}

	@Test
	public void dropDatabaseAnswersFalseOnceGone() {
		DranoTiaMySQL.main(new String[0]);
		DranoTiaMySQL pop = new DranoTiaMySQL();
		assertTrue(pop.dropDatabase());
		assertFalse(pop.dropDatabase());
	}

	@Test
	public void createRelationRejectsNameOutsideSchema() {
		// X is expected to fall outside the schema map.
		assertFalse(new DranoTiaMySQL().createRelation("X"));
	}
}
