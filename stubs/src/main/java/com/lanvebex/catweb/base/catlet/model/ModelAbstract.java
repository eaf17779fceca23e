/*
 * Stand-in for the portal host's CATlet framework: the base of a CATlet model. It keeps the
 * property-change listeners (the views).
 */
package com.lanvebex.catweb.base.catlet.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class ModelAbstract implements Model {
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);

  public ModelAbstract() {
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }
}
