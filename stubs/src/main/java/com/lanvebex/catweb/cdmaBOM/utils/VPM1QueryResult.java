/*
 * Stand-in for the product-data server's client services: the answer to a query. It holds the
 * error of the query (0 when none), the number of all the objects that match it and the rows of
 * the three result sheets (objects found, the part each refers to, the assembly each sits in).
 * A sheet is a title vector whose last title is the sheet's caption, and rows (vectors of String)
 * whose last cell is the UUID of the row's object. The rows of the three sheets are aligned.
 */
package com.lanvebex.catweb.cdmaBOM.utils;

import java.util.Vector;

public class VPM1QueryResult {
  private int error = 0;
  private String message = null;
  private String longMessage = null;

  private int nbRecordsInDb = 0;

  private Vector part = new Vector();
  private Vector partTitle = new Vector();
  private Vector father = new Vector();
  private Vector fatherTitle = new Vector();
  private Vector object = new Vector();
  private Vector objectTitle = new Vector();

  public VPM1QueryResult() {
  }

  public void setError(int code, String message, String longMessage) {
    this.error = code;
    this.message = message;
    this.longMessage = longMessage;
  }

  public int getError() {
    return error;
  }

  /** The message shown to the user; the short one when no long one was given. */
  public String getLongMessage() {
    if (longMessage == null) {
      return message;
    }
    return longMessage;
  }

  public int getNbRecordsInDb() {
    return nbRecordsInDb;
  }

  public Vector getPart() {
    return part;
  }

  public Vector getPartTitle() {
    return partTitle;
  }

  public Vector getFather() {
    return father;
  }

  public Vector getFatherTitle() {
    return fatherTitle;
  }

  public Vector getObject() {
    return object;
  }

  public Vector getObjectTitle() {
    return objectTitle;
  }

  // Filled by the server

  void setNbRecordsInDb(int nbRecords) {
    nbRecordsInDb = nbRecords;
  }

  void setPart(Vector rows, Vector titles) {
    part = rows;
    partTitle = titles;
  }

  void setFather(Vector rows, Vector titles) {
    father = rows;
    fatherTitle = titles;
  }

  void setObject(Vector rows, Vector titles) {
    object = rows;
    objectTitle = titles;
  }
}
