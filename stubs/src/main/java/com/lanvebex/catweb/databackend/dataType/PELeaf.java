/*
 * Stand-in for the portal host's data types: a reference to one object of the product-data
 * server (type, identifier, label) with its internal properties.
 */
package com.lanvebex.catweb.databackend.dataType;

import java.util.Hashtable;

public class PELeaf {
  private String type;
  private String id;
  private String label;
  private Hashtable internalProperties = new Hashtable();

  public PELeaf(String type, String id, String label) {
    this.type = type;
    this.id = id;
    this.label = label;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  /** A null value removes the property. */
  public void putInternalProperty(String name, String value) {
    if (value == null) {
      internalProperties.remove(name);
    } else {
      internalProperties.put(name, value);
    }
  }

  public String toString() {
    return type + ":" + id + " " + label;
  }
}
