/*
 * STAND-IN, for the tests only: no Oracle server and no JDBC-ODBC bridge can be had here.
 * Base of the stand-in JDBC drivers in stubs/: it accepts its driver's URLs and hands each
 * connection on to an H2 in-memory database (com.h2database:h2) named after the URL's last part.
 */
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class H2Driver implements Driver {

  private final String gPrefix;
  private final String gMode;

  /**
   * @param prefix the URL start this driver accepts
   * @param mode   the H2 compatibility mode, or null for none
   */
  protected H2Driver(String prefix, String mode) {
    gPrefix = prefix;
    gMode = mode;
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(gPrefix);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String name = url.substring(url.lastIndexOf(':') + 1);
    if (name.length() == 0) {
      throw new SQLException("No database name in " + url);
    }
    String h2 = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1" + (gMode == null ? "" : ";MODE=" + gMode);
    return new org.h2.Driver().connect(h2, info);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
