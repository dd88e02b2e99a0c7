package com.ralletra.database;

import com.ralletra.exception.DatabaseException;
import com.ralletra.exception.ParameterException;
import com.ralletra.exception.SystemException;
import com.ralletra.xml.XML;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * <P>
 * <DL>
 * <DT><B>How to read an xml-file with the values</B>
 * <DD><PRE>{@code 
 * <?xml version="1.0" encoding="ISO-8859-1" ?>
 * <Database type="mysql">
 * <!-- Values can be:
 * mysql
 * odbc
 * postgre
 * oracle
 * -->
 * <Name>test</Name>
 * <Table>test</Table>
 * 
 * <!-- Values can be:
 * host            -> can also be localhost
 * ip format: 127.0.0.0:0 -> 127.0.0.0:0   (CURRENTLY NOT SUPPORTED)
 * -->
 * <Host>localhost</Host>
 * 
 * <!-- 
 * If port is empty the default will be used!
 * Default MySQL      3306
 * Default Oracle     1521
 * -->
 * <Port></Port>
 * <User>Mustermann, Max</User>
 * <Password>secret</Password>
 * </Database>
 *
 * File file = new File( XMLFile ); // or String file = "/etc/config/database.xml";
 * XML gXML = new XML( file );
 * Database fDatabase = new Database( gXML );
 * }</PRE>
 * </DL>
 *
 */
public class Database implements DatabaseInterface {
  /* Member */
  private static final String DATABASE = "Database";
  /**
   * All connection, statement and setting calls go to this delegate, which is created in init.
   */
  private DatabaseInterface gDatabase;
  private Class gDBClass;
  
  private String gType;
  private String gTable;
  
  private String gName;
  private String gHost;
  private String gPort;
  private String gUser;
  private String gPassword;
  
  // ------------------------ construct ------------------------
  /**
   * Creates an object and automatically selects the right part of the XML
   * so the configuration will be optical
   *
   * @param      theXML
   *                XML object
   * @throws     SystemException
   *                Throws an exception, when the argument is empty
   */
  public Database( final XML theXML ) throws SystemException {
    // A null XML is refused before any field is read.
    if( theXML == null ) {
      throw new SystemException( "Database: Unable to read ConfigFile\n" );
    }
    init( theXML );
  }
  /**
   * Creates an object and automatically creates from the file
   * an instance of the class <class>XML</class>
   *
   * @param      theFile
   *                file object contains the XML configuration data
   * @throws     SystemException
   *                Throws an exception, when the file doesn't exists or anything else happens
   * @see        XML
   */
  public Database( final File theFile ) throws SystemException {
    // The file must exist and be readable before it is parsed.
    if( theFile == null || !theFile.canRead() ) {
      throw new SystemException( "Database: Unable to read ConfigFile\n" );
    }
    init( new XML( theFile ) );
  }
  /**
   * Does nothing (Except your attention ;))
   */
  protected Database( ) { } //NO_UCD
  /**
   * Initial all data
   *
   * @param      theXML
   *                XML object
   * @throws     SystemException
   *                Throws an exception, when the argument is empty
   */
  private synchronized void init( final XML theXML ) throws SystemException {
    // The type comes from an attribute of the Database element and the rest from child elements.
    // Any of them can be null here.
    gType            = theXML.getAttribute( DATABASE, "type" );
    gName            = theXML.get( DATABASE + "/Name" );
    gTable           = theXML.get( DATABASE + "/Table" );
    gHost            = theXML.get( DATABASE + "/Host" );
    gPort            = theXML.get( DATABASE + "/Port" );
    gUser            = theXML.get( DATABASE + "/User" );
    gPassword        = theXML.get( DATABASE + "/Password" );
    
    // Only type and name are required; table, host, port, user and password may stay null.
    if( gType == null || gName == null ) {
      throw new DatabaseException( "Database.init: Unsupported type \"gType\"" );
    }
    // Lowercased so the substring tests below ignore case; "MySQL" and "PostgreSQL" both match.
    gType = gType.trim().toLowerCase();
    gName = gName.trim();
    if( gTable != null ) {
      gTable = gTable.trim();
    }
    gDBClass = MySQL.class;
    
    // try to identify the database
    if( gType.indexOf( "mysql" ) != -1 ) {
      // Tests run in this order and match substrings, so a type containing both "mysql" and "odbc"
      // selects MySQL.
      gDBClass = MySQL.class;
    } else if( gType.indexOf( "post" ) != -1 ) {
      gDBClass = PostgreSQL.class;
    } else if( gType.indexOf( "oracle" ) != -1 ) {
      gDBClass = Oracle.class;
    } else if( gType.indexOf( "odbc" ) != -1 ) {
      gDBClass = ODBC.class;
    } else {
      // Any type that matches none of the names is refused; no delegate is created.
      throw new ParameterException( "Database.init: Unsupported type \"gType\"" );
    }
    
    // Create database object
    gDatabase = getDatabase();
  }
  
