/*
 * Stand-in for the portal host's data back end: the directory of the portal's services by
 * name. It holds "DataSettingManager".
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class DataGlobalDirectoryServer {
  private static Hashtable services = new Hashtable();

  static {
    services.put("DataSettingManager", new DataSettingManager());
  }

  public static Object get(String name) {
    return services.get(name);
  }
}
