/*
 * Shows a query result as up to three sheets (part, father, object) inside one border whose title
 * carries a result count. setResult clears all three sheets, shows only those whose titles and
 * rows are both non-empty, and registers this panel as scroll and action listener on each shown
 * sheet. When one shown sheet scrolls, its scroll value is copied to the other shown sheets. When
 * one is sorted, its line mapping is applied to the others, so all keep the same line order.
 * bookmarkSelection gathers the selections of the visible sheets and bookmarks them in one call.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.VPM1QueryResult;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * This panel displays the result of a VPM1 query
 */

public class VPM1QueryResultPanel extends Panel implements ActionListener,
		AdjustmentListener {

	private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");
	private Color backGroundColor = PortalColors.getColor("Dialog.Background");

	/**
	 * Used as a MessageFormat pattern, with the result count as its only argument.
	 */
	private String l_Result_str = VPM1QueryLanguage
			.getWidgetsString("l_Result");

	/**
	 * Holds the three sheets, and its border title shows the formatted result count.
	 */
	private BorderPanel resultBorder = new BorderPanel(4);
	private VPM1QuerySheet partSheet = null;
	private VPM1QuerySheet fatherSheet = null;
	private VPM1QuerySheet objectSheet = null;

	public VPM1QueryResultPanel() {
		super();
		vpmTrace.println("VPM1QueryResultPanel::VPM1QueryResultPanel");

		// resultBorder is a field initializer, so it already exists here and the title starts with
		// a count of 0.
		setNbResults(0);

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
		// One GridBagLayout instance lays out both containers; it keeps constraints per component,
		// so each setConstraints call applies only to the component it names.
		resultBorder.setLayout(gbag);
		gbag.setConstraints(resultBorder, gbc);
		add(resultBorder);

		partSheet = new VPM1QuerySheet();
		fatherSheet = new VPM1QuerySheet();
		objectSheet = new VPM1QuerySheet();
		// RELATIVE places each sheet after the one added before it, and all three get the same
		// weights.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbag.setConstraints(partSheet, gbc);
		resultBorder.add(partSheet);
		gbag.setConstraints(fatherSheet, gbc);
		resultBorder.add(fatherSheet);
		gbag.setConstraints(objectSheet, gbc);
		resultBorder.add(objectSheet);

		// Sheets stay hidden until setResult finds data for them.
		partSheet.setVisible(false);
		fatherSheet.setVisible(false);
		objectSheet.setVisible(false);
		validate();
	}

	/**
	 * MessageFormat formats the Integer by locale, so 1234 shows as "1,234" in an English locale.
	 */
	public void setNbResults(int numResults) {
		vpmTrace.println("VPM1QueryResultPanel::setNbResults");
		Object[] l_ResultArgs = { new Integer(numResults) };
		String l_Result = new String(MessageFormat.format(l_Result_str,
				l_ResultArgs));
		resultBorder.setDALBorder(l_Result);
	}

	/**
	 * result must be non-null, since its getters are called without a check.
	 */
	public void setResult(VPM1QueryResult result) {
		vpmTrace.println("VPM1QueryResultPanel::setResult");

		partSheet.getScrollerBar().removeAdjustmentListener(this);
		fatherSheet.getScrollerBar().removeAdjustmentListener(this);
		objectSheet.getScrollerBar().removeAdjustmentListener(this);
		partSheet.removeActionListener(this);
		fatherSheet.removeActionListener(this);
		objectSheet.removeActionListener(this);

		// All three are cleared, even those hidden below, so a hidden sheet keeps no rows or sort
		// state from a previous result.
		partSheet.clear();
		objectSheet.clear();
		fatherSheet.clear();

		Vector partresultTitles = result.getPartTitle();
		Vector partresultAttr = result.getPart();

		// Both the titles and the rows must be non-null and non-empty; a result with titles but
		// zero rows hides the sheet.
		if (partresultTitles != null && partresultAttr != null
				&& partresultTitles.size() > 0 && partresultAttr.size() > 0) {
			partSheet.setVisible(true);
			partSheet.setResult(partresultAttr, partresultTitles);
			// The listeners were removed above, so these adds leave exactly one registration
			// of each per shown sheet.
			partSheet.getScrollerBar().addAdjustmentListener(this);
			partSheet.addActionListener(this);
		} else {
			partSheet.setVisible(false);
			// A hidden sheet stays unregistered, so scroll and sort events come only from shown
			// sheets.
			partSheet.getScrollerBar().removeAdjustmentListener(this);
			partSheet.removeActionListener(this);
		}

		Vector fatherResultTitles = result.getFatherTitle();
		Vector fatherResultAttr = result.getFather();

		if (fatherResultTitles != null && fatherResultAttr != null
				&& fatherResultTitles.size() > 0
				&& fatherResultAttr.size() > 0) {
			fatherSheet.setVisible(true);
			fatherSheet.setResult(fatherResultAttr, fatherResultTitles);
			fatherSheet.getScrollerBar().addAdjustmentListener(this);
			fatherSheet.addActionListener(this);
		} else {
			fatherSheet.setVisible(false);
			fatherSheet.getScrollerBar().removeAdjustmentListener(this);
			fatherSheet.removeActionListener(this);
		}

		Vector objectresultTitles = result.getObjectTitle();
		Vector objectresultAttr = result.getObject();
		if (objectresultTitles != null && objectresultAttr != null
				&& objectresultTitles.size() > 0
				&& objectresultAttr.size() > 0) {
			objectSheet.setVisible(true);
			objectSheet.setResult(objectresultAttr, objectresultTitles);
			objectSheet.getScrollerBar().addAdjustmentListener(this);
			objectSheet.addActionListener(this);
		} else {
			objectSheet.setVisible(false);
			objectSheet.getScrollerBar().removeAdjustmentListener(this);
			objectSheet.removeActionListener(this);
		}

		// Lays the panel out again after the visibility changes.
		validate();
	}

	/**
	 * Collects the selected leaves of each visible sheet, in the order part, object, father. It
	 * marks each leaf with the internal property "hasToBeRestored" set to "true" and bookmarks all
	 * of them in one call. Nothing is bookmarked when no rows are selected.
	 */
	public void bookmarkSelection() {
		vpmTrace.println("VPM1QueryResultPanel::bookmarkSelection");
		PELeaf[] partObjects = null;
		PELeaf[] instObjects = null;
		PELeaf[] fatherObjects = null;

		// getSelectionAsPELeaf may return null, and the length checks below treat null as zero.
		if (partSheet.isVisible()) {
			partObjects = partSheet.getSelectionAsPELeaf();
		}

		if (objectSheet.isVisible()) {
			instObjects = objectSheet.getSelectionAsPELeaf();
		}

		if (fatherSheet.isVisible()) {
			fatherObjects = fatherSheet.getSelectionAsPELeaf();
		}

		int partNumber = 0;
		int objectNumber = 0;
		int fatherNumber = 0;
		if (partObjects != null)
			partNumber = partObjects.length;
		if (instObjects != null)
			objectNumber = instObjects.length;
		if (fatherObjects != null)
			fatherNumber = fatherObjects.length;

		// With 2 part, 0 object and 3 father leaves, n is 5: the part leaves go to indices 0 and
		// 1, and the father leaves go to indices 2 through 4.
		int n = partNumber + objectNumber + fatherNumber;
		if (n == 0) {
			return;
		}

		PELeaf[] objects = new PELeaf[n];

		int firstFreeIndex = 0;
		for (int i = 0; i < partNumber; i++) {
			objects[firstFreeIndex] = partObjects[i];
			firstFreeIndex++;
		}

		for (int i = 0; i < objectNumber; i++) {
			objects[firstFreeIndex] = instObjects[i];
			firstFreeIndex++;
		}

		for (int i = 0; i < fatherNumber; i++) {
			objects[firstFreeIndex] = fatherObjects[i];
			firstFreeIndex++;
		}

		for (PELeaf element : objects) {
			element.putInternalProperty("hasToBeRestored", "true");
		}

		CommonSupport.addBookmarkInProject(objects);
	}

	// Keeps the scroll positions of the visible sheets in step
	public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
		vpmTrace.println("VPM1QueryResultPanel::adjustmentValueChanged");

		// While the other sheets' values are set, this panel is not registered on any scroller, so
		// adjustment events those calls raise do not reach it.
		partSheet.getScrollerBar().removeAdjustmentListener(this);
		fatherSheet.getScrollerBar().removeAdjustmentListener(this);
		objectSheet.getScrollerBar().removeAdjustmentListener(this);

		// The source is matched by identity against each sheet's scroller. If the part sheet is
		// scrolled to 7, the father and object sheets are set to 7 when they are visible.
		if (e.getSource() == partSheet.getScrollerBar()) {
			int valeur = partSheet.getScrollerBar().getValue();
			if (fatherSheet.isVisible())
				fatherSheet.getScrollerBar().setValue(valeur);
			if (objectSheet.isVisible())
				objectSheet.getScrollerBar().setValue(valeur);
		} else if (e.getSource() == objectSheet.getScrollerBar()) {
			int valeur = objectSheet.getScrollerBar().getValue();
			if (partSheet.isVisible())
				partSheet.getScrollerBar().setValue(valeur);
			if (fatherSheet.isVisible())
				fatherSheet.getScrollerBar().setValue(valeur);
		} else if (e.getSource() == fatherSheet.getScrollerBar()) {
			int valeur = fatherSheet.getScrollerBar().getValue();
			if (partSheet.isVisible())
				partSheet.getScrollerBar().setValue(valeur);
			if (objectSheet.isVisible())
				objectSheet.getScrollerBar().setValue(valeur);
		}

		// Only visible sheets are registered again, the same set that setResult registers.
		if (partSheet.isVisible())
			partSheet.getScrollerBar().addAdjustmentListener(this);
		if (fatherSheet.isVisible())
			fatherSheet.getScrollerBar().addAdjustmentListener(this);
		if (objectSheet.isVisible())
			objectSheet.getScrollerBar().addAdjustmentListener(this);
	}

	// Propagates the line order of a sorted sheet to the other visible sheets
	public void actionPerformed(ActionEvent e) {
		vpmTrace.println("VPM1QueryResultPanel::actionPerformed");

		// Only sort events are acted on. Other commands that the sheets forward, such as
		// "DoubleClick", are ignored here.
		if (e.getActionCommand().equals(VPM1QuerySheet.SORT_COLUMN) == true) {
			if (e.getSource() == partSheet) {
				// The sorted sheet drops its selection because its rows moved; the sheets that
				// receive the mapping clear theirs inside setLineMapping.
				partSheet.unselectAll();
				Vector currentLineMapping = partSheet.getLineMapping();
				if (objectSheet.isVisible())
					objectSheet.setLineMapping(currentLineMapping);
				if (fatherSheet.isVisible())
					fatherSheet.setLineMapping(currentLineMapping);
			} else if (e.getSource() == objectSheet) {
				objectSheet.unselectAll();
				Vector currentLineMapping = objectSheet.getLineMapping();
				if (partSheet.isVisible())
					partSheet.setLineMapping(currentLineMapping);
				if (fatherSheet.isVisible())
					fatherSheet.setLineMapping(currentLineMapping);
			} else if (e.getSource() == fatherSheet) {
				fatherSheet.unselectAll();
				Vector currentLineMapping = fatherSheet.getLineMapping();
				if (partSheet.isVisible())
					partSheet.setLineMapping(currentLineMapping);
				if (objectSheet.isVisible())
					objectSheet.setLineMapping(currentLineMapping);
			}
		}
	}
}