  // ------------------------ Functions ------------------------
  /**
   * Returns the type of the database.
   *
   * return      String with the type
   */
  public String getType() {
    return gType;
  }
  /**
   * Returns the table which is the current table.
   *
   * return      String with the table
   */
  public String getTable() {
    // The table is kept only here; it is not passed to the delegate.
    return gTable;
  }
  
  /**
   * Connects to the database
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the database-connection can't be created
   */  
  public Connection connect() throws DatabaseException {
    // Without a connection call the delegate stays unconnected, although setStatement and
    // setPreparedStatement connect on demand.
    return gDatabase.connect();
  }
  /**
   * Connects to the database
   *
   * @param      theDBHost
   *                Hostname of the database
   * @param      theDBPort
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
  public Connection connect( final String theDBHost, final String theDBPort, final String theDBName, final String theDBUser, final String theDBPassword ) throws DatabaseException {
    // These arguments are used for this connection only; the stored host, port, name, user and
    // password are left as they are.
    return gDatabase.connect( theDBHost, theDBPort, theDBName, theDBUser, theDBPassword );
  }
  /**
   * Sets the connection to the database
   *
   * @param      theConnection
   *                Connection object to the database
   */
  public void setConnection( final Connection theConnection ) {
    gDatabase.setConnection( theConnection );
  }
  /**
   * Returns the database connection
   *
   * @return     Connection to the database
   */
  public Connection getConnection() {
    return gDatabase.getConnection();
  }
  /**
   * Closes the database connection
   *
   * @throws     DatabaseException 
   *                Throws an exception, when anything happens
   */
  public void closeConnection() throws DatabaseException {
    gDatabase.closeConnection();
  }
  /**
   * Creates a Statement-Object
   *
   * @param      theQuery
   *                Query-Statement
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the Statement-Object can't be created
   */
  public Statement setStatement( final String theQuery ) throws DatabaseException {
    return gDatabase.setStatement( theQuery );
  }
  /**
   * Returns the Statement-Object
   *
   * @return     Statement-Object
   */
  public Statement getStatement() {
    return gDatabase.getStatement();
  }
  /**
   * Creates a PreparedStatement-Object
   * If an PreparedStatement-Object already exists it will be replaced
   *
   * @param      theQuery
   *                Query-Statement
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the Statement-Object can't be created
   */
  public PreparedStatement setPreparedStatement( final String theQuery ) throws DatabaseException {
    return gDatabase.setPreparedStatement( theQuery );
  }
  /**
   * Returns the PreparedStatement-Object
   *
   * @return     PreparedStatement-Object
   */
  public PreparedStatement getPreparedStatement() {
    return gDatabase.getPreparedStatement();
  }
  /**
   * Closes the PreparedStatement-Object
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the Statement-Object can't be closed
   */
  public void closeStatement() throws DatabaseException {
    gDatabase.closeStatement();
  }
  /**
   * Returns the query
   *
   * @return     Query of the Prepared Statement
   */
  public String getQuery() {
    return gDatabase.getQuery();
  }
  /**
   * Returns the ResultSet-Object
   *
   * @return     ResultSet-Object
   */
  public ResultSet getResultSet() {
    return gDatabase.getResultSet();
  }
  /**
   * Closes the ResultSet-Object
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the ResultSet can't be closed
   */
  public void closeResultSet() throws DatabaseException {
    gDatabase.closeResultSet();
  }
  /**
   * Executes a the by setPreparedStatement created Statement
   *
   * @throws     DatabaseException
   *                Throws an exception, when there is not Statement set
   */
  public ResultSet execute() throws DatabaseException {
    return gDatabase.execute();
  }
  /**
   * Executes a SQL-Statement
   *
   * @param         theStatement An direct SQL-Statement
   * @throws        DatabaseException Whether an invalid SQL-Statement
   */
  public ResultSet execute( final String theStatement ) throws DatabaseException {
    return gDatabase.execute( theStatement );
  }
  /**
   * Cleanups the objects
   *
   * @throws     DatabaseException 
   *                Throws an exception, when the ResultSet or Connection to the database can't be these or
   */
  public void close() throws DatabaseException {
    gDatabase.close();
  }
  
