/*
 * Stand-in for the portal's widget kit: the scroller.
 * A container of one panel with scroll bars. add(Component) puts the child into an inner viewport
 * Panel, so child.getParent() is the viewport and child.getParent().getParent() is this scroller.
 * The child gets its preferred height and at least the viewport's width; a scroll bar shows only
 * when the child does not fit.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class Scroller extends Panel implements AdjustmentListener {

	private static final int BAR = 16;

	private Panel viewport = new Panel(null);
	private ScrollerBar vBar = new ScrollerBar(Scrollbar.VERTICAL);
	private ScrollerBar hBar = new ScrollerBar(Scrollbar.HORIZONTAL);

	public Scroller() {
		super(null);
		super.add(viewport);
		super.add(vBar);
		super.add(hBar);
		vBar.setVisible(false);
		hBar.setVisible(false);
		vBar.setUnitIncrement(10);
		hBar.setUnitIncrement(10);
		vBar.addAdjustmentListener(this);
		hBar.addAdjustmentListener(this);
	}

	/**
	 * Puts the component into the viewport, in place of the previous one.
	 */
	public Component add(Component comp) {
		viewport.removeAll();
		viewport.add(comp);
		invalidate();
		return comp;
	}

	/**
	 * Size of the visible part, scroll bars left out.
	 */
	public Dimension getViewportSize() {
		return viewport.getSize();
	}

	/**
	 * Lays the child out again, after it changed size.
	 */
	public void scroll() {
		invalidate();
		validate();
		doLayout();
		repaint();
	}

	private Component child() {
		return viewport.getComponentCount() > 0 ? viewport.getComponent(0) : null;
	}

	public Dimension getPreferredSize() {
		Component c = child();
		return (c == null) ? new Dimension(BAR, BAR) : c.getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return new Dimension(2 * BAR, 2 * BAR);
	}

	public void doLayout() {
		int w = getSize().width;
		int h = getSize().height;
		Component c = child();
		Dimension p = new Dimension(0, 0);

		// The child's preferred size may follow the viewport size, so it is asked again each time
		// the viewport shrinks for a bar.
		viewport.setSize(w, h);
		if (c != null) p = c.getPreferredSize();
		boolean needV = p.height > h;
		if (needV) {
			viewport.setSize(w - BAR, h);
			if (c != null) p = c.getPreferredSize();
		}
		boolean needH = p.width > viewport.getSize().width;
		if (needH && !needV && p.height > h - BAR) {
			needV = true;
			viewport.setSize(w - BAR, h);
			if (c != null) p = c.getPreferredSize();
		}
		int vw = w - (needV ? BAR : 0);
		int vh = h - (needH ? BAR : 0);
		viewport.setBounds(0, 0, vw, vh);

		if (vBar.isVisible() != needV) vBar.setVisible(needV);
		if (hBar.isVisible() != needH) hBar.setVisible(needH);
		if (needV) {
			vBar.setBounds(vw, 0, BAR, vh);
			vBar.setValues(vBar.getValue(), vh, 0, p.height);
			vBar.setBlockIncrement(Math.max(1, vh - 10));
		} else {
			vBar.setValue(0);
		}
		if (needH) {
			hBar.setBounds(0, vh, vw, BAR);
			hBar.setValues(hBar.getValue(), vw, 0, p.width);
			hBar.setBlockIncrement(Math.max(1, vw - 10));
		} else {
			hBar.setValue(0);
		}
		if (c != null) {
			c.setBounds(-hBar.getValue(), -vBar.getValue(), Math.max(p.width, vw), p.height);
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		Component c = child();
		if (c != null) {
			c.setLocation(-hBar.getValue(), -vBar.getValue());
		}
	}
}
