/*
 * Declares the contract for talking to a database: opening a Connection from host, port, name,
 * user and password, or handing one in, creating a plain or prepared statement from a query,
 * running it to a ResultSet, and closing the result set, statement and connection. Every open,
 * prepare, run and close step declares DatabaseException; the setters and getters hold the same
 * five connection settings.
 */
package com.ralletra.database;

import com.ralletra.exception.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Interface of a Database
 *
 */
public interface DatabaseInterface {
  public Connection connect( final String theHost, final String thePort, final String theName, final String theUser, final String thePassword ) throws DatabaseException;
  public Connection connect() throws DatabaseException;
  /**
   * Lets a caller supply an existing Connection instead of calling connect.
   */
  public void setConnection( final Connection theConnection );
  public Connection getConnection();
  public void closeConnection() throws DatabaseException;
  public Statement setStatement( final String theQuery ) throws DatabaseException;
  public Statement getStatement();
  public PreparedStatement setPreparedStatement( final String theQuery ) throws DatabaseException;
  public PreparedStatement getPreparedStatement();
  public void closeStatement() throws DatabaseException;
  public String getQuery();
  public ResultSet getResultSet();
  public void closeResultSet() throws DatabaseException;
  public ResultSet execute() throws DatabaseException;
  public ResultSet execute( final String theStatement ) throws DatabaseException;
  public void close() throws DatabaseException;
  public void setName( final String theDBName );
  public String getName();
  public void setHost( final String theDBHost );
  public String getHost();
  /**
   * The port is a String here, as in the five-argument connect.
   */
  public void setPort( final String thePort );
  public String getPort();
  public void setUser( final String theDBUser );
  public String getUser();
  public void setPassword( final String theDBPassword );
  public String getPassword();
}
