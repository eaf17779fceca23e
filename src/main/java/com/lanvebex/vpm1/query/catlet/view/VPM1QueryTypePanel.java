package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.ImageButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.Scroller;
import com.lanvebex.catweb.base.awt.SplitPanel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.tools.awt.ImageLoader;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A panel that allows choosing a query type (simple, intermediate, advanced)
 */

public class VPM1QueryTypePanel extends Panel implements ActionListener {
	// ==============================================================
	// Attributes
	// ==============================================================
	// Tracer
	private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");
	
	// Main panel
	private Panel mainPanel = new Panel();
	// Top Panel
	private Panel buttonPanel = new Panel();
	// Query panel
	private Panel queryPanel = new Panel();
	// The simple Query criteria panel
	private VPM1QuerySimplePanel simpleQueryPanel = null;
	// The Intermediate Query editor
	private VPM1QueryIntermediate intermediateQueryPanel = null;
	// The Advanced Query editor
	private VPM1QueryAdvanced advancedQueryPanel = null;
	// The Query options panel
	private VPM1QueryOptionsPanel optionsPanel = null;
	// The Reporting panel
	private VPM1ReportingPanel reportingPanel = null;

	/**
	 * Scroller whose viewport width drives getPreferredSize; while null, the plain AWT preferred
	 * size is used.
	 */
	private Scroller panelToUpdate = null;

	private Color backGroundColor = PortalColors.getColor("Dialog.Background");

	// The Query panel Type choices
	// First line buttons
	private CATOvalButton simpleQueryButton = null;
	private CATOvalButton intermediateQueryButton = null;
	private CATOvalButton advancedQueryButton = null;
	// Second line buttons
	private CATOvalButton optionsButton = null;
	private CATOvalButton reportingButton = null;

	// Hide and Show arrow for query panel
	private ImageButton hideArrow = null; 
	private ImageButton showArrow = null;

	// Titles and labels
	private String l_simpleQueryTitle = VPM1QueryLanguage
			.getWidgetsString("l_simpleQueryTitle");
	private String l_simpleOp = VPM1QueryLanguage
			.getWidgetsString("l_simpleOp");
	private String l_simpleString = VPM1QueryLanguage
			.getWidgetsString("l_simpleString");

	private String l_intermediateQueryTitle = VPM1QueryLanguage
			.getWidgetsString("l_intermediateQueryTitle");

	private String l_advancedQueryTitle = VPM1QueryLanguage
			.getWidgetsString("l_advancedQueryTitle");
	private String l_reportingTitle =  VPM1QueryLanguage.getWidgetsString("l_reportingTitle");
	private String l_optionsTitle =  VPM1QueryLanguage.getWidgetsString("l_optionsTitle");
	private String b_simpleQuery = VPM1QueryLanguage
			.getWidgetsString("b_simpleQuery");
	private String b_intermediateQuery = VPM1QueryLanguage
			.getWidgetsString("b_intermediateQuery");
	private String b_advancedQuery = VPM1QueryLanguage
			.getWidgetsString("b_advancedQuery");
	private String b_options = VPM1QueryLanguage.getWidgetsString("b_options");
	private String b_reporting = VPM1QueryLanguage
			.getWidgetsString("b_reporting");
	private String b_simpleSubmit = VPM1QueryLanguage
			.getWidgetsString("b_simpleSubmit");
	private String b_simpleCountDone = VPM1QueryLanguage
			.getWidgetsString("b_simpleCountDone");
	private String b_hideQueryPanel = VPM1QueryLanguage
			.getWidgetsString("b_hideQueryPanel");
	private String b_showQueryPanel = VPM1QueryLanguage
			.getWidgetsString("b_showQueryPanel");
	private String b_packQueryPanel = VPM1QueryLanguage
			.getWidgetsString("b_packQueryPanel");

	/**
	 * Divider position saved before compacting, restored by updateSplitter(false) when the user
	 * has not moved the divider since; -1 until the first compaction.
	 */
	int unpackDividerLocation = -1;
	/**
	 * Divider position this panel last set, read back from the splitter so a clamped value still
	 * compares equal later.
	 */
	int currentDividerLocation = -1;
	/**
	 * When true, autoHideQueryPanel hides the query panel; when false it shows it.
	 */
	boolean option_autohide_query_criteria_on_submit = false;
	