  /**
   * Set the name of the database
   *
   * @param         theDBName Name of the database
   */
  public void setName( final String theDBName ){
    // This changes the delegate; copy() takes it from there, getDatabase() uses the name read in init.
    gDatabase.setName( theDBName );
  }
  /**
   * Returns the name of the database
   *
   * @return        Name of the database
   */
  public String getName(){
    return gDatabase.getName();
  }
  /**
   * Sets the current database host
   *
   * @param         theDBHost Hostname of the database
   */
  public void setHost( final String theDBHost ) {
    gDatabase.setHost( theDBHost );
  }
  /**
   * Returns the current database host
   *
   * @return        Hostname of the database
   */
  public String getHost() {
    return gDatabase.getHost();
  }
  /**
   * Sets the current database port
   *
   * @param         theDBPort Port of the database if not default database-port
   */
  public void setPort( final String theDBPort ) {
    gDatabase.setPort( theDBPort );
  }
  /**
   * Returns the current database port
   *
   * @return        Port of the database if not default database-port
   */
  public String getPort() {
    return gDatabase.getPort();
  }
  /**
   * Sets the current database user
   *
   * @param         theDBUser User of the database
   */
  public void setUser( final String theDBUser ) {
    gDatabase.setUser( theDBUser );
  }
  /**
   * Returns the current database user
   *
   * @return        User of the database
   */
  public String getUser() {
    return gDatabase.getUser();
  }
  /**
   * Sets the current database password
   *
   * @param        theDBPassword Password of the database
   */
  public void setPassword( final String theDBPassword ) {
    gDatabase.setPassword( theDBPassword );
  }
  /**
   * Returns the current database password
   *
   * @return        Password of the database
   */
  public String getPassword() {
    return gDatabase.getPassword();
  }
  /**
   * Returns a new instance of the database object
   *
   * @throws        DatabaseException
   *                   Whether the object couldn't crreated
   */
  public DatabaseInterface getDatabase() throws DatabaseException {
    DatabaseInterface aDatabase = null;
    final String aID = "Database.getDatabase: ";
    
    try {
      // The delegate class needs an accessible no-argument constructor. Each call returns a new,
      // unconnected object, and only init keeps it.
      aDatabase = (DatabaseInterface) gDBClass.newInstance();
      aDatabase.setName( gName );
      // A null host becomes "localhost" in DatabaseAbstract.setHost.
      aDatabase.setHost( gHost );
      aDatabase.setPort( gPort );
      aDatabase.setUser( gUser );
      aDatabase.setPassword( gPassword );
    } catch ( Exception e ) {
      throw new DatabaseException( aID + "Unable to get instance of the database\n" + e );
    }
    return aDatabase;
  }
  /**
   * Copies the whole object and its variables
   *
   * @return        Object to DatabaseInterface
   * @throws        DatabaseException 
   *                   Whether the object couldn't be created
   */
  public DatabaseInterface copy() throws DatabaseException {
    DatabaseInterface aDBObj = null;
    
    try {
      // The copy takes the delegate's current values, setter calls included. It gets no
      // connection or statements.
      aDBObj = (DatabaseInterface) gDBClass.newInstance();
    } catch ( Exception e ) {
      throw new DatabaseException( "DatabaseAbstarct.copy: Unable to copy Object\n" + e );
    }
    aDBObj.setHost( gDatabase.getHost() );
    aDBObj.setName( gDatabase.getName() );
    aDBObj.setPassword( gDatabase.getPassword() );
    aDBObj.setPort( gDatabase.getPort() );
    aDBObj.setUser( gDatabase.getUser() );
    return aDBObj;
  }

  /**
   * Copies the whole object and its variables
   *
   * @return        Copy of this Database object
   * @throws        DatabaseException 
   *                   Whether the object couldn't be created
   */
  public Database copyDatabase() throws DatabaseException {
    Database aDBObj = new Database();
    
    // The copy gets a delegate of its own, so closing or reconnecting one leaves the other.
    aDBObj.gDatabase = copy();
    aDBObj.gDBClass   = gDBClass;
    aDBObj.gHost = gHost;
    aDBObj.gName = gName;
    aDBObj.gPassword = gPassword;
    aDBObj.gPort = gPort;
    aDBObj.gTable = gTable;
    aDBObj.gType = gType;
    aDBObj.gUser = gUser;
    return aDBObj;
  }
}
