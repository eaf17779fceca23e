/*
 * Stand-in for the portal host's application controller: showCustomURL hands a URL to the
 * portal's browser, a host program; here the URL is printed and recorded.
 */
package com.lanvebex.catweb.portalDesktop.catlet;

import java.util.Vector;

public class ApplicationController {
  private static ApplicationController instance = new ApplicationController();

  private Vector shownURLs = new Vector();

  public static ApplicationController getInstance() {
    return instance;
  }

  public void showCustomURL(String url) {
    System.out.println("showCustomURL: " + url);
    shownURLs.addElement(url);
  }

  /** The URLs shown so far, oldest first. */
  public Vector getShownURLs() {
    return shownURLs;
  }
}