	// Parent splitter pane used for packing and unpacking the query panel
	private SplitPanel splitterPanel = null;

	// ==============================================================
	// Constructors
	// ==============================================================
	/**
	 * Constructor VPM1QueryTypePanel
	 * 
	 * @param aSimplePanel
	 * @param aIntermediatePanel
	 * @param aAdvancedPanel
	 * @param aOptionsPanel
	 * @param aReportingPanel
	 */
	public VPM1QueryTypePanel(VPM1QuerySimplePanel aSimplePanel,
			VPM1QueryIntermediate aIntermediatePanel,
			VPM1QueryAdvanced aAdvancedPanel,
			VPM1QueryOptionsPanel aOptionsPanel,
			VPM1ReportingPanel aReportingPanel) {
		
		vpmTrace.println("VPM1QueryTypePanel::VPM1QueryTypePanel");
		//  Main panel
		mainPanel.setBackground(backGroundColor);
		// One GridBagLayout instance serves this panel, mainPanel and queryPanel; setConstraints
		// stores constraints per component, so sharing it works as long as no component is
		// registered in two containers.
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		add(mainPanel);
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weighty = 0.0;
		gc.weightx = 1.0;
		gc.insets = new Insets(1, 1, 1, 1);
		// Constraints are copied by setConstraints, so gc can be reused and changed for the later
		// children.
		g.setConstraints(mainPanel, gc);
		setLayout(g);
		mainPanel.setLayout(g);
		queryPanel.setLayout(g);
		// Button bar
		buttonPanel = buildButtonBar();
		// simple panel definition
		if (aSimplePanel == null) {
			// Query editors passed as null are replaced by fresh default instances, so the three
			// editor fields are never null after construction.
			simpleQueryPanel = new VPM1QuerySimplePanel();
		} else {
			simpleQueryPanel = aSimplePanel;
		}
		if (aIntermediatePanel == null) {
			intermediateQueryPanel = new VPM1QueryIntermediate();
		} else {
			intermediateQueryPanel = aIntermediatePanel;
		}
		if (aAdvancedPanel == null) {
			advancedQueryPanel = new VPM1QueryAdvanced();
		} else {
			advancedQueryPanel = aAdvancedPanel;
		}

		// Options and reporting panels get no default; a null argument leaves the field null and
		// the setVisible calls just below throw NullPointerException.
		if (aOptionsPanel != null) {
			optionsPanel = aOptionsPanel;
		}
		if (aReportingPanel != null) {
			reportingPanel = aReportingPanel;
		}
		// Only the simple editor starts visible; the three editors are kept mutually exclusive by
		// the display methods and the button handler.
		simpleQueryPanel.setVisible(true);
		intermediateQueryPanel.setVisible(false);
		advancedQueryPanel.setVisible(false);
		
		optionsPanel.setVisible(false);
		reportingPanel.setVisible(false);
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weighty = 0.0;
		gc.weightx = 1.0;
		g.setConstraints(queryPanel, gc);
		mainPanel.add(queryPanel);
		
		g.setConstraints(optionsPanel, gc);
		// Children are stacked top to bottom in add order, each on its own row due to REMAINDER:
		// options, simple, intermediate, advanced, reporting.
		queryPanel.add(optionsPanel);

		g.setConstraints(simpleQueryPanel, gc);
		queryPanel.add(simpleQueryPanel);
		// Only the intermediate editor takes extra vertical space; weighty goes back to 0 for the
		// rows after it.
		gc.weighty = 1.0;
		g.setConstraints(intermediateQueryPanel, gc);
		queryPanel.add(intermediateQueryPanel);

		gc.weighty = 0.0;
		g.setConstraints(advancedQueryPanel, gc);
		queryPanel.add(advancedQueryPanel);
		g.setConstraints(reportingPanel, gc);
		queryPanel.add(reportingPanel);

		// Usually a no-op here because splitterPanel is still null until setSplitPanel is called.
		updateSplitter(true);

	}

