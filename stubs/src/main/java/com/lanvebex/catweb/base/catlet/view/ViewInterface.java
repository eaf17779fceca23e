/*
 * Stand-in for the portal host's CATlet framework: a CATlet view. It listens to its model and
 * gives the component that the CATlet shows.
 */
package com.lanvebex.catweb.base.catlet.view;

import java.awt.Component;
import java.beans.PropertyChangeListener;

public interface ViewInterface extends PropertyChangeListener {
  public Component getGUI();
}
