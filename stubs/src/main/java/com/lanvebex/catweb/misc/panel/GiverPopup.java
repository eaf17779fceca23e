/*
 * Stand-in for the portal's widget kit: what a Sheet asks for its right-click menus.
 */
package com.lanvebex.catweb.misc.panel;

import java.awt.PopupMenu;

public interface GiverPopup {

	/** Menu for a right-click on selected rows; null shows nothing */
	PopupMenu getPopup();

	/** Menu for a right-click on a column title; null shows nothing */
	PopupMenu getColumnPopup();
}
