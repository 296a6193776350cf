/*
 * Creates a MySQL database on localhost and fills it with random test data. main drops the
 * database, then populateDB creates it and, for every relation in SCHEMA, creates a table and
 * inserts NUM_TUPLES rows. Each step opens its own connection through getConnection and closes it
 * before returning, so no connection is shared between methods. Failures are logged and reported
 * as a false return instead of being thrown; populateDB combines these results, while main ignores
 * them.
 */
package dranotia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DranoTiaMySQL {
	private static Logger logger = Logger.getLogger(DranoTiaMySQL.class
			.getName());
	/** Dictionary for strings approx. 30 char */
	private static final char[] ALFABETO = { 'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','x','y','w','z', ' ' };

	/** length of strings to put in database */
	private static final int STRINGS_LENGTH = 20;

	/** number of tuples fro each relation */
	private static final int NUM_TUPLES = 100;

	/** parametri per accedere al database */
	private static final String DB_DRIVER = "com.mysql.jdbc.Driver";
	private static final String DB_URI = "jdbc:mysql://localhost/";
	private static final String DB_NAME = "proj5";
	private static final String DB_USER = "root";
	private static final String DB_PASS = "root";
	
	
	/**
	 * Same layout as in the HSQLDB builder: relation name to column count, e.g. "F" gets columns
	 * F1 to F18 plus id.
	 */
	public static final Map<String, Integer> SCHEMA = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;

		{
		   put("A", 6); 
		   put("B", 9);   
		   put("C", 8);
		   put("D", 12);
		   put("E", 11);
		   put("F", 18);
		   put("G", 12);
		   put("H", 7);
		   put("I", 12);
		   put("L", 12);
		   put("M", 17);
		   put("N", 6);
		   put("O", 16);
		   put("P", 10);
		   put("Q", 8);
		   put("R", 16);
		   put("S", 12);
		   put("T", 9);
		   put("U", 6);
		   put("V", 9);
		   put("Z", 11);
		}};

	/** crea lo schema e popola il db */
	public boolean populateDB() {
		boolean res = true;

		// Its result is ignored: if the database already exists, the error is only logged and
		// table creation continues.
		createDatabase();

		// creazione dello schema
		logger.info("Populating database...");

		Set<String> relations = SCHEMA.keySet();
		Iterator<String> iter = relations.iterator();
		while (iter.hasNext()) {
			String rel = iter.next();
			// &= evaluates its right side every time, so each relation is still created and
			// populated after an earlier failure; res ends false if any step failed.
			res &= createRelation(rel);
			res &= populateRelation(rel, NUM_TUPLES);
		}

		return res;
	}
	
	
	/** cancella il db */
	public boolean dropDatabase() {
		// connessione al database
		Connection conn = getConnection("");
		// getConnection returns null on failure. The empty name above connects to the server with
		// no default database, since proj5 may not exist.
		if (conn == null)
			return false;

		logger.info("delete database...");
	
		String query = "DROP DATABASE " + DB_NAME;
		try {
			Statement statement = conn.createStatement();
			statement.execute(query);
			statement.close();
		} catch (SQLException e) {
			// On a first run the database does not exist, so the DROP fails; the connection is
			// closed and false is returned, which main ignores.
			logger.severe("errore in cleanDB(): " + e);
			try {
				conn.close();
			} catch (SQLException e2) {
				logger.severe("error closing connection in cleanDB(): " + e2);
			}
			return false;
		}

		// closing connection
		try {
			conn.close();
		} catch (SQLException e) {
			logger.severe("error closing connection in cleanDB(): " + e);
		}

		return true;
	}

	/**
	 * populate ad hoc relation
	 * 
	 * @param relation
	 *            name
	 * @param numTuple
	 *            number of tuple generated
	 * @return true iff OK
	 */

	private boolean populateRelation(String relation, int numTuple) {

		// Rejects relations missing from SCHEMA and non-positive counts before any connection is
		// opened.
		if (SCHEMA.get(relation) == null || numTuple <= 0) {
			logger.severe("populateRelation: bad parameters");
			return false;
		}

		// connessione al database
		Connection conn = getConnection(DB_NAME);
		if (conn == null)
			return false;
		int numAttr = (SCHEMA.get(relation)).intValue();
		logger.info("Populate relation " + relation + " with " + numTuple
				+ " tuples.");
		// Ids run from 0 to numTuple-1 as primary keys, so on a table that already holds them the
		// first INSERT fails.
		for (int i = 0; i < numTuple; i++) {

			StringBuffer query = new StringBuffer("INSERT INTO " + relation
					+ " VALUES(" + i);
			for (int j = 1; j <= numAttr; j++) {
				query.append(", '" + randomString() + "'");
			}
			query.append(")");

			try {
				Statement statement = conn.createStatement();
				// execute() returns false for statements without a result set
				statement.execute(query.toString());
				statement.close();
			} catch (SQLException e) {
				// The first failing insert ends the method; rows inserted before it are left in
				// the table.
				logger.severe("error in populateRelation(): " + e);
				try {
					conn.close();
				} catch (SQLException e2) {
					logger
							.severe("error closing connection in populateRelation(): "
									+ e2);
				}
				return false;
			}
		}

		// closing connection
		try {
			conn.close();
		} catch (SQLException e) {
			logger.severe("error closing connection in populateRelation(): "
					+ e);
		}

		return true;
	}

	/**
	 * create ad hoc relation
	 * 
	 * @param relation
	 *            name
	 * @return true iff OK
	 */
	public boolean createRelation(String relation) {

		// Checking SCHEMA first means an unknown name never reaches the SQL and no connection is
		// opened.
		if (SCHEMA.get(relation) == null) {
			logger.severe("createRelation: bad parameters");
			return false;
		}
		Connection conn = getConnection(DB_NAME);
		if (conn == null)
			return false;
		int numAttr = (SCHEMA.get(relation)).intValue();

		logger.info("Create relation " + relation);

		// IF NOT EXISTS leaves an existing table untouched, old rows included, and
		// populateRelation would then collide on ids 0 and up.
		StringBuffer query = new StringBuffer(
				"CREATE TABLE IF NOT EXISTS " + relation + " ( id int(11) NOT NULL ");
		for (int j = 1; j <= numAttr; j++) {
			query.append(", " + relation + j + " text NOT NULL");
		}
		query.append(",  PRIMARY KEY  (id))");

		try {
			Statement statement = conn.createStatement();
			// execute() returns false for statements without a result set
			statement.execute(query.toString());
			statement.close();
		} catch (SQLException e) {
			logger.severe("error in createRelation(): " + e);
			try {
				conn.close();
			} catch (SQLException e2) {
				logger
						.severe("error closing connection in createRelation(): "
								+ e2);
			}
			return false;
		}

		// closing connection
		try {
			conn.close();
		} catch (SQLException e) {
			logger.severe("error closing connection in createRelation(): " + e);
		}

		return true;
	}

	/** crea il db */
	private boolean createDatabase() {
		// connessione al database
		Connection conn = getConnection("");
		if (conn == null)
			return false;

		logger.info("create database...");
	
		String query = "CREATE DATABASE " + DB_NAME;
		try {
			Statement statement = conn.createStatement();
			statement.execute(query);
			statement.close();
		} catch (SQLException e) {
			logger.severe("errore in createSchema(): " + e);
			try {
				conn.close();
			} catch (SQLException e2) {
				logger.severe("error closing connection in createSchema(): "
						+ e2);
			}
			return false;
		}

		// closing connection
		try {
			conn.close();
		} catch (SQLException e) {
			logger.severe("error closing connection in createSchema(): " + e);
		}

		return true;
	}

	/** restituisce una connessione verso il db */
	private Connection getConnection(String dbName) {
		// The driver is loaded on every call; any exception, including a missing driver class, is
		// logged and yields null, which every caller checks.
		Connection connection = null;
		try {
			Class.forName(DB_DRIVER);
			// dbName is appended to the URI: "" targets the server itself, DB_NAME the proj5
			// database.
			connection = DriverManager.getConnection(DB_URI
					+ dbName, DB_USER, DB_PASS);
		} catch (Exception e) {
			logger.severe("errore nel metodo getConnection(): " + e);
		}
		return connection;
	}

	private String randomString() {
		StringBuffer s = new StringBuffer();
		// Same length rule as the HSQLDB builder: rounding Math.random()*19+1 gives 1 to 20
		// characters.
		long l = Math.round((Math.random() * (STRINGS_LENGTH - 1)) + 1);
		for (int i = 0; i < l; i++) {
			// Indexes 0 to 26 cover all 27 symbols, with 'a' and the space drawn half as often; no
			// quote can appear inside the SQL literal.
			char c = ALFABETO[(int) Math.round(Math.random()
					* (ALFABETO.length - 1))];
			s.append(c);
		}
		return s.toString();
	}

	public static void main(String args[]) {

		DranoTiaMySQL pop = new DranoTiaMySQL();
		// Dropping first lets CREATE DATABASE and the inserts from id 0 succeed on a fresh
		// database; the drop's failure on a first run is ignored.
		pop.dropDatabase();
		pop.populateDB();

	}

}
