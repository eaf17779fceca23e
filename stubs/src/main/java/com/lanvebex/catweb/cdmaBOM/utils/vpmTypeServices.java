/*
 * Stand-in for the product-data server's client services: the catalog of a driver. It gives the
 * projects and environments of the driver, the object types that can be queried in an
 * environment with their query attributes, simple-query operators and report types. Everything
 * is read from the server's database (see vpm1-seed.sql).
 */
package com.lanvebex.catweb.cdmaBOM.utils;

import java.util.Hashtable;
import java.util.Vector;

public class vpmTypeServices {

  /** Restricts a catalog query to the object types of an environment of the driver. */
  private static final String TYPE_OF_ENV =
      " EXISTS (SELECT 1 FROM ENV_OBJECT_TYPE ET JOIN ENVIRONMENT E ON E.ENV_NAME = ET.ENV_NAME"
      + " WHERE E.DRIVER_ID = ? AND ET.ENV_NAME = ? AND ET.TYPE_NAME = ?) ";

  private String driverId = null;

  private vpmTypeServices(String driverId) {
    this.driverId = driverId;
  }

  /** The catalog of a driver, null when the server has no such driver. */
  public static vpmTypeServices get(String driverId) {
    if (driverId == null) {
      return null;
    }
    String id = vpmDatabase.value("SELECT DRIVER_ID FROM DRIVER WHERE DRIVER_ID = ?",
        new String[] {driverId});
    if (id == null) {
      return null;
    }
    return new vpmTypeServices(id);
  }

  public String[] getProjectList() {
    return vpmDatabase.list(
        "SELECT PROJECT_NAME FROM PROJECT WHERE DRIVER_ID = ? ORDER BY SORT_ORDER",
        new String[] {driverId});
  }

  /** The project of an environment; null for the static environment or an unknown one. */
  public String getProjectForEnv(String env) {
    return vpmDatabase.value(
        "SELECT PROJECT_NAME FROM ENVIRONMENT WHERE DRIVER_ID = ? AND ENV_NAME = ?",
        new String[] {driverId, env});
  }

  public String[] getEnvListForProject(String project) {
    return vpmDatabase.list("SELECT ENV_NAME FROM ENVIRONMENT"
        + " WHERE DRIVER_ID = ? AND PROJECT_NAME = ? ORDER BY SORT_ORDER",
        new String[] {driverId, project});
  }

  /** The environments the server has loaded, the static one first. */
  public String[] getLoadedEnvList() {
    return vpmDatabase.list("SELECT ENV_NAME FROM ENVIRONMENT"
        + " WHERE DRIVER_ID = ? AND LOADED = TRUE ORDER BY SORT_ORDER",
        new String[] {driverId});
  }

  /** Every environment of the driver, the static one first. */
  public String[] getEnvList() {
    return vpmDatabase.list(
        "SELECT ENV_NAME FROM ENVIRONMENT WHERE DRIVER_ID = ? ORDER BY SORT_ORDER",
        new String[] {driverId});
  }

  /** Has the server load an environment (it then is in the loaded list). */
  public void loadEnv(String env) {
    vpmDatabase.update("UPDATE ENVIRONMENT SET LOADED = TRUE"
        + " WHERE DRIVER_ID = ? AND ENV_NAME = ? AND LOADED = FALSE",
        new String[] {driverId, env});
  }

  /** The object types that can be queried in an environment. */
  public String[] getObjectTypeList(String env) {
    return vpmDatabase.list("SELECT ET.TYPE_NAME FROM ENV_OBJECT_TYPE ET"
        + " JOIN ENVIRONMENT E ON E.ENV_NAME = ET.ENV_NAME"
        + " WHERE E.DRIVER_ID = ? AND ET.ENV_NAME = ? ORDER BY ET.SORT_ORDER",
        new String[] {driverId, env});
  }

