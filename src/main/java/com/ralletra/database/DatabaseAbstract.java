package com.ralletra.database;

import com.ralletra.exception.DatabaseException;
import com.ralletra.exception.ParameterException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Abstract of a Database
 *
 */
public abstract class DatabaseAbstract implements DatabaseInterface {
  /* Member */
  protected Connection  gConnection  = null;
  /**
   * At most one plain and one prepared statement are held; execute() prefers the prepared one.
   */
  private Statement  gStatement  = null;
  /** The recent query */
  private String     gQuery;
  private PreparedStatement  gPreparedStatement  = null;
  private ResultSet        gResultSet  = null;
  protected String            gName       = null;
  protected String            gHost       = "localhost";
  protected String            gPort       = null;
  protected String            gUser       = null;
  protected String            gPassword   = null;
  
  /* ------------------------ Abstract ------------------------======== */
  abstract public Connection connect( final String theHost, final String thePort, final String theName, final String theUser, final String thePassword ) throws DatabaseException;
  abstract public Connection connect() throws DatabaseException;
  
  /* ------------------------ Cosntructor ------------------------======== */
  public DatabaseAbstract() {
    this.gQuery       = null;
    this.gResultSet   = null;
    this.gName        = null;
    this.gHost        = "localhost";
    this.gPort        = null;
    this.gUser        = null;
    this.gPassword    = null;
  }
  /**
   * Sets the connection
   */
  public DatabaseAbstract( final Connection theConnection ) throws DatabaseException {
    this();
    // The connection is only stored, not checked or opened.
    setConnection( theConnection );
  }
  /**
   * Finalizes the object
   */
  protected void finalize( ) throws Throwable {
    super.finalize();
    // When the object is collected, close() also closes the connection, including one passed in
    // through setConnection.
    close();
  }
  
