package com.ralletra.database;

import com.ralletra.exception.DatabaseException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * MySQL database
 *
 */
public class MySQL extends DatabaseAbstract implements DatabaseInterface {
  /**
   * Static, so the driver class is loaded once for all MySQL instances.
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
        // Loading the class registers the driver with DriverManager.
        Class.forName( "org.gjt.mm.mysql.Driver" );
        gsInit = true;
      } catch( ClassNotFoundException e ) {
        throw new DatabaseException( "MySQL.connect: Unable to find database driver\n" + e );
      }
    }
    
    Connection aDBCon = null;
    try {     
      aDBCon = DriverManager.getConnection( "jdbc:mysql://" + theDBHost  + ":" + thePort +"/" + theDBName, theDBUser, theDBPassword );
      setConnection( aDBCon );
    } catch( Exception e ) {
      throw new DatabaseException( "MySQL.connect: Unable to init database\n" + e );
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
    // A null or empty port falls back to 3306.
    if(aPort == null || aPort.equals("")) aPort = "3306";
    return connect( gHost, aPort, gName, gUser, gPassword );
  }
}
