/*
 * STAND-IN, for the tests only: the JDBC-ODBC bridge is gone from Java since 8. This JDBC driver
 * takes the name that com.ralletra.database.ODBC loads, registers itself, accepts jdbc:odbc:DSN
 * and hands the connection on to an H2 in-memory database named after the DSN
 * (see standin.H2Driver).
 */
package sun.jdbc.odbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class JdbcOdbcDriver extends standin.H2Driver {

  static {
    try {
      DriverManager.registerDriver(new JdbcOdbcDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public JdbcOdbcDriver() {
    super("jdbc:odbc:", null);
  }
}
