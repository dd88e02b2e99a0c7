package com.ralletra.database;

import com.ralletra.exception.DatabaseException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * PostgreSQL database connector.
 * <p>
 * PostgreSQL database connector.
 */
public class PostgreSQL extends DatabaseAbstract implements DatabaseInterface {

//-------------------------------------------------------------------
//	METHODS
//-------------------------------------------------------------------
	private static boolean gsInit = false;

	/**
	 * Connect to database.
	 * <p>
	 * Create connection to database using given connection parameters.
	 *
	 * @param aHost Host name.
	 * @param aPort Port number.
	 * @param aName Database name.
	 * @param aUser User name.
	 * @param aPassword Password.
	 * @return Connection.
	 * @throws DatabaseException
	 */
	public synchronized Connection connect(String aHost, String aPort, String aName, String aUser, String aPassword) throws DatabaseException {
		Connection connection = null;
		String url;

		if(!gsInit) {
			// Necessary only once in a runtime environment
			try {
				// Loading the class registers the driver with DriverManager. The flag is set only
				// after a successful load, so a failed load is tried again on the next call.
				Class.forName("org.postgresql.Driver");
				gsInit = true;
			} catch(ClassNotFoundException e) {
				throw new DatabaseException("PostgreSQL.connect: Unable to find database driver\n" + e);
			}
		}

		try {
			url = new StringBuffer().append("jdbc:postgresql://")
									.append(aHost)
									.append(":")
									.append(aPort)
									.append("/")
									.append(aName)
									.toString();
			connection = DriverManager.getConnection(url, aUser, aPassword);
			setConnection(connection);
		} catch(Exception e) {
			// Any failure while connecting, SQLException included, reaches the caller as
			// DatabaseException with the cause's text appended.
			throw new DatabaseException("PostgreSQL.connect: Unable to init database\n" + e);
		}

		gConnection = connection;      // save connection for later use
		return(connection);
	}

	/**
	 * Connect to database.
	 * <p>
	 * Create connection to database using internal connection parameters.
	 *
	 * @return Connection.
	 * @throws DatabaseException
	 */
	public synchronized Connection connect() throws DatabaseException {
		String port = gPort;

		// A null or empty port falls back to the PostgreSQL default port.
		if((port == null) || (port.equals(""))) {
			port = "5432";
		}
		return(connect(gHost, port, gName, gUser, gPassword));
	}
}
