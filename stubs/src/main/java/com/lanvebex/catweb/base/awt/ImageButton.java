/*
 * Stand-in for the portal's widget kit: the image button.
 * A plain AWT button showing its label, since the images are blank placeholders. It takes mouse and
 * keyboard and sends a real ActionEvent whose source is the button and whose command is its label.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Button;
import java.awt.Image;

public class ImageButton extends Button {

	/**
	 * @param highImage image under the mouse (not drawn)
	 * @param image image at rest (not drawn)
	 * @param label text shown on the button
	 */
	public ImageButton(Image highImage, Image image, String label) {
		super(label);
	}
}