	// ==============================================================
	// Methods
	// ==============================================================
	/**
	 * Accessor for ButtonBar
	 * 
	 * @return Panel
	 */
	public Panel getButtonBar() {
		return buttonPanel;
	}

	/**
	 * buildButtonBar creates the top query panel
	 * 
	 * @return Panel The panel created
	 */
	private Panel buildButtonBar() {
		vpmTrace.println("VPM1QueryTypePanel::buildButtonBar");
		Container leftButtonPanel = new Panel();
		Container rightButtonPanel = new Panel();
		Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
		buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
		

		// The same layout instance is shared by both button panels
		FlowLayout flowLayout = new FlowLayout();
		// FlowLayout keeps a single alignment, and both containers hold the same instance, so the
		// RIGHT set below also applies to the left panel.
		flowLayout.setAlignment(FlowLayout.LEFT);
		leftButtonPanel.setLayout(flowLayout);

		flowLayout.setAlignment(FlowLayout.RIGHT);
		rightButtonPanel.setLayout(flowLayout);

		// Create buttons
		// First line
		simpleQueryButton  = new CATOvalButton(b_simpleQuery, false);
		intermediateQueryButton = new CATOvalButton(b_intermediateQuery, false);
		advancedQueryButton = new CATOvalButton(b_advancedQuery, false);
		// Nexts panel buttons
		reportingButton = new CATOvalButton(b_reporting + " >>", false);
		optionsButton = new CATOvalButton(b_options + " >>", false);
		// Left and right arrows for the Query Panel
        Image hideImg = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_hide.gif");
        Image showImg = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_show.gif");
        hideArrow = new ImageButton(hideImg, hideImg, b_hideQueryPanel);
        showArrow = new ImageButton(showImg, showImg, b_showQueryPanel);
        // Exactly one of hideArrow and showArrow is visible at a time; viewQueryPanel keeps them
        // opposite.
        showArrow.setVisible(false);
        
		// Left panel buttons
		leftButtonPanel.add(simpleQueryButton);
		leftButtonPanel.add(intermediateQueryButton);
		leftButtonPanel.add(advancedQueryButton);
		// Right panel buttons
		rightButtonPanel.add(optionsButton);
		rightButtonPanel.add(reportingButton);
		rightButtonPanel.add(hideArrow);
		rightButtonPanel.add(showArrow);
		// attach the listeners
		simpleQueryButton.addActionListener(this);
		intermediateQueryButton.addActionListener(this);
		reportingButton.addActionListener(this);
		optionsButton.addActionListener(this);
		advancedQueryButton.addActionListener(this);
		hideArrow.addActionListener(this);
		showArrow.addActionListener(this);
		return buttonPanel;
	}

	/**
	 * buildExtendedQuery creates the intermediate query panel
	 * 
	 * @return Panel The intermediate query panel
	 */
	private Panel buildExtendedQuery() {
		vpmTrace.println("VPM1QueryTypePanel::buildExtendedQuery");
		BorderPanel queryPanel = new BorderPanel(2);
		queryPanel.setDALBorder(l_intermediateQueryTitle);
		queryPanel.setBackground(Color.yellow);

		return queryPanel;
	}
	/**
	 * buildOptionsPanel creates the options panel
	 * 
	 * @return Panel The options panel
	 */
	private Panel buildOptionsPanel() {
		vpmTrace.println("VPM1QueryTypePanel::buildOptionsPanel");
		BorderPanel optionsPanel = new BorderPanel(2);
		optionsPanel.setDALBorder(l_optionsTitle);
		optionsPanel.setBackground(Color.red);
		return optionsPanel;
	}

	/**
	 * isSimpleActivable Returns if the simple query button is activable
	 * 
	 * @return A boolean to true if the simple query button is activable
	 */
	public boolean isSimpleActivable() {
		// The button's visibility is the activation state; activateSimpleQuery sets it.
		return simpleQueryButton.isVisible();
	}

