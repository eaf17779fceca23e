/*
 * Stand-in for the portal host's URL services: encoding of a value put in a portal URL
 * (UTF-8 URL encoding; the launcher decodes it with java.net.URLDecoder).
 */
package com.lanvebex.catweb.base.net.url.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLStringServices {
  public static String encode(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always there
      throw new RuntimeException(e.toString());
    }
  }
}
