/*
 * Stand-in for the portal host's application controller: showCustomURL hands a URL to the
 * portal's browser, a host program; here the URL is printed.
 */
package com.lanvebex.catweb.portalDesktop.catlet;

public class ApplicationController {
  private static ApplicationController instance = new ApplicationController();

  public static ApplicationController getInstance() {
    return instance;
  }

  public void showCustomURL(String url) {
    System.out.println("showCustomURL: " + url);
  }
}
