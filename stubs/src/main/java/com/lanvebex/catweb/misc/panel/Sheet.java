/*
 * Stand-in for the portal's widget kit: the sheet.
 * A grid of text cells with a title row and selectable rows (several at once with multi-select:
 * Ctrl-click adds or removes a row, Shift-click takes a range). Rows are kept in the order added ("row as added"); the grid shows them in the order
 * of the line mapping ("row as shown"), which Sort and setLineMapping change. setCell takes the
 * row as added.
 *
 * Geometry. The grid is one inner component, getComponent(0) of the sheet, at the sheet's top left
 * corner (0, 0); the vertical ScrollerBar (getVScroll()) is on its right and a horizontal
 * scroll bar under it. In the grid's own coordinates, in pixels:
 * - the title row takes y = 0 .. TITLE_HEIGHT - 1 (TITLE_HEIGHT = 20);
 * - the shown row r takes y = TITLE_HEIGHT + (r - getVScroll().getValue()) * ROW_HEIGHT, for
 *   ROW_HEIGHT pixels (ROW_HEIGHT = 18); getVScroll().getValue() is the first row shown;
 * - columns go left to right from x = 0 (from x = LINE_TITLE_WIDTH = 40 when
 *   setLineTitleVisible(true) shows the row numbers), minus the horizontal scroll (0 until the user
 *   scrolls). A new column is DEFAULT_WIDTH = 100 wide; preferredLayout() sets each column to
 *   max(60, 8 * n + 16) pixels, at most 400, where n is the length in characters of its longest
 *   text (the title counted 3 characters longer, for the sort arrow).
 * So, without scrolling and row numbers, the middle of cell (column c, shown row r) is at
 * x = (widths of the columns before c) + width(c) / 2, y = 20 + 18 * r + 9; x = 5 always falls in
 * column 0.
 *
 * Mouse (MOUSE_PRESSED events on the grid, as a test can dispatch them):
 * - clickCount 1 on a row selects it (with Ctrl / Shift as above);
 * - clickCount 2 on a row selects it if it is not, then sends the action command "DoubleClick";
 *   getClick() then gives x = column (-1 right of the last column) and y = the row as shown;
 * - clickCount 2 on a column title sends "DoubleClick" with getClick() = (column, -1);
 *   nothing is sent below the last row or right of the last title;
 * - the right button (BUTTON3, or a popup trigger) on a row makes it the selection unless it is
 *   already selected, asks the GiverPopup of setSelViewcallback for getPopup() and shows that
 *   menu there (on a title: getColumnPopup()); a null menu shows nothing.
 */
package com.lanvebex.catweb.misc.panel;

import com.lanvebex.catweb.base.awt.ScrollerBar;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Vector;

public class Sheet extends Panel implements AdjustmentListener {

	public static final int TITLE_HEIGHT = 20;
	public static final int ROW_HEIGHT = 18;
	public static final int LINE_TITLE_WIDTH = 40;
	public static final int DEFAULT_WIDTH = 100;

	/** Column titles, CellStrings */
	private Vector titles = new Vector();
	/** Column widths, Integers */
	private Vector widths = new Vector();
	/** Rows as added, each a Vector of CellStrings, one per column */
	private Vector rows = new Vector();
	/** For each shown row, the index (Integer) of the row as added */
	private Vector lineMapping = new Vector();
	/** Selected rows, by index as added */
	private BitSet selected = new BitSet();
	/** Shown row where the last plain or Ctrl click happened, start of a Shift range */
	private int anchor = -1;

	private Point click = null;
	private ActionListener actionListener = null;
	private GiverPopup giver = null;
	private boolean multiSelect = false;
	private boolean modeLight = true;
	private boolean lineTitleVisible = true;
	private int gridFormat = 0;
	private int selectionMode = 0;

	private Grid grid = new Grid();
	private ScrollerBar vScroll = new ScrollerBar(Scrollbar.VERTICAL) {
		// Another sheet's bar may be moved from code: the grid follows it.
		public void setValue(int v) {
			super.setValue(v);
			grid.repaint();
		}
	};
	private Scrollbar hScroll = new Scrollbar(Scrollbar.HORIZONTAL);

