/*
 * STAND-IN, for the tests only: no Oracle server can run here. This JDBC driver takes the name
 * that com.ralletra.database.Oracle loads, registers itself, accepts
 * jdbc:oracle:thin:@host:port:name and hands the connection on to an H2 in-memory database
 * named after name, in H2's Oracle mode (see standin.H2Driver).
 */
package oracle.jdbc.driver;

import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDriver extends standin.H2Driver {

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public OracleDriver() {
    super("jdbc:oracle:thin:@", "Oracle");
  }
}
