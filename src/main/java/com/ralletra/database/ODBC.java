package com.ralletra.database;

import com.ralletra.exception.DatabaseException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * ODBC database
 *
 */
public class ODBC extends DatabaseAbstract implements DatabaseInterface {
  
  /**
   * Static, so the bridge driver class is loaded once for all ODBC instances.
   */
  private static boolean gsInit = false;
  
  /**
   * Connects to the database
   *
   * @param     theDataSource
   *               DataSource to the database
   * @param     theDBUser
   *               Database user
   * @param     theDBPassword
   *               Database password
   *
   * @throws    DatabaseException 
   *               Throws an exception, when the database-connection can't be created
   */
  public synchronized Connection connect( final String theDataSource, final String theDBUser, final String theDBPassword ) throws DatabaseException {
    if( !gsInit ) {
      try {
        // Loading the class registers the bridge driver with DriverManager.
        Class.forName( "sun.jdbc.odbc.JdbcOdbcDriver" );
        gsInit = true;
      } catch( ClassNotFoundException e ) {
        throw new DatabaseException( "ODBC.connect: Unable to find database driver\n" + e );
      }
    }
    
    Connection aDBCon = null;
    try {     
      // The argument is a data source name, not a host; "test" gives jdbc:odbc:test.
      aDBCon = DriverManager.getConnection( "jdbc:odbc:" + theDataSource, theDBUser, theDBPassword );
      setConnection( aDBCon );
    } catch( Exception e ) {
      throw new DatabaseException( "ODBC.connect: Unable to init database\n" + e );
    }
    this.gConnection = aDBCon;
    return aDBCon;
  }
  /**
   * Connects to the database
   *
   * @throws     DatabaseException 
   *                Throws an exception whether the database-connection can't be created
   */
  public synchronized Connection connect() throws DatabaseException {
    // Host and port are not used; the stored name serves as the data source.
    return connect( gName, gUser, gPassword );
  }
  /**
   * Connects to the database; host and port are ignored
   *
   * @param      theDBHost
   *                Hostname of the database
   * @param      thePort
   *                Port of the database if not default database-port
   * @param      theDBName
   *                Database name
   * @param      theDBUser
   *                User of the database
   * @param      theDBPassword
   *                Password of the database
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the database-connection can't be created
   */
  public Connection connect( final String theDBHost, final String thePort, final String theDBName, final String theDBUser, final String theDBPassword ) throws DatabaseException {
    // Only the name, user and password are passed on; host and port are dropped.
    return connect( theDBName, theDBUser, theDBPassword );
  }
}
