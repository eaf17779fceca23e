/*
 * Stand-in for the product-data server: its database. The catalog and the data of the server
 * live in an in-memory SQL database, created once per JVM from the seed script vpm1-seed.sql
 * found on the class path. The other classes of this package do their server work through it.
 */
package com.lanvebex.catweb.cdmaBOM.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.h2.tools.RunScript;

class vpmDatabase {
  static final String URL = "jdbc:h2:mem:vpm1;DB_CLOSE_DELAY=-1";
  static final String SEED = "vpm1-seed.sql";

  private static boolean seeded = false;

  /**
   * A new connection to the server's database, seeded on the first call. The caller closes it.
   */
  static synchronized Connection getConnection() throws SQLException {
    Connection connection = DriverManager.getConnection(URL);
    if (!seeded) {
      try {
        seed(connection);
      } catch (SQLException e) {
        connection.close();
        throw e;
      }
      seeded = true;
    }
    return connection;
  }

  /**
   * Runs the seed script. The script reads the current user from @LOGIN (the objects it has
   * locked).
   */
  private static void seed(Connection connection) throws SQLException {
    PreparedStatement login = connection.prepareStatement("SET @LOGIN = ?");
    login.setString(1, getCurrentUser());
    login.execute();

    InputStream in = vpmDatabase.class.getClassLoader().getResourceAsStream(SEED);
    if (in == null) {
      throw new SQLException("The seed " + SEED + " of the product-data server is not on the class path");
    }
    try {
      try {
        RunScript.execute(connection, new InputStreamReader(in, "UTF-8"));
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new SQLException("The seed " + SEED + " cannot be read: " + e.getMessage());
    }
  }

  /** The user of the server session: the one who runs this JVM. */
  static String getCurrentUser() {
    return System.getProperty("user.name");
  }

  /** The database's message without the statement that H2 appends to it. */
  static String describe(SQLException e) {
    String text = e.getMessage();
    if (text == null) {
      return e.toString();
    }
    int end = text.indexOf("; SQL statement:");
    if (end >= 0) {
      text = text.substring(0, end);
    }
    return text.trim();
  }

  /**
   * The rows of a catalog query, each a String[] of its columns; empty when it fails (the error
   * is printed).
   */
  static Vector rows(String sql, String[] parameters) {
    Vector rows = new Vector();
    Connection connection = null;
    try {
      connection = getConnection();
      ResultSet found = prepare(connection, sql, parameters).executeQuery();
      int nbColumns = found.getMetaData().getColumnCount();
      while (found.next()) {
        String[] row = new String[nbColumns];
        for (int i = 0; i < nbColumns; i++) {
          row[i] = found.getString(i + 1);
        }
        rows.addElement(row);
      }
    } catch (SQLException e) {
      System.err.println("ERROR: product-data server: " + describe(e));
      rows.removeAllElements();
    } finally {
      close(connection);
    }
    return rows;
  }

  /** The first column of the rows of a catalog query, empty when it fails. */
  static String[] list(String sql, String[] parameters) {
    Vector rows = rows(sql, parameters);
    String[] list = new String[rows.size()];
    for (int i = 0; i < list.length; i++) {
      list[i] = ((String[]) rows.elementAt(i))[0];
    }
    return list;
  }

  /** The first column of the first row of a catalog query, null when there is none. */
  static String value(String sql, String[] parameters) {
    String[] values = list(sql, parameters);
    if (values.length == 0) {
      return null;
    }
    return values[0];
  }

  /**
   * The columns of the first row of a catalog query, null when there is none or when it fails.
   */
  static String[] row(String sql, String[] parameters) {
    Vector rows = rows(sql, parameters);
    if (rows.size() == 0) {
      return null;
    }
    return (String[]) rows.elementAt(0);
  }

  /** Runs an update of the catalog, false when it fails (the error is printed). */
  static boolean update(String sql, String[] parameters) {
    Connection connection = null;
    try {
      connection = getConnection();
      prepare(connection, sql, parameters).executeUpdate();
      return true;
    } catch (SQLException e) {
      System.err.println("ERROR: product-data server: " + describe(e));
      return false;
    } finally {
      close(connection);
    }
  }

  static PreparedStatement prepare(Connection connection, String sql, String[] parameters)
      throws SQLException {
    PreparedStatement statement = connection.prepareStatement(sql);
    for (int i = 0; i < parameters.length; i++) {
      statement.setString(i + 1, parameters[i]);
    }
    return statement;
  }

  /** Closes a connection (and its statements); null is let be. */
  static void close(Connection connection) {
    if (connection == null) {
      return;
    }
    try {
      connection.close();
    } catch (SQLException e) {
      System.err.println("ERROR: product-data server: " + describe(e));
    }
  }
}
