/*
 * Stand-in for the portal's widget kit: the titled border panel.
 * A Panel that draws a frame with the text of setDALBorder on its top line; its insets leave room
 * for the frame and the title.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel {

	private int margin;
	private String title = "";

	/**
	 * @param margin space in pixels between the panel's edge and the frame
	 */
	public BorderPanel(int margin) {
		super();
		this.margin = margin;
	}

	/**
	 * Sets the text written on the frame's top line.
	 */
	public void setDALBorder(String title) {
		this.title = (title == null) ? "" : title;
		repaint();
	}

	private FontMetrics metrics() {
		Font f = getFont();
		if (f == null) {
			f = new Font("Dialog", Font.PLAIN, 12);
		}
		return getFontMetrics(f);
	}

	public Insets getInsets() {
		// The top keeps the title's height even without a title, so the layout does not move
		// when the title is set.
		int h = metrics().getHeight();
		return new Insets(margin + h + 2, margin + 5, margin + 5, margin + 5);
	}

	public void paint(Graphics g) {
		FontMetrics fm = metrics();
		int w = getSize().width;
		int h = getSize().height;
		int top = margin + fm.getHeight() / 2;

		// Etched frame: a dark line with a light one next to it
		g.setColor(Color.gray);
		g.drawRect(margin, top, w - 2 * margin - 2, h - top - margin - 2);
		g.setColor(Color.white);
		g.drawRect(margin + 1, top + 1, w - 2 * margin - 2, h - top - margin - 2);

		if (title.length() > 0) {
			int tx = margin + 8;
			g.setColor(getBackground());
			g.fillRect(tx - 2, margin, fm.stringWidth(title) + 4, fm.getHeight());
			g.setColor(getForeground() == null ? Color.black : getForeground());
			g.setFont(fm.getFont());
			g.drawString(title, tx, margin + fm.getAscent());
		}
		super.paint(g);
	}
}
