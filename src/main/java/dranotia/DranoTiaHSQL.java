/*
 * Builds a local HSQLDB database file filled with random test data. The constructor opens one
 * connection and one statement. main then, for every relation in SCHEMA, drops the table,
 * recreates it and inserts NUM_TUPLES rows, and close shuts the database down. All methods share
 * the single Statement st, so close must be called last. Tables are visited in HashMap key order,
 * which is not alphabetical.
 */
package dranotia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class DranoTiaHSQL {
	// database parameter
	private static final String DB_DRIVER = "org.hsqldb.jdbcDriver";
	private static final String DB_URI = "jdbc:hsqldb:";
	private static final String DB_NAME = "db/proj5";
	private static final String DB_USER = "sa";
	private static final String DB_PASS = "";
	
	// populate parameter;
	private static final int STRINGS_LENGTH = 20;
	private static final int NUM_TUPLES = 100;
	
	
	// state
	private Connection con = null;
	private Statement st = null;
	
	
	// Dictionary for strings approx. 30 char
	private static final char[] ALFABETO = { 'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','x','y','w','z', ' ' };
	
	
	/**
	 * Maps each of the 21 relation names to its number of text columns; e.g. "A" with 6 yields
	 * columns A1 to A6 besides id. It is filled by an instance initializer of an anonymous HashMap
	 * subclass, which is why it declares serialVersionUID.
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

	public static void main(String[] args) throws Exception {
		System.out.println("INIZIO CREAZIONE DB");
		DranoTiaHSQL dranoTia = new DranoTiaHSQL();

		for (String relation : SCHEMA.keySet()) {			
			// On the first run the table does not exist yet, so the drop fails; dropTable only
			// prints that error, so creation still proceeds.
			dranoTia.dropTable(relation);
			dranoTia.createTable(relation);
			dranoTia.populate(relation, NUM_TUPLES);
		}
		dranoTia.close();
		System.out.println("FINE CREAZIONE DB");
	}

	/** apre la connessione al db */
	public DranoTiaHSQL() throws ClassNotFoundException, SQLException {
		Class.forName(DB_DRIVER);
		con = DriverManager.getConnection(DB_URI + DB_NAME, DB_USER, DB_PASS);
		st = con.createStatement();
	}
	
	private void dropTable(String relation){
		try{
			st.executeUpdate("DROP TABLE " + relation);
		}catch (SQLException e) {
			System.out.println(e.getMessage());
		}
	}
	
	private void createTable(String relation) throws SQLException{
		int numAttr = (SCHEMA.get(relation)).intValue();
		StringBuffer query = new StringBuffer("CREATE TABLE " + relation + " ( id integer NOT NULL ");
		for (int j = 1; j <= numAttr; j++) {
			query.append(", " + relation + j + " varchar NOT NULL");
		}
		query.append(",  PRIMARY KEY  (id))");
		
		st.execute(query.toString());
	}
	
	private void populate(String relation, int numTuple) throws SQLException {
		int numAttr = (SCHEMA.get(relation)).intValue();

		for (int i = 0; i < numTuple; i++) {
			// The loop index becomes the primary key, so ids run from 0 to numTuple-1 and
			// repeating the inserts without the drop would violate the key.
			StringBuffer query = new StringBuffer("INSERT INTO " + relation + " VALUES(" + i );
			for (int j = 1; j <= numAttr; j++) {
				query.append(", '" + randomString() + "'");
			}
			query.append(")");

			st.execute(query.toString());
		}

	}
	
	private void close() throws SQLException{
		// SHUTDOWN closes the HSQLDB database itself before the JDBC objects are released.
		st.executeQuery("SHUTDOWN");
		if (st != null) {
			st.close();
		}
		if (con != null) {
			con.close();
		}
	}

	private String randomString() {
		StringBuffer s = new StringBuffer();
		// Math.random()*19+1 lies in [1,20), so rounding gives a length of 1 to 20, with 1 and 20
		// half as likely as the other lengths.
		long l = Math.round((Math.random() * (STRINGS_LENGTH - 1)) + 1);
		for (int i = 0; i < l; i++) {
			// round(random*26) covers indexes 0 to 26, all 27 symbols, but 'a' and the space are
			// picked half as often; no quote is in the alphabet, so the value never ends the SQL
			// string literal early.
			char c = ALFABETO[(int) Math.round(Math.random()
					* (ALFABETO.length - 1))];
			s.append(c);
		}
		return s.toString();
	}

}