	/**
	 * activateSimpleQuery Activates the simple query button
	 * 
	 * @param a
	 *            A boolean to true if the simple query panel must be activated
	 */
	public void activateSimpleQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::activateSimpleQuery");
		simpleQueryButton.setVisible(a);
		// Deactivating also hides the editor, but activating does not show it; displaySimpleQuery
		// does that.
		if (!a) {
			simpleQueryPanel.setVisible(a);
		}
		updateSplitter(true);
	}

	/**
	 * displaySimpleQuery Displays or hides the simple query panel
	 * 
	 * @param a
	 *            A boolean to true if the simple query panel must be displayed
	 */
	public void displaySimpleQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::displaySimpleQuery");
		simpleQueryPanel.setVisible(a);
		// Showing one editor hides the other two; hiding it leaves the others as they are, so none
		// may be visible.
		if (a) {
			intermediateQueryPanel.setVisible(!a);
			advancedQueryPanel.setVisible(!a);
		}
		updateSplitter(true);
	}

	/**
	 * isIntermediateActivable Returns if the intermediate query button is activable
	 * 
	 * @return A boolean to true if the intermediate query button is activable
	 */
	public boolean isIntermediateActivable() {
		return intermediateQueryButton.isVisible();
	}

	/**
	 * activateIntermediateQuery Activates the intermediate query button
	 * 
	 * @param a
	 *            A boolean to true if the intermediate query panel must be activated
	 */
	public void activateIntermediateQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::activateIntermediateQuery");
		intermediateQueryButton.setVisible(a);
		if (!a) {
			intermediateQueryPanel.setVisible(a);
		}
		updateSplitter(true);
	}

	/**
	 * displayIntermediateQuery Displays or hides the intermediate query panel
	 * 
	 * @param a
	 *            A boolean to true if the intermediate query panel must be
	 *            displayed
	 */
	public void displayIntermediateQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::displayIntermediateQuery");
		intermediateQueryPanel.setVisible(a);
		if (a) {
			simpleQueryPanel.setVisible(!a);
			advancedQueryPanel.setVisible(!a);
		}
		updateSplitter(true);
	}

	/**
	 * isAdvancedActivable Returns if the Advanced query button is
	 * activable
	 * 
	 * @return A boolean to true if the Advanced query button is activable
	 */
	public boolean isAdvancedActivable() {
		return advancedQueryButton.isVisible();
	}

	/**
	 * activateAdvancedQuery Activates the Advanced query button
	 * 
	 * @param a
	 *            A boolean to true if the Advanced query panel must be
	 *            activated
	 */
	public void activateAdvancedQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::activateAdvancedQuery");
		advancedQueryButton.setVisible(a);
		if (!a) {
			advancedQueryPanel.setVisible(a);
		}
		updateSplitter(true);
	}

	/**
	 * displayAdvancedQuery Displays or hides the Advanced query panel
	 * 
	 * @param a
	 *            A boolean to true if the Advanced query panel must be
	 *            displayed
	 */
	public void displayAdvancedQuery(boolean a) {
		vpmTrace.println("VPM1QueryTypePanel::displayAdvancedQuery");
		advancedQueryPanel.setVisible(a);
		if (a) {
			simpleQueryPanel.setVisible(!a);
			intermediateQueryPanel.setVisible(!a);
		}
		updateSplitter(true);
	}

	/**
	 * activateQueryOptions Activates the QueryOptions button
	 * 
	 * @param a
	 *            A boolean to true if the QueryOptions button must be displayed
	 */
	public void activateQueryOptions(boolean a) {
		optionsButton.setVisible(a);
		if (!a) {
			// Resetting the label keeps the closed ">>" form in step with the now hidden panel.
			optionsButton.setLabel(b_options + " >>");
			optionsPanel.setVisible(a);
		}
		
		updateSplitter(true);

	}
	/**
	 * activateReporting Activates the Reporting button
	 * 
	 * @param a
	 *            A boolean to true if the Reporting button must be displayed
	 */
	public void activateReporting(boolean a) {
		reportingButton.setVisible(a);
		if (!a) {
			reportingButton.setLabel(b_reporting + " >>");
			reportingPanel.setVisible(a);
		}
		updateSplitter(true);
	}
	/**
	 * actionPerformed Called when a button to display or hide a panel is
	 * activated
	 * 
	 * @param evt
	 *            source event
	 */
	public void actionPerformed(ActionEvent evt) {
		vpmTrace.println("VPM1QueryTypePanel::actionPerformed");
		if (evt.getSource() == simpleQueryButton) {
			simpleQueryPanel.setVisible(true);
			intermediateQueryPanel.setVisible(false);
			advancedQueryPanel.setVisible(false);
			viewQueryPanel(true);
		} else if (evt.getSource() == intermediateQueryButton) {
			intermediateQueryPanel.setVisible(true);
			simpleQueryPanel.setVisible(false);
			advancedQueryPanel.setVisible(false);
			viewQueryPanel(true);
		} else if (evt.getSource() == advancedQueryButton) {
			advancedQueryPanel.setVisible(true);
			simpleQueryPanel.setVisible(false);
			intermediateQueryPanel.setVisible(false);
			viewQueryPanel(true);
		} else if (evt.getSource() == optionsButton) {
			// The button toggles the panel according to its current visibility.
			if (optionsPanel.isVisible()){
				viewOptionsPanel(false);
			}
			else{
				viewOptionsPanel(true);
			}
		} else if (evt.getSource() == reportingButton) {
			if (reportingPanel.isVisible()){
				viewReportingPanel(false);
			}
			else{
				viewReportingPanel(true);
			}
		} else if (evt.getSource() == hideArrow) {
			viewQueryPanel(false);
		} else if (evt.getSource() == showArrow) {
			viewQueryPanel(true);
		}
		// Revalidates the grandparent so the new set of visible panels is laid out; this throws if
		// the panel is not nested at least two containers deep.
		invalidate();
		getParent().getParent().validate();
	}

	/**
	 * setPanelToUpdate Set the scroller panel to update
	 *  
	 * @param container Scroller panel to update
	 */
	public void setPanelToUpdate(Scroller container) {
		this.panelToUpdate = container;
		intermediateQueryPanel.setPanelToUpdate(panelToUpdate);
		advancedQueryPanel.setContainerToUpdate(panelToUpdate);
	}

	/**
	 * setSplitPanel Set the parent Splitter panel
	 *  
	 * @param container SplitPanel to update
	 */
	public void setSplitPanel(SplitPanel container) {
		this.splitterPanel  = container;
	}
	/**
	 * getSplitPanel Return the parent Splitter panel
	 *  @return SplitPanel
	 */
	public SplitPanel getSplitPanel() {
		return this.splitterPanel ;
	}

	/**
	 * updateSplitter
	 *  
	 * @param compact true to compact Query Panel
	 */
	public void updateSplitter(boolean compact){
		vpmTrace.println("VPM1QueryTypePanel::updateSplitter");
		if (splitterPanel == null) {
			return;
		}
		if (compact) {
			// The position is saved unless the divider still sits where the last compaction put it,
			// so the position before compaction is the one restored later.
			if (currentDividerLocation != splitterPanel.getDividerLocation())
				unpackDividerLocation = splitterPanel.getDividerLocation();
			Dimension dim = super.getSize();
			// A vertical layout sizes the divider from this panel's width plus 1; otherwise from
			// its height plus 10, e.g. height 120 gives 130.
			if (splitterPanel.isLayoutVertical()){
				currentDividerLocation = dim.width + 1;
			}else{
				currentDividerLocation = dim.height + 10;
			}
			vpmTrace.println("Computed compacted position " + currentDividerLocation );
			splitterPanel.setDividerLocation(currentDividerLocation);
			// Read back because the splitter may adjust the requested position; the adjusted value
			// is what is compared on unpack.
			currentDividerLocation = splitterPanel.getDividerLocation();
			vpmTrace.println("kept compacted position " + currentDividerLocation );
			
		}else{
			int splitDividerLocation = splitterPanel.getDividerLocation();
			vpmTrace.println("calculated location  = "  + splitDividerLocation);
			vpmTrace.println("Stored  location     = "  + currentDividerLocation);
			// Restores only when the divider is still where it was compacted to; if the user
			// dragged it, the new position is kept.
			if (currentDividerLocation  == splitterPanel.getDividerLocation()){
				vpmTrace.println("position ramain the same unpack to " + unpackDividerLocation );
				splitterPanel.setDividerLocation(unpackDividerLocation);
				currentDividerLocation = unpackDividerLocation;
			}
			else{
				vpmTrace.println("position has changed from " + currentDividerLocation +" to " + splitDividerLocation);
			}
		}
	}
	/**
	 * setAutoHide  
	 * 
	 * @param autoHideCriteria true to auto hide Query criteria
	 */
	public void setAutoHide(boolean autoHideCriteria){
		this.option_autohide_query_criteria_on_submit = autoHideCriteria;
	}
	public void autoHideQueryPanel(){
		// Auto-hide on means hide (false); off means the query panel is shown again.
		viewQueryPanel(!option_autohide_query_criteria_on_submit);
	}
	/**
	 * viewQueryPanel
	 *  
	 * @param bEnableView if true view query panel else hide
	 */
	private void viewQueryPanel(boolean bEnableView){
		vpmTrace.println("VPM1QueryTypePanel::viewQueryPanel");
		if (bEnableView) {
			hideArrow.setVisible(true);
			showArrow.setVisible(false);
			queryPanel.setVisible(true);
			// The arrow swap changes the button bar, so it is validated before the parent layout
			// is redone and the splitter recompacted.
			buttonPanel.validate();
			invalidate();
			getParent().getParent().validate();
			updateSplitter(true);
		} else {
			hideArrow.setVisible(false);
			showArrow.setVisible(true);
			queryPanel.setVisible(false);
			buttonPanel.validate();
			invalidate();
			getParent().getParent().validate();
			updateSplitter(true);
		}

	}
	/**
	 * viewOptionsPanel
	 *  
	 * @param bEnableView if true view options panel else hide
	 */
	private void viewOptionsPanel(boolean bEnableView){
		vpmTrace.println("VPM1QueryTypePanel::viewOptionsPanel");
		
		optionsPanel.setVisible(bEnableView);
		if (!bEnableView) {
			optionsButton.setLabel(b_options + " >>");
			invalidate();
			getParent().getParent().validate();
			updateSplitter(true);
		} else {
			// Opening a side panel also forces the query panel visible, since it lives inside
			// queryPanel.
			optionsButton.setLabel("<< " + b_options);
			viewQueryPanel(true);
		}
	}
	/**
	 * viewReportingPanel
	 *  
	 * @param bEnableView if true view reporting panel else hide
	 */
	private void viewReportingPanel(boolean bEnableView){
		vpmTrace.println("VPM1QueryTypePanel::viewReportingPanel");
		
		reportingPanel.setVisible(bEnableView);
		if (!bEnableView) {
			reportingButton.setLabel(b_reporting + " >>");
			invalidate();
			getParent().getParent().validate();
			updateSplitter(true);
		} else {
			reportingButton.setLabel("<< " + b_reporting);
			viewQueryPanel(true);
		}
	}
	/**
	 * preferredSize overriden to fix the size of the query panel
	 * 
	 * @return preferredSize returns the preffered size of the query panel
	 */
	public Dimension getPreferredSize() {
		vpmTrace.println("VPM1QueryTypePanel::getPreferedSize");
		if (panelToUpdate == null) {
			return super.getPreferredSize();
		}
		int preferredWidth = 0;
		// Width is the larger of the scroller's viewport and the minimum width, so the panel fills
		// the viewport but never shrinks below its minimum; height is always the minimum height.
		Dimension panelToUpdateDim = panelToUpdate.getViewportSize();
		Dimension queryPanelDim = getMinimumSize();
		if (panelToUpdateDim.width < queryPanelDim.width) {
			preferredWidth = queryPanelDim.width;
		} else {
			preferredWidth = panelToUpdateDim.width;
		}
		return new Dimension(preferredWidth, queryPanelDim.height);
	}

	public Dimension getMinimumSize() {
		Dimension minimumSize = super.getMinimumSize();
		vpmTrace
				.println("VPM1QueryTypePanel::getMinimumSize");
		
			
			return minimumSize;
	}

	
}