  /* ------------------------ Functions ------------------------======== */
  /**
   * Sets the connection to the database
   *
   * @param      theConnection
   *                Connnection to the database
   */
  public void setConnection( final Connection theConnection ) {
    this.gConnection = theConnection;
  }
  /**
   * Returns the database connection
   *
   * @return     Connnection to the database
   */
  public Connection getConnection() {
    return this.gConnection;
  }
  /**
   * Closes the database connection
   *
   * @throws     DatabaseException Throws an exception, when anything happens
   */
  public void closeConnection() throws DatabaseException {
    if( this.gConnection != null ) {
      try {
        this.gConnection.close();
      } catch ( SQLException e ) {
        throw new DatabaseException( "DatabaseAbstract.closeConnection: Unable to close the database connection\n" + e );
      } finally {
        // The reference is cleared even if close failed, so the next connect opens a new
        // connection.
        this.gConnection = null;
      }
    }
  }
  /**
   * Creates a Statement-Object
   *
   * @param      theQuery
   *                Query-Statement
   */
  public Statement setStatement( final String theQuery ) throws DatabaseException {
    if( com.ralletra.string.String.isEmpty( theQuery ) ) throw new ParameterException( "DatabaseAbstract.setStatement: Invalid statement" );
    this.gQuery = theQuery;
    try {
      // Both earlier statements are closed first, so only this statement remains.
      closeStatement();
      // Connects on demand when there is no connection or it has been closed.
      if( this.gConnection == null || this.gConnection.isClosed() ) connect();
      this.gStatement = gConnection.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE );
    } catch( SQLException e ) {
      throw new DatabaseException( "DatabaseAbstract.getStatement: Error while creating the statement\n" + e );
    }
    return this.gStatement;
  }
  /**
   * Returns the connected statement
   */
  public Statement getStatement() {
    return this.gStatement;
  }
  /**
   * Creates a PreparedStatement-Object
   *
   * @param theQuery Query-Statement
   */
  public PreparedStatement setPreparedStatement( final String theQuery ) throws DatabaseException {
    if( com.ralletra.string.String.isEmpty( theQuery ) ) throw new ParameterException( "DatabaseAbstract.setStatement: Invalid statement" );
    this.gQuery = theQuery;
    try {
      // Both earlier statements are closed first, so only this prepared statement remains.
      closeStatement();
      if( this.gConnection == null || this.gConnection.isClosed() ) connect( );
      // Scroll-insensitive and updatable, the same modes as setStatement.
      this.gPreparedStatement = gConnection.prepareStatement( theQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE );
    } catch( SQLException e ) {
      throw new DatabaseException( "DatabaseAbstract.getStatement: Error while creating the statement\n" + e );
    }
    return this.gPreparedStatement;
  }
  /**
   * Returns the Prepared Statement
   *
   * @return Prepared Statement
   */
  public PreparedStatement getPreparedStatement() {
    return this.gPreparedStatement;
  }
  /**
   * Closes the PreparedStatement-Object
   *
   * @throws DatabaseException Throws an exception, when the Statement-Object can't be closed
   */
  public void closeStatement() throws DatabaseException {
    if( this.gPreparedStatement != null ) {
      try {
        this.gPreparedStatement.close();
      } catch ( SQLException e ) {
        throw new DatabaseException( "DatabaseAbstract.closeStatement: Unable to close the \"PreparedStatement\"\n" + e );
      } finally {
        // Cleared even on failure, but an exception here leaves the plain statement below open.
        this.gPreparedStatement = null;
      }
    }
    if( this.gStatement != null ) {
      try {
        this.gStatement.close();
        this.gStatement = null;
      } catch ( SQLException e ) {
        throw new DatabaseException( "DatabaseAbstract.closeStatement: Unable to close the \"Statement\"\n" + e );
      } finally {
        this.gStatement = null;
      }
    }
  }
  /**
   * Returns the query
   *
   * @return Query of the Prepared Statement
   */
  public String getQuery() {
    return this.gQuery;
  }
  /**
   * Returns the ResultSet-Object
   *
   * @return     ResultSet-Object
   */
  public ResultSet getResultSet() {
    return this.gResultSet;
  }
  /**
   * Closes the ResultSet-Object
   *
   * @throws     DatabaseException Throws an exception, when the ResultSet can't be closed
   */
  public void closeResultSet() throws DatabaseException {
    if( this.gResultSet != null ) {
      try {
        this.gResultSet.close();
      } catch ( SQLException e ) {
        throw new DatabaseException( "DatabaseAbstract.closeResultSet: Unable to close the \"ResultSet\"\n" + e );
      } finally {
        // Cleared even on failure, so a second call does nothing.
        this.gResultSet = null;
      }
    }
  }
  /**
   * Executes a the by setPreparedStatement created Statement
   *
   * @throws     DatabaseException Whether there is not Statement set
   */
  public ResultSet execute() throws DatabaseException {
    if( com.ralletra.string.String.isEmpty( this.gQuery ) ) {
      throw new ParameterException( "No valid statement set" );
    }
    try {
      closeResultSet();
      // Only the first character after leading blanks decides the path: 'S' or 's' runs a query.
      // Anything else runs as an update and returns null.
      final char aFirst = this.gQuery.trim().charAt( 0 );
      if( aFirst == 'S' || aFirst == 's' ) {
        // The result set is kept, so getResultSet() returns it and close() closes it.
        if( this.gPreparedStatement != null ) {
          this.gResultSet = this.gPreparedStatement.executeQuery();
        } else if( this.gStatement != null ) {
          this.gResultSet = this.gStatement.executeQuery( this.gQuery );
        } else {
          throw new ParameterException( "DatabaseAbstract.execute: No Statement defined" );
        }
        return this.gResultSet;
      } else {
        if( this.gPreparedStatement != null ) {
          this.gPreparedStatement.executeUpdate();
        } else if( this.gStatement != null ) {
          this.gStatement.executeUpdate( this.gQuery );
        } else {
          throw new ParameterException( "DatabaseAbstract.execute: No Statement defined" );
        }
        return null;
      }
    } catch ( Exception e ) {
      // Every failure here, including the ParameterException for a missing statement, reaches the
      // caller as DatabaseException.
      throw new DatabaseException( "DatabaseAbstract.execute: Invalid Statement\n" + e );
    }
  }
  /**
   * Executes a SQL-Statement
   *
   * @param      theStatement
   *                An direct SQL-Statement
   * @throws     DatabaseException Whether an invalid SQL-Statement
   */
  public ResultSet execute( final String theStatement ) throws DatabaseException {
    // Always builds a new prepared statement, closing both earlier statements.
    this.setPreparedStatement( theStatement );
    return this.execute();
  }
  /**
   * Cleanups the objects
   *
   * @throws     DatabaseException Throws an exception, when the ResultSet or Connection to the database can't be these or
   */
  public void close() throws DatabaseException {
    try {
      closeResultSet();
      closeStatement();
    } catch ( Exception e ) {
      throw new DatabaseException( "DatabaseAbstract.close: Unable to close database objects\n" + e );
    } finally {
      // The connection is closed in finally, even when closing the result set or statement failed.
      closeConnection();
    }
  }
  
  /**
   * Set the name of the database
   *
   * @param        theDBName Name of the database
   */
  public void setName( final String theDBName ){
    this.gName = theDBName;
  }
  /**
   * Returns the name of the database
   *
   * @return        Name of the database
   */
  public String getName(){
    return this.gName;
  }
  /**
   * Sets the current database host
   *
   * @param        theDBHost Hostname of the database
   */
  public void setHost( final String theDBHost ) {
    if( theDBHost == null ) {
      // A null host falls back to "localhost"; an empty string is kept as given.
      this.gHost = "localhost";
    } else {
      this.gHost = theDBHost;
    }
  }
  /**
   * Returns the current database host
   *
   * @return        Hostname of the database
   */
  public String getHost() {
    return this.gHost;
  }
  /**
   * Sets the current database port
   *
   * @param        thePort Port of the database if not default database-port
   */
  public void setPort( final String thePort ) {
    this.gPort = thePort;
  }
  /**
   * Returns the current database port
   *
   * @return        Port of the database if not default database-port
   */
  public String getPort() {
    return this.gPort;
  }
  /**
   * Sets the current database user
   *
   * @param        theDBUser User of the database
   */
  public void setUser( final String theDBUser ) {
    this.gUser = theDBUser;
  }
  /**
   * Returns the current database user
   *
   * @return        User of the database
   */
  public String getUser() {
    return this.gUser;
  }
  /**
   * Sets the current database password
   *
   * @param        theDBPassword Password of the database
   */
  public void setPassword( final String theDBPassword ) {
    this.gPassword = theDBPassword;
  }
  /**
   * Returns the current database password
   *
   * @return        Password of the database
   */
  public String getPassword() {
    return this.gPassword;
  }
  /**
   * Copies the whole object and its variables
   *
   * @return        Object to DatabaseInterface
   * @throws        DatabaseException
   *                   Whether the object couldn't be created
   */
  public DatabaseInterface copy() throws DatabaseException {
    DatabaseAbstract aDBObj = null;
    
    try {
      // The subclass needs an accessible no-argument constructor. The connection and statements
      // are not copied.
      aDBObj = (DatabaseAbstract) getClass().newInstance();
    } catch ( Exception e ) {
      throw new DatabaseException( "DatabaseAbstarct.copy: Unable to copy Object\n" + e );
    }
    aDBObj.gHost     = gHost;
    aDBObj.gName     = gName;
    aDBObj.gPassword = gPassword;
    aDBObj.gPort     = gPort;
    aDBObj.gUser     = gUser;
    return aDBObj;
  }
}
