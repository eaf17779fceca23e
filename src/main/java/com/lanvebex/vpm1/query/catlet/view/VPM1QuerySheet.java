/*
 * Wraps one Sheet grid in a titled border. For each row, it also keeps a hidden identifier that
 * turns selected rows into PELeaf objects. Double-clicking a column title sorts by that column,
 * switches the sort direction and tags the title with an arrow. It then sends SORT_COLUMN to its
 * listeners. Double-clicking a row bookmarks the selection. Events from the grid are passed on to
 * the listeners, either as that sort event or as a copy of the received event with this sheet as
 * source.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.ScrollerBar;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmQueryServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.helpers.ApplicationMenuHelper;
import com.lanvebex.catweb.misc.panel.CellString;
import com.lanvebex.catweb.misc.panel.GiverPopup;
import com.lanvebex.catweb.misc.panel.Sheet;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * This panel displays the result of a VPM1 query
 */
public class VPM1QuerySheet extends Panel implements ActionListener,
		GiverPopup {

	/** Trace */
	private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

	/** Color */
	private Color backGroundColor = PortalColors.getColor("Dialog.Background");

	/** Strings */
	private String l_Result_str = VPM1QueryLanguage
			.getWidgetsString("l_Result");

	/**
	 * Its border title is set from the last entry of the titles given to setResult.
	 */
	private BorderPanel resultBorder = new BorderPanel(4);

	/* Conteneur */
	private Sheet sheetResult = null;

	/**
	 * One entry per row, in the order rows were added, holding either a String identifier or a
	 * PELeaf. It is indexed by the indices that getResultLineSelection returns.
	 */
	private Vector objectUUID = new Vector();

	/**
	 * One flag per shown column; true means the next sort of that column is ascending. It is null
	 * until setResult and is set to null again by clear.
	 */
	private boolean[] colSortAscending = null;

	/**
	 * Plain column titles without the arrow, used to restore a title when another column gets
	 * sorted.
	 */
	private Vector colTitles = null;

	/**
	 * Index of the column whose title may carry the sort arrow.
	 */
	private int lastSortedCol = 0;

	/**
	 * AWTEventMulticaster chain, null while no listener is registered.
	 */
	private ActionListener actionListeners = null;

	/**
	 * Constructor help to create the Object.
	 */
	public VPM1QuerySheet() {
		super();
		vpmTrace.println("VPM1QuerySheet::VPM1QuerySheet");

		// Widgets layout
		GridBagLayout gbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(2, 2, 2, 2);
		setLayout(gbag);
		resultBorder.setLayout(gbag);
		gbag.setConstraints(resultBorder, gbc);
		this.add(resultBorder);

		// Sheet
		sheetResult = new Sheet(0, 0);
		sheetResult.setMultiSelect(true);
		sheetResult.unsetModeLight();
		sheetResult.setGridFormat(0);
		sheetResult.setSelectionMode(1);
		sheetResult.setLineTitleVisible(false);
		// This sheet receives the grid's actions and is passed as the selection-view callback,
		// through its GiverPopup methods.
		sheetResult.addActionListener(this);
		sheetResult.setSelViewcallback(this);
		gbag.setConstraints(sheetResult, gbc);
		resultBorder.add(sheetResult);
	}
	
	  public void setTitle(String newTitle) 
	  {
		vpmTrace.println("VPM1QuerySheet::setTitle");
		resultBorder.setDALBorder(new String(newTitle));
        
	  }

	/**
	 * Clear Method.
	 */
	public void clear() {
		vpmTrace.println("VPM1QuerySheet::clear");
		sheetResult.removeAllRows();
		sheetResult.removeAllColumns();
		objectUUID.removeAllElements();
		colTitles = null;
		lastSortedCol = 0;
		colSortAscending = null;
	}

	/**
	 * The result panel syncs scrolling through this vertical scroller.
	 */
	public ScrollerBar getScrollerBar() {
		vpmTrace.println("VPM1QuerySheet::getScrollerBar");
		return sheetResult.getVScroll();
	}

	/**
	 * With n titles, the first n-1 become columns and the last becomes the border title. Each row
	 * needs at least n elements: the first n-1 are shown as strings and element n-1 is kept as the
	 * row's identifier. For example, titles [Name, Rev, Parts] give columns Name and Rev and the
	 * border title "Parts". A row [A, 01, id] shows A and 01 and stores id.
	 */
	public void setResult(Vector result, Vector resultTitles) {
		vpmTrace.println("VPM1QuerySheet::setResult");
		int i = 0;

		sheetResult.unselectAll();

		sheetResult.removeAllRows();
		sheetResult.removeAllColumns();
		objectUUID.removeAllElements();
		colTitles = null;
		lastSortedCol = 0;

		int l_nbCol = resultTitles.size();
		colTitles = new Vector((l_nbCol - 1));
		colSortAscending = new boolean[l_nbCol - 1];
		for (i = 0; i < l_nbCol - 1; i++) {
			colTitles.addElement(resultTitles.elementAt(i));
			sheetResult.addColumn();
			// Every column starts with an ascending first sort.
			colSortAscending[i] = true;
			((CellString) (sheetResult.getTitleColumn(i)))
					.setText((String) resultTitles.elementAt(i));
		}

		if (l_nbCol > 0) {
			setTitle((String)resultTitles.elementAt(l_nbCol - 1));
		}

		int l_nbRow = result.size();

		for (int j = 0; j < l_nbRow; j++) {
			Vector currentRow = (Vector) result.elementAt(j);
			sheetResult.addRow();
			for (i = 0; i < l_nbCol - 1; i++) 
			{
				sheetResult.setCell(i, j, new CellString((String) currentRow
						.elementAt(i)));
			}
			// Identifiers are appended in row order, so objectUUID index j belongs to row j.
			objectUUID.addElement(currentRow.elementAt(l_nbCol - 1));
		}

		sheetResult.preferredLayout();
		sheetResult.refresh();

	}


	/**
	 * Maps selected row indices to stored identifiers and returns null for null input. An index
	 * past the end yields "", and an element that is neither String nor PELeaf is skipped. For
	 * example, stored [u0, u1] and indices [1, 5] give [u1, ""].
	 */
	public Vector getObjectUUID(int[] selIndex) {
		vpmTrace.println("VPM1QuerySheet::getObjectUUID");
		if (selIndex == null)
			return null;

		int nSelet = selIndex.length;
		Vector selObjectPELeaf = new Vector();
		for (int i = 0; i < nSelet; i++) {
			if (selIndex[i] >= objectUUID.size()) {
				// Not realistic
				selObjectPELeaf.addElement(new String(""));
			} else {
				if (objectUUID.elementAt(selIndex[i]) instanceof String) {
					selObjectPELeaf.addElement(objectUUID
							.elementAt(selIndex[i]));
				} else if (objectUUID.elementAt(selIndex[i]) instanceof PELeaf) {
					selObjectPELeaf.addElement(objectUUID
							.elementAt(selIndex[i]));
				}
			}
		}

		return selObjectPELeaf;
	}

	/**
	 * Multiple case with double simple click
	 */
	
	public void actionPerformed(ActionEvent e) {
		vpmTrace.println("VPM1QuerySheet::actionPerformed");

		ActionEvent propEvent = null;

		if (e.getSource() == sheetResult) {
			if (e.getActionCommand().equals("DoubleClick") == true) {
				// In the click point, x is the column and y is the row.
				Point p = sheetResult.getClick();
				if (p != null) {
					int ligne = p.y;
					int colonne = p.x;

					// A negative row means a column title was double-clicked. If the column's flag
					// is true, it sorts ascending and the title shows " /\"; the flag then turns
					// false, so the next double-click sorts descending and shows " \/".
					if (ligne < 0) {
						sheetResult.Sort(colonne, colSortAscending[colonne]);

						// Restores the plain title of the previously sorted column before tagging
						// the new one. When it is the same column, the text set below overwrites
						// it.
						String newTitle = (String) colTitles
								.elementAt(lastSortedCol);
						((CellString) (sheetResult
								.getTitleColumn(lastSortedCol)))
								.setText(newTitle);
						lastSortedCol = colonne;
						String colTitle = (String) colTitles
								.elementAt(colonne);
						if (colSortAscending[colonne]) {
							colTitle = colTitle + " /\\";
							((CellString) (sheetResult
									.getTitleColumn(colonne)))
									.setText(colTitle);
						} else {
							colTitle = colTitle + " \\/";
						}
						((CellString) (sheetResult.getTitleColumn(colonne)))
								.setText(colTitle);
						colSortAscending[colonne] = !colSortAscending[colonne];

						// signal lineMapping has changed
						propEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
								SORT_COLUMN, e.getModifiers());
					} else {
						// A double-click on a row bookmarks the current selection; an empty or
						// null selection bookmarks nothing.
						PELeaf[] pel = getSelectionAsPELeaf();
						if (null != pel) {
							if (pel.length > 0) {
								for (PELeaf element : pel) {
									element.putInternalProperty(
											"hasToBeRestored", "true");
								}
								// bookmark them
								CommonSupport.addBookmarkInProject(pel);
							}
						}
					}
				}
			}
		}

		// Every event from the grid reaches the listeners: a sort becomes SORT_COLUMN, and
		// anything else is re-sent with this sheet as source.
		if (actionListeners != null) {
			if (propEvent == null) {
				// if nobody put a proprietary event, re-emit the received event
				propEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						e.getActionCommand(), e.getModifiers());
			}
			// signal case is managed
			actionListeners.actionPerformed(propEvent);
		}
	}

	/**
	 * Command of the event sent after a title sort, which the result panel compares against.
	 */
	public static String SORT_COLUMN = "DoubleClickTitle";

	// Control the Actions Listeners
	
	/*
	 * Adds the specified action listener to receive action events from this
	 * sheet.
	 */
	public synchronized void addActionListener(ActionListener l) {
		vpmTrace.println("VPM1QuerySheet::addActionListener");
		// AWTEventMulticaster keeps duplicates, so adding the same listener twice makes it run
		// twice per event.
		actionListeners = AWTEventMulticaster.add(actionListeners, l);
	}

	/**
	 * Removes the specified action listener so that it no longer receives
	 * action events from this sheet.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		vpmTrace.println("VPM1QuerySheet::removeActionListener");
		actionListeners = AWTEventMulticaster.remove(actionListeners, l);
	}

	// to Implement GiverPopup
	public PopupMenu getPopup() {
		vpmTrace.println("VPM1QuerySheet::getPopup");
		ApplicationMenuHelper amh = new ApplicationMenuHelper();

		PELeaf[] pel = getSelectionAsPELeaf();
		if (pel == null) return null;
		if (pel.length==0) return null;

		MenuItem[] menus = amh.menusRequested(this.getSelectionAsPELeaf(),
				ApplicationMenuHelper.FLAT);

		PopupMenu pp = new PopupMenu();

		// contruction du popup IS
		int i;
		for (i = 0; i < menus.length; i++) {
			if (menus[i].getLabel() != null)
				pp.add(menus[i]);
		}

		return pp;
	}

	// to Implement GiverPopup
	public PopupMenu getColumnPopup() {
		// No popup is offered for columns.
		vpmTrace.println("VPM1QuerySheet::getColumnPopup");
		return null;
	}

	/**
	 * The type of the first identifier decides the path: Strings are resolved in one
	 * vpmQueryServices.queryFromUUIDMultiType call, and PELeaf entries are copied as they are. It
	 * returns null when no row is selected.
	 */
	public PELeaf[] getSelectionAsPELeaf() {
		vpmTrace.println("VPM1QuerySheet::getSelectionAsPELeaf");
		PELeaf[] selPELeaves = null;

		int[] selIndex = sheetResult.getResultLineSelection();   
		if (selIndex != null)
			vpmTrace.println("selIndex.length = " + selIndex.length);

		Vector selUUIDs = getObjectUUID(selIndex);
		if (selUUIDs != null)
			vpmTrace.println("selUUIDs.length = " + selUUIDs.size());

		int nSelet = selUUIDs == null ? 0 : selUUIDs.size();
		if (nSelet > 0) {
			if (selUUIDs.elementAt(0) instanceof String) {
				String asUUID[] = new String[nSelet];
				selUUIDs.copyInto(asUUID);
				selPELeaves = vpmQueryServices.queryFromUUIDMultiType(asUUID);
			} else if (selUUIDs.elementAt(0) instanceof PELeaf) {
				selPELeaves = new PELeaf[nSelet];
				selUUIDs.copyInto(selPELeaves);
			}
		}

		if (selPELeaves != null)
			vpmTrace.println("getSelectionAsPELeaf nb leaves = "
					+ selPELeaves.length);
		return selPELeaves;
	}

	/**
	 * Row order of the grid after its last sort, which other sheets can take over.
	 */
	public Vector getLineMapping() {
		return sheetResult.getLineMapping();
	}

	/**
	 * Applies another sheet's row order. The arrow on this sheet's last sorted title is removed
	 * because it no longer matches the rows, but lastSortedCol and the sort flags stay as they
	 * were.
	 */
	public void setLineMapping(Vector newLineMapping) {
		sheetResult.unselectAll();

		String newTitle = (String) colTitles.elementAt(lastSortedCol);
		( (CellString)(sheetResult.getTitleColumn(lastSortedCol)) ).setText(newTitle);
		sheetResult.setLineMapping(newLineMapping);
		sheetResult.preferredLayout();
		sheetResult.refresh();
	}
	
	public void unselectAll()
	{
		sheetResult.unselectAll();
	}
}
