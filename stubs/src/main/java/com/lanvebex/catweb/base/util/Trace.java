/*
 * Stand-in for the portal host's trace service: one named trace per component. Its lines are
 * printed on the console only when tracing is on (system property catweb.trace=true).
 */
package com.lanvebex.catweb.base.util;

import java.util.Hashtable;

public class Trace {
  private static Hashtable traces = new Hashtable();

  private String name;

  private Trace(String name) {
    this.name = name;
  }

  public static synchronized Trace getInstance(String name) {
    Trace trace = (Trace) traces.get(name);
    if (trace == null) {
      trace = new Trace(name);
      traces.put(name, trace);
    }
    return trace;
  }

  public void println(String line) {
    if (Boolean.getBoolean("catweb.trace")) {
      System.out.println("[" + name + "] " + line);
    }
  }
}
