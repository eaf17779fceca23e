/*
 * Stand-in for the portal host's CATlet framework: the base of a CATlet, an application the
 * portal desktop loads as a bean. The host sets its parameters, calls start(), shows it in a
 * window and calls stop() then cleanup() when it is closed.
 */
package com.lanvebex.catweb.base.catlet;

import com.lanvebex.catweb.base.awt.AWTToolbarContainer;
import com.lanvebex.catweb.base.catlet.model.Model;
import com.lanvebex.catweb.base.catlet.view.ViewInterface;

public class CATlet extends AWTToolbarContainer {
  protected Model[] models;
  protected ViewInterface[] views;

  public CATlet() {
  }

  public void start() {
  }

  public void stop() {
  }

  public void cleanup() {
  }

  public void activate() {
  }

  public void deactivate() {
  }
}
