/*
 * Stand-in for the portal host's helpers: sends a portal URL to the portal desktop, which opens
 * the bean it names.
 */
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.portalDesktop.PortalDesktop;

public class ApplicationPortalURLHelper {
  public ApplicationPortalURLHelper() {
  }

  public void firePortalURLEvent(String url) {
    PortalDesktop.openBean(url);
  }
}
