/*
 * Stand-in for the portal host's user settings: the error of a setting that cannot be read or
 * written.
 */
package com.lanvebex.catweb.base.settings;

public class SettingException extends Exception {
  public SettingException(String message) {
    super(message);
  }
}
