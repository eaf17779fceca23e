/*
 * Stand-in for the portal's widget kit: the text of one Sheet cell (or column title).
 */
package com.lanvebex.catweb.misc.panel;

public class CellString {

	private String text;

	public CellString(String text) {
		setText(text);
	}

	public void setText(String text) {
		this.text = (text == null) ? "" : text;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
