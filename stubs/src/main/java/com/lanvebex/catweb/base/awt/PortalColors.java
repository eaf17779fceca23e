/*
 * Stand-in for the portal host's look: the portal's colours by key. An unknown key gives null.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.util.Hashtable;

public class PortalColors {
  private static Hashtable colors = new Hashtable();

  static {
    colors.put("Dialog.Background", new Color(224, 224, 224));
  }

  public static Color getColor(String key) {
    return (Color) colors.get(key);
  }
}
