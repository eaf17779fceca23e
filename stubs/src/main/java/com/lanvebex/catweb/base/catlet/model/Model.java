/*
 * Stand-in for the portal host's CATlet framework: the marker interface of a CATlet model.
 */
package com.lanvebex.catweb.base.catlet.model;

public interface Model {
}
