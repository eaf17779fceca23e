/*
 * Stand-in for the product-data server's client services: the settings of the query tool. They
 * are portal settings, read through the portal's DataSettingManager; "True" means true.
 */
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

public class vpmSettingsServices {

  /** True when the query tool is wanted instead of the legacy query page. */
  public static boolean isNewQueryDialogRequired() {
    return isTrue("VPM1Query.NewQueryDialogRequired");
  }

  /** True when the environments are chosen through their projects. */
  public static boolean isProjectManagementRequired() {
    return isTrue("VPM1Query.ProjectManagementRequired");
  }

  private static boolean isTrue(String key) {
    DataSettingManager settings =
        (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
    if (settings == null) {
      return false;
    }
    String value = settings.get(key);
    return value != null && value.equalsIgnoreCase("True");
  }
}
