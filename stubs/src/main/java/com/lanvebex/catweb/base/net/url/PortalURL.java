/*
 * Stand-in for the portal host's URL services: a portal URL. Besides the usual protocols it
 * takes the bean form, bean://<class>?param=value&..., that opens a CATlet. A malformed URL
 * throws.
 */
package com.lanvebex.catweb.base.net.url;

import java.net.MalformedURLException;
import java.net.URL;

public class PortalURL {
  private static final String BEAN_PROTOCOL = "bean://";

  private String spec;

  public PortalURL(String spec) throws MalformedURLException {
    if (spec == null) {
      throw new MalformedURLException("null URL");
    }
    if (spec.startsWith(BEAN_PROTOCOL)) {
      if (spec.length() == BEAN_PROTOCOL.length()) {
        throw new MalformedURLException("no bean class in " + spec);
      }
    } else {
      // any other protocol must be one the platform knows
      new URL(spec);
    }
    this.spec = spec;
  }

  public String toString() {
    return spec;
  }
}
