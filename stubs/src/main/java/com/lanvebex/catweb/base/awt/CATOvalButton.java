/*
 * Stand-in for the portal's widget kit: the oval push button.
 * A plain AWT button, so it takes mouse and keyboard and sends a real ActionEvent whose source is
 * the button and whose command is its label.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Button;

public class CATOvalButton extends Button {

	/**
	 * @param label text of the button
	 * @param style style flag of the kit; the button looks the same either way here
	 */
	public CATOvalButton(String label, boolean style) {
		super(label);
	}
}
