/*
 * Stand-in for the portal host's application driver: the host's widget labels, read from the
 * PELanguageWidgets bundle. An unknown key gives the key itself.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PELanguage {
  private static ResourceBundle widgets =
      ResourceBundle.getBundle("com.lanvebex.catweb.classicVPM1.appDriver.PELanguageWidgets");

  public static String getWidgetsString(String key) {
    try {
      return widgets.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
