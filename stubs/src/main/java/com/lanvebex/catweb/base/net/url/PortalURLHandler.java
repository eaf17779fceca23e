/*
 * Stand-in for the portal host's URL services: a component that handles portal URLs sent to it.
 */
package com.lanvebex.catweb.base.net.url;

public interface PortalURLHandler {
  public void handlePortalURL(PortalURL[] portalURLs);
}
