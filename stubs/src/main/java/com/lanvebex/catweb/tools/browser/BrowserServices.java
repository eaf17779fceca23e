/*
 * Stand-in for the portal host's browser services: gives the file dialogs of the platform.
 */
package com.lanvebex.catweb.tools.browser;

import java.awt.FileDialog;
import java.awt.Frame;

public class BrowserServices {
  private static BrowserServices services = new BrowserServices();

  public static BrowserServices getBrowserServices() {
    return services;
  }

  public FileDialog newFileDialog(Frame parent, String title, int mode) {
    return new FileDialog(parent, title, mode);
  }
}
