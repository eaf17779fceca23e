/*
 * Stand-in for the product-data server's client services: the queries. It runs a query on the
 * objects of a type in an environment (a condition with a ? for each value, and the query
 * options), finds objects from their UUIDs, writes reports over a query and keeps the queries
 * added to a report. Everything is done in the server's database (see vpm1-seed.sql).
 */
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.base.settings.SettingRepository;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class vpmQueryServices {

  /** The static environment: it belongs to no project. */
  public static final String STATIC_VPM1 = "STATIC";

  /** The result sheets, in the order of the select list of a query. */
  private static final String[] SHEETS = {"OBJECT", "PART", "FATHER"};

  /**
   * The objects of these UUIDs, whatever their type, in the order of the UUIDs. A UUID the
   * server does not know gives no object.
   */
  public static PELeaf[] queryFromUUIDMultiType(String[] uuids) {
    Vector leaves = new Vector();
    Connection connection = null;
    try {
      connection = vpmDatabase.getConnection();
      // every object type, with the table of its objects and how they are named
      Vector types = new Vector();
      ResultSet typeRows = connection.createStatement().executeQuery(
          "SELECT TYPE_NAME, KEY_TABLE, LABEL_EXPR FROM OBJECT_TYPE ORDER BY TYPE_NAME");
      while (typeRows.next()) {
        types.addElement(new String[] {typeRows.getString(1), typeRows.getString(2),
                                       typeRows.getString(3)});
      }
      PreparedStatement[] lookups = new PreparedStatement[types.size()];
      for (int t = 0; t < types.size(); t++) {
        String[] type = (String[]) types.elementAt(t);
        lookups[t] = connection.prepareStatement("SELECT " + type[2] + " FROM " + type[1]
            + " WHERE " + type[1] + ".UUID = ?");
      }

      for (int i = 0; uuids != null && i < uuids.length; i++) {
        if (uuids[i] == null || uuids[i].length() == 0) {
          continue;
        }
        for (int t = 0; t < types.size(); t++) {
          lookups[t].setString(1, uuids[i]);
          ResultSet found = lookups[t].executeQuery();
          if (found.next()) {
            String[] type = (String[]) types.elementAt(t);
            leaves.addElement(new PELeaf(type[0], uuids[i], found.getString(1)));
            break;
          }
        }
      }
    } catch (SQLException e) {
      System.err.println("ERROR: product-data server: " + vpmDatabase.describe(e));
    } finally {
      vpmDatabase.close(connection);
    }
    PELeaf[] objects = new PELeaf[leaves.size()];
    leaves.copyInto(objects);
    return objects;
  }

  /**
   * Runs a query on the objects of a type in an environment.
   *
   * @param condition SQL condition on the type's tables with a ? for each value; empty or null
   *                  for every object
   * @param values    the values (String) in the order of the ?
   * @param options   the query options (option strings of the query stream), each narrows the
   *                  query
   * @param start     first object wanted, 1-based
   * @param end       last object wanted (inclusive), -1 for no limit
   * @param countOnly only count the objects
   * @return the number of all the objects that match and, unless countOnly, the rows of the
   *         range in the result sheets of the type; a database error comes back as the error of
   *         the result
   */
  public static VPM1QueryResult executeQuery(String env, String type, String condition,
      Vector values, Vector options, int start, int end, boolean countOnly) {
    VPM1QueryResult result = new VPM1QueryResult();

    // the type as it is queried in this environment
    String[] typeRow = vpmDatabase.row("SELECT T.KEY_TABLE, T.FROM_CLAUSE, T.ORDER_CLAUSE"
        + " FROM OBJECT_TYPE T JOIN ENV_OBJECT_TYPE ET ON ET.TYPE_NAME = T.TYPE_NAME"
        + " WHERE ET.ENV_NAME = ? AND T.TYPE_NAME = ?",
        new String[] {env, type});
    if (typeRow == null) {
      result.setError(-1, "Unknown object type", "The object type " + type
          + " cannot be queried in the environment " + env + ".");
      return result;
    }
    String keyTable = typeRow[0];
    String from = typeRow[1];
    String order = typeRow[2] + ", " + keyTable + ".UUID";

    Connection connection = null;
    try {
      connection = vpmDatabase.getConnection();

      // where: the environment, the condition, the options
      StringBuffer where = new StringBuffer(keyTable + ".ENV_NAME = ?");
      Vector parameters = new Vector();
      parameters.addElement(env);
      if (condition != null && condition.trim().length() > 0) {
        where.append(" AND (").append(condition).append(")");
        for (int i = 0; values != null && i < values.size(); i++) {
          parameters.addElement(values.elementAt(i));
        }
      }
      for (int i = 0; options != null && i < options.size(); i++) {
        String option = String.valueOf(options.elementAt(i));
        String optionCondition = getOptionCondition(option, keyTable);
        if (optionCondition == null) {
          result.setError(-1, "Unknown query option", "The query option " + option
              + " is not known by the server.");
          return result;
        }
        where.append(" AND (").append(optionCondition).append(")");
        if (optionCondition.indexOf('?') >= 0) {
          parameters.addElement(vpmDatabase.getCurrentUser());
        }
      }

      // the number of all the objects found
      PreparedStatement count = connection.prepareStatement(
          "SELECT COUNT(*) FROM " + from + " WHERE " + where);
      setParameters(count, parameters);
      ResultSet countRow = count.executeQuery();
      countRow.next();
      result.setNbRecordsInDb(countRow.getInt(1));
      if (countOnly) {
        return result;
      }

      // the rows of the range, in the sheets of the type
      Hashtable sheets = getSheets(type);
      StringBuffer select = new StringBuffer();
      for (int s = 0; s < SHEETS.length; s++) {
        Hashtable sheet = (Hashtable) sheets.get(SHEETS[s]);
        if (sheet == null) {
          continue;
        }
        Vector columns = (Vector) sheet.get("COLUMNS");
        for (int c = 0; c < columns.size(); c++) {
          select.append(select.length() > 0 ? ", " : "").append(columns.elementAt(c));
        }
        select.append(", ").append(sheet.get("UUID_EXPR"));
      }

      if (start < 1) {
        start = 1;
      }
      StringBuffer sql = new StringBuffer("SELECT " + select + " FROM " + from + " WHERE " + where
          + " ORDER BY " + order + " OFFSET ? ROWS");
      if (end != -1) {
        sql.append(" FETCH NEXT ? ROWS ONLY");
      }
      PreparedStatement rowsStatement = connection.prepareStatement(sql.toString());
      int next = setParameters(rowsStatement, parameters);
      rowsStatement.setInt(next, start - 1);
      if (end != -1) {
        rowsStatement.setInt(next + 1, Math.max(0, end - start + 1));
      }

      Hashtable sheetRows = new Hashtable();
      for (int s = 0; s < SHEETS.length; s++) {
        sheetRows.put(SHEETS[s], new Vector());
      }
      ResultSet rows = rowsStatement.executeQuery();
      while (rows.next()) {
        int column = 1;
        for (int s = 0; s < SHEETS.length; s++) {
          Hashtable sheet = (Hashtable) sheets.get(SHEETS[s]);
          if (sheet == null) {
            continue;
          }
          // the cells of the sheet, then the UUID of its object
          int nbCells = ((Vector) sheet.get("COLUMNS")).size() + 1;
          Vector row = new Vector();
          for (int c = 0; c < nbCells; c++) {
            String cell = rows.getString(column++);
            row.addElement(cell == null ? "" : cell);
          }
          ((Vector) sheetRows.get(SHEETS[s])).addElement(row);
        }
      }

      for (int s = 0; s < SHEETS.length; s++) {
        Hashtable sheet = (Hashtable) sheets.get(SHEETS[s]);
        if (sheet == null) {
          continue;
        }
        Vector titles = (Vector) ((Vector) sheet.get("TITLES")).clone();
        titles.addElement(sheet.get("CAPTION"));
        Vector sheetRow = (Vector) sheetRows.get(SHEETS[s]);
        if (SHEETS[s].equals("OBJECT")) {
          result.setObject(sheetRow, titles);
        } else if (SHEETS[s].equals("PART")) {
          result.setPart(sheetRow, titles);
        } else {
          result.setFather(sheetRow, titles);
        }
      }
    } catch (SQLException e) {
      result = new VPM1QueryResult();
      String reason = vpmDatabase.describe(e);
      // a data exception: one of the values does not suit the type of its attribute
      if (e.getSQLState() != null && e.getSQLState().startsWith("22")) {
        reason = "a value does not suit the type of its attribute (values " + values + "): "
            + reason;
      }
      result.setError(e.getErrorCode() != 0 ? e.getErrorCode() : -1, vpmDatabase.describe(e),
          "The query on " + type + " in " + env + " failed: " + reason);
    } finally {
      vpmDatabase.close(connection);
    }
    return result;
  }

  /**
   * Has the server write a report of a type over the objects of a query (all of them) in the
   * reports folder of the settings folder; the queries kept with that report are listed in it.
   *
   * @param status gets the error when the report cannot be written
   * @return the URL of the report file, null on an error
   */
  public static String generateReport(String env, String type, String report, String condition,
      Vector values, Vector options, VPM1QueryResult status) {
    if (report == null) {
      status.setError(-1, "No report", "No report type is chosen.");
      return null;
    }
    String format = getReportFormat(env, type, report);
    if (format == null) {
      status.setError(-1, "Unknown report", "There is no report " + report + " for " + type
          + " in " + env + ".");
      return null;
    }

    VPM1QueryResult rows = executeQuery(env, type, condition, values, options, 1, -1, false);
    if (rows.getError() != 0) {
      status.setError(rows.getError(), "Report not written", rows.getLongMessage());
      return null;
    }

    // the queries kept with the report
    String[] keptQueries = vpmDatabase.list("SELECT QUERY_CONDITION || ' - values ' || QUERY_VALUES"
        + " || ' - options ' || QUERY_OPTIONS || ' (' || ADDED_BY || ', ' || ADDED_AT || ')'"
        + " FROM QUERY_REPORT WHERE REPORT_NAME = ? AND TYPE_NAME = ? AND ENV_NAME = ?"
        + " ORDER BY QUERY_ID",
        new String[] {report, type, env});

    // the column titles and the rows, every sheet side by side
    Vector[] titles = {rows.getObjectTitle(), rows.getPartTitle(), rows.getFatherTitle()};
    Vector[] sheets = {rows.getObject(), rows.getPart(), rows.getFather()};
    Vector header = new Vector();
    for (int s = 0; s < titles.length; s++) {
      int nbColumns = titles[s].size() - 1;
      for (int c = 0; c < nbColumns; c++) {
        header.addElement(titles[s].elementAt(nbColumns) + ": " + titles[s].elementAt(c));
      }
    }
    Vector lines = new Vector();
    for (int r = 0; r < rows.getObject().size(); r++) {
      Vector line = new Vector();
      for (int s = 0; s < sheets.length; s++) {
        if (r >= sheets[s].size()) {
          continue;
        }
        Vector row = (Vector) sheets[s].elementAt(r);
        for (int c = 0; c < row.size() - 1; c++) {
          line.addElement(row.elementAt(c));
        }
      }
      lines.addElement(line);
    }

    File file = getReportFile(report, env, type, format);
    try {
      PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
          "UTF-8"));
      try {
        if (format.equals("csv")) {
          writeCsv(out, header, lines);
        } else {
          String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
          writeHtml(out, report, type, env, now, condition, values, options,
              rows.getNbRecordsInDb(), header, lines, keptQueries);
        }
      } finally {
        out.close();
      }
    } catch (IOException e) {
      status.setError(-1, "Report not written", "The report " + report
          + " could not be written to " + file + ": " + e.getMessage());
      return null;
    }
    return file.toURI().toString();
  }

  /**
   * Keeps a query (condition, values and options) with a report of a type in an environment.
   *
   * @return a result whose error tells when the query could not be kept
   */
  public static VPM1QueryResult addQueryReport(String env, String type, String report,
      String condition, Vector values, Vector options) {
    VPM1QueryResult result = new VPM1QueryResult();
    if (getReportFormat(env, type, report) == null) {
      result.setError(-1, "Unknown report", "There is no report " + report + " for " + type
          + " in " + env + ".");
    } else if (!vpmDatabase.update("INSERT INTO QUERY_REPORT (REPORT_NAME, TYPE_NAME,"
        + " ENV_NAME, QUERY_CONDITION, QUERY_VALUES, QUERY_OPTIONS, ADDED_BY, ADDED_AT)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
        new String[] {report, type, env, condition == null ? "" : condition,
                      String.valueOf(values == null ? new Vector() : values),
                      String.valueOf(options == null ? new Vector() : options),
                      vpmDatabase.getCurrentUser()})) {
      result.setError(-1, "Query not kept", "The query could not be added to the report "
          + report + ".");
    }
    return result;
  }

  /** The format of a report of a type in an environment, null when there is no such report. */
  private static String getReportFormat(String env, String type, String report) {
    return vpmDatabase.value("SELECT R.FORMAT FROM REPORT_TYPE R"
        + " JOIN ENV_OBJECT_TYPE ET ON ET.TYPE_NAME = R.TYPE_NAME"
        + " WHERE ET.ENV_NAME = ? AND R.TYPE_NAME = ? AND R.REPORT_NAME = ?",
        new String[] {env, type, report});
  }

  /** The current connection: {user, server}. */
  public static String[] whoAmI() {
    String server = null;
    Connection connection = null;
    try {
      connection = vpmDatabase.getConnection();
      server = connection.getMetaData().getURL();
    } catch (SQLException e) {
      System.err.println("ERROR: product-data server: " + vpmDatabase.describe(e));
    } finally {
      vpmDatabase.close(connection);
    }
    return new String[] {vpmDatabase.getCurrentUser(), server};
  }

  /**
   * The condition of a query option on the tables of a type, null for an unknown option. The
   * lock options test the object itself (its key table); the others test its part (PART).
   * byUser compares with a ? that takes the current user.
   */
  private static String getOptionCondition(String option, String keyTable) {
    if (option == null) {
      return null;
    }
    if (option.equals("CSBProduct")) {
      return "PART.IS_PRODUCT = TRUE";
    }
    if (option.equals("lastVerRev")) {
      return "NOT EXISTS (SELECT 1 FROM PART LAST_REV WHERE LAST_REV.ENV_NAME = PART.ENV_NAME"
          + " AND LAST_REV.PART_NUMBER = PART.PART_NUMBER AND LAST_REV.REVISION > PART.REVISION)";
    }
    if (option.equals("lockedObject")) {
      return keyTable + ".LOCK_OWNER IS NOT NULL";
    }
    if (option.equals("byUser")) {
      return keyTable + ".LOCK_OWNER = ?";
    }
    if (option.equals("cfgablePart")) {
      return "PART.CONFIGURABLE = TRUE";
    }
    if (option.equals("withOptDic")) {
      return "PART.WITH_OPT_DIC = TRUE";
    }
    if (option.equals("withCH")) {
      return "PART.WITH_CH = TRUE";
    }
    if (option.equals("withDateMS")) {
      return "PART.WITH_DATE_MS = TRUE";
    }
    if (option.equals("withRangeMS")) {
      return "PART.WITH_RANGE_MS = TRUE";
    }
    return null;
  }

  /**
   * The result sheets of a type by sheet name: per sheet a Hashtable with CAPTION, UUID_EXPR,
   * COLUMNS (column expressions) and TITLES.
   */
  private static Hashtable getSheets(String type) {
    Hashtable sheets = new Hashtable();
    Vector rows = vpmDatabase.rows(
        "SELECT S.SHEET, S.CAPTION, S.UUID_EXPR, C.COLUMN_EXPR, C.TITLE"
        + " FROM RESULT_SHEET S JOIN RESULT_COLUMN C"
        + " ON C.TYPE_NAME = S.TYPE_NAME AND C.SHEET = S.SHEET"
        + " WHERE S.TYPE_NAME = ? ORDER BY S.SHEET, C.SORT_ORDER",
        new String[] {type});
    for (int r = 0; r < rows.size(); r++) {
      String[] row = (String[]) rows.elementAt(r);
      Hashtable sheet = (Hashtable) sheets.get(row[0]);
      if (sheet == null) {
        sheet = new Hashtable();
        sheet.put("CAPTION", row[1]);
        sheet.put("UUID_EXPR", row[2]);
        sheet.put("COLUMNS", new Vector());
        sheet.put("TITLES", new Vector());
        sheets.put(row[0], sheet);
      }
      ((Vector) sheet.get("COLUMNS")).addElement(row[3]);
      ((Vector) sheet.get("TITLES")).addElement(row[4]);
    }
    return sheets;
  }

  /** Sets the parameters (as Strings) from 1 on; returns the index of the next parameter. */
  private static int setParameters(PreparedStatement statement, Vector parameters)
      throws SQLException {
    for (int i = 0; i < parameters.size(); i++) {
      Object parameter = parameters.elementAt(i);
      statement.setString(i + 1, parameter == null ? null : parameter.toString());
    }
    return parameters.size() + 1;
  }

  /**
   * A new file in the reports folder of the settings folder: report-env-type-date.format,
   * characters other than letters, digits, '.', '_' and '-' replaced by '_'.
   */
  private static File getReportFile(String report, String env, String type, String format) {
    File directory = new File(SettingRepository.getSettingsDir(), "reports");
    directory.mkdirs();

    String name = (report + "-" + env + "-" + type + "-"
        + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()))
        .replaceAll("[^A-Za-z0-9._-]", "_");
    File file = new File(directory, name + "." + format);
    for (int n = 2; file.exists(); n++) {
      file = new File(directory, name + "-" + n + "." + format);
    }
    return file;
  }

  private static void writeCsv(PrintWriter out, Vector header, Vector lines) {
    writeCsvLine(out, header);
    for (int i = 0; i < lines.size(); i++) {
      writeCsvLine(out, (Vector) lines.elementAt(i));
    }
  }

  private static void writeCsvLine(PrintWriter out, Vector cells) {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < cells.size(); i++) {
      String cell = String.valueOf(cells.elementAt(i));
      line.append(i > 0 ? "," : "").append('"').append(cell.replaceAll("\"", "\"\"")).append('"');
    }
    out.print(line.toString() + "\r\n");
  }

  private static void writeHtml(PrintWriter out, String report, String type, String env,
      String now, String condition, Vector values, Vector options, int nbRecords, Vector header,
      Vector lines, String[] keptQueries) {
    out.println("<html><head><meta charset=\"UTF-8\"><title>" + html(report) + "</title></head>");
    out.println("<body>");
    out.println("<h1>" + html(report) + "</h1>");
    out.println("<p>" + html(type) + " in " + html(env) + ", by " + html(vpmDatabase.getCurrentUser())
        + " on " + html(now) + "</p>");
    out.println("<p>Query: " + html(condition) + "<br>Values: " + html(String.valueOf(values))
        + "<br>Options: " + html(String.valueOf(options)) + "</p>");
    out.println("<p>" + nbRecords + " objects</p>");
    out.println("<table border=\"1\">");
    out.print("<tr>");
    for (int i = 0; i < header.size(); i++) {
      out.print("<th>" + html((String) header.elementAt(i)) + "</th>");
    }
    out.println("</tr>");
    for (int r = 0; r < lines.size(); r++) {
      Vector line = (Vector) lines.elementAt(r);
      out.print("<tr>");
      for (int i = 0; i < line.size(); i++) {
        out.print("<td>" + html((String) line.elementAt(i)) + "</td>");
      }
      out.println("</tr>");
    }
    out.println("</table>");
    out.println("<h2>Queries kept with this report</h2>");
    out.println("<ul>");
    for (int i = 0; i < keptQueries.length; i++) {
      out.println("<li>" + html(keptQueries[i]) + "</li>");
    }
    out.println("</ul>");
    out.println("</body></html>");
  }

  private static String html(String text) {
    if (text == null) {
      return "";
    }
    return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
        .replaceAll("\"", "&quot;");
  }
}
