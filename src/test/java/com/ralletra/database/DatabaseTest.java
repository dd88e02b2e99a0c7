/*
 * Exercises Database across four backend types. Database reads the type and connection settings
 * from an XML config file and runs plain and prepared statements. config writes a fresh temporary
 * XML file on each call. roundTrip creates a table, inserts rows through a prepared statement and
 * reads them back. It then checks how errors are reported and that close releases the result set
 * and the connection. Other tests cover rejected configs, a failed connect and copies of a
 * backend.
 */
package com.ralletra.database;

import static org.junit.Assert.*;

import com.ralletra.exception.DatabaseException;
import com.ralletra.exception.ParameterException;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each backend through new Database(configFile): MariaDB and PostgreSQL for real (started by
 * scripts/services.sh), Oracle and ODBC through the stand-in drivers in stubs/. Settings:
 * db.TYPE.host, db.TYPE.port (empty: the backend's default port), db.TYPE.name, db.TYPE.user,
 * db.TYPE.password as system properties.
 */
public class DatabaseTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File config(String type) throws Exception {
    String p = "db." + type + ".";
    return config(type, System.getProperty(p + "name", "lalib"), System.getProperty(p + "host", "127.0.0.1"),
        System.getProperty(p + "port", ""), System.getProperty(p + "user", "lalib"),
        System.getProperty(p + "password", "lalib"));
  }

  File config(String type, String name, String host, String port, String user, String password) throws Exception {
    File f = tmp.newFile();
    // A null name leaves the Name element out entirely, which the missing-name check relies on;
    // the values are joined into the XML unescaped.
    Files.writeString(f.toPath(), "<?xml version='1.0'?><config><Database type='" + type + "'>"
        + (name == null ? "" : "<Name>" + name + "</Name>") + "<Table>items</Table><Host>" + host
        + "</Host><Port>" + port + "</Port><User>" + user + "</User><Password>" + password
        + "</Password></Database></config>");
    return f;
  }

  void roundTrip(String type) throws Exception {
    Database db = new Database(config(type));
    // Non-word characters are stripped so the type can serve in a table name, e.g. "PostgreSQL"
    // gives lalib_PostgreSQL.
    String table = "lalib_" + type.replaceAll("\\W", "");
    db.execute("DROP TABLE IF EXISTS " + table);
    db.execute("CREATE TABLE " + table + " (id INT PRIMARY KEY, name VARCHAR(20))");
    PreparedStatement insert = db.setPreparedStatement("INSERT INTO " + table + " (id, name) VALUES (?, ?)");
    insert.setInt(1, 2);
    insert.setString(2, "two");
    // execute with no argument runs the current prepared statement; an INSERT yields no result
    // set, hence null.
    assertNull(db.execute());
    insert.setInt(1, 1);
    // The apostrophe is bound as a parameter and must come back unchanged in the SELECT.
    insert.setString(2, "o'ne");
    db.execute();
    // ORDER BY id returns row 1 before row 2, although 2 was inserted first.
    PreparedStatement select = db.setPreparedStatement("SELECT id, name FROM " + table + " WHERE id > ? ORDER BY id");
    select.setInt(1, 0);
    ResultSet rs = db.execute();
    assertSame(rs, db.getResultSet());
    assertTrue(rs.next());
    assertEquals(1, rs.getInt("id"));
    assertEquals("o'ne", rs.getString("name"));
    assertTrue(rs.next());
    assertEquals("two", rs.getString(2));
    assertFalse(rs.next());

    // a plain statement after a prepared one runs its own query
    db.setStatement("SELECT COUNT(*) FROM " + table);
    assertEquals("SELECT COUNT(*) FROM " + table, db.getQuery());
    rs = db.execute();
    assertTrue(rs.next());
    assertEquals(2, rs.getInt(1));
    // getTable answers the config's Table element, "items", not the table this test created.
    assertEquals("items", db.getTable());

    try {
      db.execute("SELECT * FROM lalib_no_such_table");
      fail();
    } catch (DatabaseException e) {
      // The message is lowercased because backends differ in the case they use for the table name.
      assertTrue(e.getMessage().toLowerCase().contains("lalib_no_such_table"));
    }
    rs = db.execute("SELECT name FROM " + table);
    // close must also close the last result set and drop the connection, so both getters answer
    // null afterwards.
    db.close();
    assertTrue(rs.isClosed());
    assertNull(db.getResultSet());
    assertNull(db.getConnection());
  }

  @Test
  public void mysql() throws Exception {
    roundTrip("mysql");
  }

  @Test
  public void postgresql() throws Exception {
    roundTrip("PostgreSQL");
  }

  @Test
  public void oracle() throws Exception {
    roundTrip("oracle");
  }

  @Test
  public void odbc() throws Exception {
    roundTrip("odbc");
  }

  @Test
  public void refusesAnUnknownTypeAndAMissingName() throws Exception {
    try {
      // Each refusal has its own type: an unknown backend gives ParameterException, a missing Name
      // gives DatabaseException, and a missing file gives SystemException.
      new Database(config("sybase", "x", "h", "", "u", "p"));
      fail();
    } catch (ParameterException e) {
      assertTrue(e.getMessage().startsWith("Database.init"));
    }
    try {
      new Database(config("mysql", null, "h", "", "u", "p"));
      fail();
    } catch (DatabaseException e) {
      assertTrue(e.getMessage().startsWith("Database.init"));
    }
    try {
      new Database(new File(tmp.getRoot(), "missing.xml"));
      fail();
    } catch (com.ralletra.exception.SystemException e) {
      assertTrue(e.getMessage().contains("ConfigFile"));
    }
  }

  @Test
  public void connectFailuresAndCopies() throws Exception {
    // Port 1 is expected to refuse the connection, so connect fails with a message naming the
    // MySQL backend.
    Database db = new Database(config("mysql", "lalib", "127.0.0.1", "1", "lalib", "lalib"));
    try {
      db.connect();
      fail();
    } catch (DatabaseException e) {
      assertTrue(e.getMessage().startsWith("MySQL.connect"));
    }
    // copy yields a backend of the same class with the same settings but no connection.
    DatabaseInterface copy = db.copy();
    assertTrue(copy instanceof MySQL);
    assertNull(copy.getConnection());
    assertEquals("lalib", copy.getName());
    assertEquals("1", copy.getPort());
    db.setHost("localhost");
    assertEquals("localhost", db.copy().getHost());
    // copyDatabase yields an independent Database: changing its port leaves db's port at "1".
    Database same = db.copyDatabase();
    assertEquals("mysql", same.getType());
    assertEquals("localhost", same.getHost());
    same.setPort("2");
    assertEquals("1", db.getPort());

    // a copy of a connected backend keeps its settings, not its connection: it connects on its own
    ODBC odbc = new ODBC();
    odbc.setName("lalib");
    odbc.setUser("lalib");
    odbc.setPassword("lalib");
    odbc.connect();
    DatabaseInterface fresh = odbc.copy();
    assertNull(fresh.getConnection());
    // fresh.connect opens a connection of its own, distinct from the one odbc holds.
    assertNotSame(odbc.getConnection(), fresh.connect());
    odbc.close();
    fresh.close();
  }
}
