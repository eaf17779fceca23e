/*
 * Stand-in for the portal's widget kit: one entry of a ComboBox2 drop-down list.
 */
package com.lanvebex.catweb.misc.panel;

public class ComboElement {

	private String label;

	public ComboElement(String label) {
		this.label = (label == null) ? "" : label;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return label;
	}
}
