/*
 * Stand-in for the portal host's widget kit: the container a CATlet is drawn in. A panel with a
 * BorderLayout; a component added without a constraint fills its centre.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.BorderLayout;
import java.awt.Panel;

public class AWTToolbarContainer extends Panel {
  public AWTToolbarContainer() {
    super(new BorderLayout());
  }
}
