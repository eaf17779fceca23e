/*
 * Stand-in for the portal host's data back end: the portal's settings, read from the
 * catweb-portal.properties file shipped on the class path. A system property of the same name
 * overrides a value (looked up on every get).
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataSettingManager {
  private Properties settings = new Properties();

  public DataSettingManager() {
    InputStream in = DataSettingManager.class.getClassLoader()
        .getResourceAsStream("catweb-portal.properties");
    if (in == null) {
      System.err.println("ERROR: catweb-portal.properties is not on the class path");
      return;
    }
    try {
      try {
        settings.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      System.err.println("ERROR: cannot read catweb-portal.properties : " + e);
    }
  }

  public String get(String key) {
    String value = System.getProperty(key);
    if (value != null) {
      return value;
    }
    return settings.getProperty(key);
  }
}
