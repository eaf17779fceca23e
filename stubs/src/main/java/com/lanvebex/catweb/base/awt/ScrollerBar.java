/*
 * Stand-in for the portal's widget kit: the scroll bar.
 * A plain AWT Scrollbar: the user moves it by mouse or keyboard and its adjustment listeners hear
 * of it; setValue from code notifies no one.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Scrollbar;

public class ScrollerBar extends Scrollbar {

	/**
	 * @param orientation Scrollbar.VERTICAL or Scrollbar.HORIZONTAL
	 */
	public ScrollerBar(int orientation) {
		super(orientation);
	}
}
