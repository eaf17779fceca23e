/*
 * Stand-in for the portal's widget kit: the split panel.
 * Two components and a divider the user drags with the mouse.
 * - Not vertical (the default): the left component ABOVE the right one; the divider location is
 *   the y, in pixels, where the left component ends and the divider starts.
 * - Vertical: side by side, left and right; the divider location is an x in pixels.
 * setDividerLocation clamps the location into the panel. Before the panel has a size there is
 * nothing to clamp into: the request is dropped, and the first layout puts the divider at the
 * left component's preferred height (width when vertical). setOneView(true) shows the left
 * component alone over the whole panel.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class SplitPanel extends Panel {

	/** Thickness of the divider in pixels */
	private static final int DIVIDER = 6;

	private Component left = null;
	private Component right = null;
	private Canvas divider = new Canvas();
	private boolean vertical = false;
	private boolean oneView = false;
	/** Divider location; -1 until the first layout with a size */
	private int location = -1;

	public SplitPanel() {
		super(null);
		add(divider);
		divider.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		divider.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				moveDivider(e);
			}
		});
		divider.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				moveDivider(e);
			}
		});
	}

	private void moveDivider(MouseEvent e) {
		if (vertical) {
			setDividerLocation(divider.getLocation().x + e.getX() - DIVIDER / 2);
		} else {
			setDividerLocation(divider.getLocation().y + e.getY() - DIVIDER / 2);
		}
	}

	public void addLeftComponent(Component c) {
		if (left != null) remove(left);
		left = c;
		add(c);
		invalidate();
	}

	public void addRightComponent(Component c) {
		if (right != null) remove(right);
		right = c;
		add(c);
		invalidate();
	}

	/**
	 * @param b true shows only the left component
	 */
	public void setOneView(boolean b) {
		oneView = b;
		invalidate();
		validate();
	}

	/**
	 * @param b true places the components side by side, false the left one above the right one
	 */
	public void setLayoutVertical(boolean b) {
		vertical = b;
		divider.setCursor(Cursor.getPredefinedCursor(b ? Cursor.E_RESIZE_CURSOR
				: Cursor.N_RESIZE_CURSOR));
		invalidate();
		validate();
	}

	public boolean isLayoutVertical() {
		return vertical;
	}

	private int extent() {
		return vertical ? getSize().width : getSize().height;
	}

	private int clamp(int loc) {
		return Math.max(0, Math.min(loc, extent() - DIVIDER));
	}

	private int preferredLocation() {
		if (left == null) return 0;
		Dimension d = left.getPreferredSize();
		return vertical ? d.width : d.height;
	}

	public int getDividerLocation() {
		if (extent() <= 0) return (location >= 0) ? location : preferredLocation();
		if (location < 0) location = clamp(preferredLocation());
		return clamp(location);
	}

	public void setDividerLocation(int loc) {
		if (extent() <= 0) return;
		location = clamp(loc);
		invalidate();
		validate();
		repaint();
	}

	public void setWorkingPanelBackground(Color c) {
		setBackground(c);
		divider.setBackground(c);
	}

	public Dimension getPreferredSize() {
		Dimension l = (left == null) ? new Dimension(0, 0) : left.getPreferredSize();
		Dimension r = (right == null || oneView) ? new Dimension(0, 0) : right.getPreferredSize();
		int d = oneView ? 0 : DIVIDER;
		if (vertical) {
			return new Dimension(l.width + d + r.width, Math.max(l.height, r.height));
		}
		return new Dimension(Math.max(l.width, r.width), l.height + d + r.height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(DIVIDER * 5, DIVIDER * 5);
	}

	public void doLayout() {
		int w = getSize().width;
		int h = getSize().height;
		if (oneView) {
			if (left != null) left.setBounds(0, 0, w, h);
			if (right != null) right.setVisible(false);
			divider.setVisible(false);
			return;
		}
		if (right != null && !right.isVisible()) right.setVisible(true);
		if (!divider.isVisible()) divider.setVisible(true);
		int loc = getDividerLocation();
		int rest = Math.max(0, extent() - loc - DIVIDER);
		if (vertical) {
			if (left != null) left.setBounds(0, 0, loc, h);
			divider.setBounds(loc, 0, DIVIDER, h);
			if (right != null) right.setBounds(loc + DIVIDER, 0, rest, h);
		} else {
			if (left != null) left.setBounds(0, 0, w, loc);
			divider.setBounds(0, loc, w, DIVIDER);
			if (right != null) right.setBounds(0, loc + DIVIDER, w, rest);
		}
	}
}