  /**
   * The query attributes of an object type in an environment, in their order: one Hashtable per
   * attribute with the Strings ATTR_NAME (the column), ATTR_ALIAS, TABLE_NAME, TABLE_ALIAS,
   * TYPE_ALIAS, DB_TYPE and DEFAULT_VALUE, and the String[] OPERATORS, AUTHORIZED_VALUES and
   * SYNONYMS (same order as AUTHORIZED_VALUES). A key whose value is none is absent.
   * Empty for a type that cannot be queried in the environment.
   */
  public Vector getQueryAttributes(String env, String type) {
    Vector attributes = new Vector();
    Vector rows = vpmDatabase.rows(
        "SELECT A.ATTR_ID, A.ATTR_NAME, A.ATTR_ALIAS, A.TABLE_NAME, A.TABLE_ALIAS,"
        + " T.TYPE_ALIAS, A.DB_TYPE, A.DEFAULT_VALUE"
        + " FROM QUERY_ATTRIBUTE A JOIN OBJECT_TYPE T ON T.TYPE_NAME = A.TYPE_NAME"
        + " WHERE A.TYPE_NAME = ? AND" + TYPE_OF_ENV + "ORDER BY A.SORT_ORDER",
        new String[] {type, driverId, env, type});
    String[] columns = {"ATTR_NAME", "ATTR_ALIAS", "TABLE_NAME", "TABLE_ALIAS", "TYPE_ALIAS",
                        "DB_TYPE", "DEFAULT_VALUE"};
    for (int r = 0; r < rows.size(); r++) {
      String[] row = (String[]) rows.elementAt(r);
      Hashtable attribute = new Hashtable();
      for (int i = 0; i < columns.length; i++) {
        if (row[i + 1] != null) {
          attribute.put(columns[i], row[i + 1]);
        }
      }
      String[] id = {row[0]};
      String[] operators = vpmDatabase.list(
          "SELECT OPERATOR FROM ATTRIBUTE_OPERATOR WHERE ATTR_ID = ? ORDER BY SORT_ORDER", id);
      if (operators.length > 0) {
        attribute.put("OPERATORS", operators);
      }
      String[] authorized = vpmDatabase.list("SELECT AUTHORIZED_VALUE FROM ATTRIBUTE_VALUE"
          + " WHERE ATTR_ID = ? ORDER BY SORT_ORDER", id);
      if (authorized.length > 0) {
        attribute.put("AUTHORIZED_VALUES", authorized);
        attribute.put("SYNONYMS", vpmDatabase.list("SELECT SYNONYM FROM ATTRIBUTE_VALUE"
            + " WHERE ATTR_ID = ? ORDER BY SORT_ORDER", id));
      }
      attributes.addElement(attribute);
    }
    return attributes;
  }

  /**
   * The column a simple query compares for an object type in an environment: {table, attribute},
   * null when the type cannot be queried there.
   */
  public String[] getSimpleQueryAttribute(String env, String type) {
    return vpmDatabase.row("SELECT SIMPLE_TABLE, SIMPLE_ATTRIBUTE"
        + " FROM OBJECT_TYPE WHERE TYPE_NAME = ? AND" + TYPE_OF_ENV,
        new String[] {type, driverId, env, type});
  }

  /** The operators of the simple query of an object type in an environment. */
  public String[] getSimpleQueryOperators(String env, String type) {
    return vpmDatabase.list("SELECT OPERATOR FROM SIMPLE_OPERATOR"
        + " WHERE TYPE_NAME = ? AND" + TYPE_OF_ENV + "ORDER BY SORT_ORDER",
        new String[] {type, driverId, env, type});
  }

  /** The report types of an object type in an environment. */
  public String[] getReportTypes(String env, String type) {
    return vpmDatabase.list("SELECT REPORT_NAME FROM REPORT_TYPE"
        + " WHERE TYPE_NAME = ? AND" + TYPE_OF_ENV + "ORDER BY SORT_ORDER",
        new String[] {type, driverId, env, type});
  }
}