	/**
	 * @param nbCol columns to start with
	 * @param nbRow empty rows to start with
	 */
	public Sheet(int nbCol, int nbRow) {
		super(new BorderLayout());
		add(grid, BorderLayout.CENTER);
		add(vScroll, BorderLayout.EAST);
		add(hScroll, BorderLayout.SOUTH);
		vScroll.addAdjustmentListener(this);
		hScroll.addAdjustmentListener(this);
		hScroll.setUnitIncrement(10);
		for (int i = 0; i < nbCol; i++) addColumn();
		for (int i = 0; i < nbRow; i++) addRow();
	}

	// ---------------------------------------------------------------- settings

	public void setMultiSelect(boolean b) {
		multiSelect = b;
	}

	/** Light mode draws flat titles; out of it the titles are raised. */
	public void unsetModeLight() {
		modeLight = false;
	}

	/** 0 draws the lines between cells; any other format draws none. */
	public void setGridFormat(int format) {
		gridFormat = format;
	}

	/** Kept for the callers: only whole rows are selected here. */
	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	/** true shows the row numbers in a column at the left. */
	public void setLineTitleVisible(boolean b) {
		lineTitleVisible = b;
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void setSelViewcallback(GiverPopup g) {
		giver = g;
	}

	// ---------------------------------------------------------------- content

	public void addColumn() {
		titles.addElement(new CellString(""));
		widths.addElement(Integer.valueOf(DEFAULT_WIDTH));
		for (int i = 0; i < rows.size(); i++) {
			((Vector) rows.elementAt(i)).addElement(new CellString(""));
		}
	}

	public void addRow() {
		Vector row = new Vector();
		for (int i = 0; i < titles.size(); i++) {
			row.addElement(new CellString(""));
		}
		rows.addElement(row);
		lineMapping.addElement(Integer.valueOf(rows.size() - 1));
	}

	/**
	 * @param col column
	 * @param row row as added
	 */
	public void setCell(int col, int row, CellString cell) {
		((Vector) rows.elementAt(row)).setElementAt(cell, col);
	}

	public CellString getTitleColumn(int col) {
		return (CellString) titles.elementAt(col);
	}

	public void removeAllRows() {
		rows.removeAllElements();
		lineMapping.removeAllElements();
		selected = new BitSet();
		anchor = -1;
		click = null;
		vScroll.setValue(0);
		refresh();
	}

	public void removeAllColumns() {
		titles.removeAllElements();
		widths.removeAllElements();
		for (int i = 0; i < rows.size(); i++) {
			((Vector) rows.elementAt(i)).removeAllElements();
		}
		hScroll.setValue(0);
		refresh();
	}

	private String text(int added, int col) {
		return ((CellString) ((Vector) rows.elementAt(added)).elementAt(col)).getText();
	}

	private int width(int col) {
		return ((Integer) widths.elementAt(col)).intValue();
	}

	private int totalWidth() {
		int w = lineTitleVisible ? LINE_TITLE_WIDTH : 0;
		for (int i = 0; i < widths.size(); i++) w += width(i);
		return w;
	}

	/**
	 * Sizes each column to its longest text (see the geometry at the top).
	 */
	public void preferredLayout() {
		for (int c = 0; c < titles.size(); c++) {
			int n = getTitleColumn(c).getText().length() + 3;
			for (int r = 0; r < rows.size(); r++) {
				n = Math.max(n, text(r, c).length());
			}
			widths.setElementAt(Integer.valueOf(Math.min(400, Math.max(60, 8 * n + 16))), c);
		}
		invalidate();
		refresh();
	}

	/**
	 * Updates the scroll bars and paints the grid again.
	 */
	public void refresh() {
		updateScrollbars();
		grid.repaint();
	}

	private int visibleRows() {
		return Math.max(1, (grid.getSize().height - TITLE_HEIGHT) / ROW_HEIGHT);
	}

	private void updateScrollbars() {
		int visible = visibleRows();
		vScroll.setValues(vScroll.getValue(), visible, 0, lineMapping.size());
		vScroll.setBlockIncrement(visible);
		int gw = Math.max(1, grid.getSize().width);
		hScroll.setValues(hScroll.getValue(), gw, 0, Math.max(gw, totalWidth()));
		hScroll.setBlockIncrement(gw);
	}

	public void doLayout() {
		super.doLayout();
		updateScrollbars();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		grid.repaint();
	}

	public ScrollerBar getVScroll() {
		return vScroll;
	}

	// ---------------------------------------------------------------- order and selection

	/**
	 * Orders the shown rows by the text of a column; rows with the same text keep their order.
	 */
	public void Sort(int col, boolean ascending) {
		int n = lineMapping.size();
		for (int i = 1; i < n; i++) {
			Integer cur = (Integer) lineMapping.elementAt(i);
			String key = text(cur.intValue(), col);
			int j = i - 1;
			while (j >= 0) {
				int cmp = text(((Integer) lineMapping.elementAt(j)).intValue(), col).compareTo(key);
				if (ascending ? cmp <= 0 : cmp >= 0) break;
				lineMapping.setElementAt(lineMapping.elementAt(j), j + 1);
				j--;
			}
			lineMapping.setElementAt(cur, j + 1);
		}
		anchor = -1;
		grid.repaint();
	}

	/**
	 * @return for each shown row, the index (Integer) of the row as added; a copy
	 */
	public Vector getLineMapping() {
		return (Vector) lineMapping.clone();
	}

	/**
	 * Shows the rows in the given order (a Vector of Integer row indexes as added).
	 */
	public void setLineMapping(Vector mapping) {
		lineMapping = (Vector) mapping.clone();
		anchor = -1;
		refresh();
	}

	/**
	 * @return the selected rows as added, in the order shown; an empty array when none
	 */
	public int[] getResultLineSelection() {
		Vector v = new Vector();
		for (int i = 0; i < lineMapping.size(); i++) {
			Integer added = (Integer) lineMapping.elementAt(i);
			if (selected.get(added.intValue())) v.addElement(added);
		}
		int[] result = new int[v.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return result;
	}

	public void unselectAll() {
		selected = new BitSet();
		anchor = -1;
		grid.repaint();
	}

	/**
	 * @return where the last double-click happened: x the column, y the row as shown, y < 0 on a
	 *         title; null before any
	 */
	public Point getClick() {
		return click;
	}

	private int addedAt(int shown) {
		return ((Integer) lineMapping.elementAt(shown)).intValue();
	}

	private void selectOnly(int shown) {
		selected = new BitSet();
		selected.set(addedAt(shown));
		anchor = shown;
	}

	private void fire(String command, int modifiers) {
		ActionListener l = actionListener;
		if (l != null) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, modifiers));
		}
	}

	private int columnAt(int x) {
		int left = -hScroll.getValue() + (lineTitleVisible ? LINE_TITLE_WIDTH : 0);
		for (int c = 0; c < widths.size(); c++) {
			if (x >= left && x < left + width(c)) return c;
			left += width(c);
		}
		return -1;
	}

	private void showPopup(PopupMenu menu, int x, int y) {
		if (menu == null) return;
		grid.add(menu);
		if (grid.isShowing()) menu.show(grid, x, y);
	}

	private void mousePressed(MouseEvent e) {
		grid.requestFocus();
		int x = e.getX();
		int y = e.getY();
		int col = columnAt(x);
		boolean right = e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3
				|| (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

		if (y < TITLE_HEIGHT) {
			if (right) {
				if (giver != null) showPopup(giver.getColumnPopup(), x, y);
			} else if (e.getClickCount() >= 2 && col >= 0) {
				click = new Point(col, -1);
				fire("DoubleClick", e.getModifiers());
			}
			return;
		}

		int shown = vScroll.getValue() + (y - TITLE_HEIGHT) / ROW_HEIGHT;
		if (shown >= lineMapping.size()) return;
		int added = addedAt(shown);

		if (right) {
			if (!selected.get(added)) selectOnly(shown);
			grid.repaint();
			if (giver != null) showPopup(giver.getPopup(), x, y);
		} else if (e.getClickCount() >= 2) {
			if (!selected.get(added)) selectOnly(shown);
			grid.repaint();
			click = new Point(col, shown);
			fire("DoubleClick", e.getModifiers());
		} else if (multiSelect && e.isShiftDown() && anchor >= 0 && anchor < lineMapping.size()) {
			selected = new BitSet();
			for (int i = Math.min(anchor, shown); i <= Math.max(anchor, shown); i++) {
				selected.set(addedAt(i));
			}
			grid.repaint();
		} else if (multiSelect && e.isControlDown()) {
			if (selected.get(added)) {
				selected.clear(added);
			} else {
				selected.set(added);
			}
			anchor = shown;
			grid.repaint();
		} else {
			selectOnly(shown);
			grid.repaint();
		}
	}

	// ---------------------------------------------------------------- drawing

	/**
	 * The grid itself: paints the titles and the shown rows and takes the mouse.
	 */
	private class Grid extends Canvas {

		private Image buffer = null;

		Grid() {
			setBackground(Color.white);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					Sheet.this.mousePressed(e);
				}
			});
		}

		public Dimension getPreferredSize() {
			return new Dimension(Math.min(600, Math.max(100, totalWidth())),
					TITLE_HEIGHT + 8 * ROW_HEIGHT);
		}

		public Dimension getMinimumSize() {
			return new Dimension(60, TITLE_HEIGHT + 2 * ROW_HEIGHT);
		}

		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics screen) {
			Dimension d = getSize();
			if (d.width <= 0 || d.height <= 0) return;
			if (buffer == null || buffer.getWidth(null) != d.width
					|| buffer.getHeight(null) != d.height) {
				buffer = createImage(d.width, d.height);
				if (buffer == null) return;
			}
			Graphics g = buffer.getGraphics();
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			int base = (ROW_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
			g.setColor(Color.white);
			g.fillRect(0, 0, d.width, d.height);

			int x0 = -hScroll.getValue();
			int right = x0 + totalWidth();
			int y = TITLE_HEIGHT;
			for (int r = vScroll.getValue(); r < lineMapping.size() && y < d.height; r++) {
				int added = addedAt(r);
				if (added >= rows.size()) break;
				boolean sel = selected.get(added);
				if (sel) {
					g.setColor(SystemColor.textHighlight);
					g.fillRect(x0, y, right - x0, ROW_HEIGHT);
				}
				int x = x0;
				if (lineTitleVisible) {
					g.setColor(Color.lightGray);
					g.fillRect(x, y, LINE_TITLE_WIDTH, ROW_HEIGHT);
					g.setColor(Color.black);
					g.drawString(String.valueOf(r + 1), x + 4, y + base);
					x += LINE_TITLE_WIDTH;
				}
				for (int c = 0; c < widths.size(); c++) {
					int w = width(c);
					Graphics cg = g.create(x, y, w - 1, ROW_HEIGHT);
					cg.setColor(sel ? SystemColor.textHighlightText : Color.black);
					cg.drawString(text(added, c), 4, base);
					cg.dispose();
					x += w;
					if (gridFormat == 0) {
						g.setColor(Color.lightGray);
						g.drawLine(x - 1, y, x - 1, y + ROW_HEIGHT - 1);
					}
				}
				if (gridFormat == 0) {
					g.setColor(Color.lightGray);
					g.drawLine(x0, y + ROW_HEIGHT - 1, right - 1, y + ROW_HEIGHT - 1);
				}
				y += ROW_HEIGHT;
			}

			// Title row, over the rows
			int tbase = (TITLE_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, d.width, TITLE_HEIGHT);
			int x = x0;
			if (lineTitleVisible) {
				if (!modeLight) g.draw3DRect(x, 0, LINE_TITLE_WIDTH - 1, TITLE_HEIGHT - 1, true);
				x += LINE_TITLE_WIDTH;
			}
			for (int c = 0; c < titles.size(); c++) {
				int w = width(c);
				g.setColor(Color.lightGray);
				if (modeLight) {
					g.setColor(Color.gray);
					g.drawLine(x + w - 1, 0, x + w - 1, TITLE_HEIGHT - 1);
				} else {
					g.draw3DRect(x, 0, w - 1, TITLE_HEIGHT - 1, true);
				}
				Graphics cg = g.create(x, 0, w - 1, TITLE_HEIGHT);
				cg.setColor(Color.black);
				cg.drawString(getTitleColumn(c).getText(), 4, tbase);
				cg.dispose();
				x += w;
			}
			g.dispose();
			screen.drawImage(buffer, 0, 0, null);
		}
	}
}
