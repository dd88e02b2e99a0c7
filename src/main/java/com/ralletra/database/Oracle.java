package com.ralletra.database;

import com.ralletra.exception.DatabaseException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Oracle datbase
 *
 */
public class Oracle extends DatabaseAbstract implements DatabaseInterface {
  /**
   * Static, so the driver class is loaded once for all Oracle instances.
   */
  private static boolean gsInit = false;
  
  /**
   * Connects to the database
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
  public synchronized Connection connect( final String theDBHost, final String thePort, final String theDBName, final String theDBUser, final String theDBPassword ) throws DatabaseException {
    if( !gsInit ) {
      try {
        Class.forName( "oracle.jdbc.driver.OracleDriver" );
        gsInit = true;
      } catch( ClassNotFoundException e ) {
        throw new DatabaseException( "Oracle.connect: Unable to find database driver\n" + e );
      }
    }
    
    Connection aDBCon = null;
    try {     
      // Thin-driver form host:port:name. With "localhost", "1521" and "test" the URL is
      // jdbc:oracle:thin:@localhost:1521:test.
      aDBCon = DriverManager.getConnection( "jdbc:oracle:thin:@" + theDBHost + ":" + thePort + ":" + theDBName, theDBUser, theDBPassword );
      setConnection( aDBCon );
    } catch( Exception e ) {
      throw new DatabaseException( "Oracle.connect: Unable to init database\n" + e );
    }
    this.gConnection = aDBCon;
    return aDBCon;
  }
  /**
   * Connects to the database
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the database-connection can't be created
   */
  public synchronized Connection connect() throws DatabaseException {
    String aPort = gPort;
    // A null or empty port falls back to 1521.
    if(aPort == null || aPort.equals("")) aPort = "1521";
    return connect( gHost, aPort, gName, gUser, gPassword );
  }
}
