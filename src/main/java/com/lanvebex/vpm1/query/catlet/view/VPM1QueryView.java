/*
 * Builds the query window from a toolbar, environment and object choosers, a query-type workspace
 * holding the simple, intermediate, advanced, options and reporting panels, and result and browse
 * panels, then turns user actions into VPM1QueryEvent objects sent to registered VPM1QueryListener
 * instances. actionPerformed and itemStateChanged receive widget events, read the query from
 * whichever query panel is visible, attach the ticked options and call fireVPM1QueryEvent, whose
 * switch on the event type picks the listener method. Outside code pushes state back through
 * setEnvList, setObjectList, setQueryStream, setResult and setCount. The current query type is
 * never stored; it is worked out from panel visibility on each call. The selected environment
 * name, the selected object and the two alias tables are shared by the setters, the item handler
 * and saveObject.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.ImageButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.catlet.view.ViewInterface;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.VPM1QueryResult;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.misc.panel.ComboElement;
import com.lanvebex.catweb.tools.awt.ImageLoader;
import com.lanvebex.catweb.tools.browser.BrowserServices;
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;
import com.lanvebex.vpm1.query.event.VPM1QueryEvent;
import com.lanvebex.vpm1.query.event.VPM1QueryListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
  *<CODE>VPM1QueryView</CODE> implements the VPM1Query Catlet main window.
  * This is done through several panels on which this Java panel is built:
  *	toolBarPanel : it contains VPM1Query buttons (new, load, save, run, close, ...)
  *							to manage VPM1Query files and stream
  *	objectPanel : it contains the object chooser, the environment chooser
  *						and the project button.
  *	queryTypePanel : it contains the simple, intermediate and advanced query panels,
  *							the query options panel and the reporting panel.
  *	resultPanel and browserPanel : they display the query results and
  *							allow to browse through them.
  *
  *@see VPM1QueryPanels
  *@see VPM1QueryLanguage
  *@see VPM1QuerySimplePanel
  *@see VPM1QueryAdvanced
  */
public class VPM1QueryView extends Panel implements ViewInterface, ActionListener, ItemListener
{
// TRACE
private static Trace queryTrace = Trace.getInstance("VPM1QueryCATlet");

// COMPONENTS
private Panel				mainPanel;

// LISTENERS
private Vector				queryListeners = new Vector();

// PANELS
private Panel						toolBarPanel = null;
/**
 * Built by VPM1QueryPanels around envSelector, objectSelector and projectButton; setCurrentProject
 * validates it after the project label changes.
 */
private Panel 					objectPanel = null;
/**
 * Owns the simple, intermediate, advanced, options and reporting panels and decides which are
 * shown; getCurrentQueryType and setCurrentQueryType work through the visibility it sets.
 */
private VPM1QueryTypePanel		queryTypePanel = null;
private VPM1QuerySimplePanel	simpleQueryPanel = null;
private VPM1QueryIntermediate	intermediatePanel = null;
private VPM1QueryAdvanced		advancedPanel = null;
private VPM1QueryOptionsPanel	optionsPanel = null;
private VPM1ReportingPanel		reportingPanel = null;
private VPM1QueryResultPanel	resultPanel = null;
/**
 * Keeps the object, environment and query of the last Submit, so BROWSE and DISPLAY_ALL re-run
 * that query even after the selectors have changed.
 */
private VPM1QueryBrowseBar		browserPanel = null;

// WIDGETS
private ImageButton		newQueryButton = null;
private ImageButton		loadQueryButton = null;
private ImageButton		loadRunQueryButton = null;
private ImageButton		saveQueryButton = null;
private ImageButton		resetQueryButton = null;
private ImageButton		settingsQueryButton = null;
private ImageButton		whoamiButton = null;
private ImageButton		shortcutQueryButton = null;
private ImageButton		exitQueryButton = null;

// LABELS
private String		b_newQuery		= VPM1QueryLanguage.getWidgetsString("b_newQuery");
private String		b_openQuery	= VPM1QueryLanguage.getWidgetsString("b_openQuery");
private String		b_loadAndRunQuery	= VPM1QueryLanguage.getWidgetsString("b_loadAndRunQuery");
private String		b_saveQuery		= VPM1QueryLanguage.getWidgetsString("b_saveQuery");
private String		b_resetQuery	= VPM1QueryLanguage.getWidgetsString("b_resetQuery");
private String		b_setting			= VPM1QueryLanguage.getWidgetsString("b_setting");
private String		b_shortcut		= VPM1QueryLanguage.getWidgetsString("b_shortcut");
private String		b_exit			= VPM1QueryLanguage.getWidgetsString("b_exit");
private String		b_whoami			= VPM1QueryLanguage.getWidgetsString("b_whoami");
/**
 * Titles for the open and save file dialogs used by loadQuery and saveQuery.
 */
private String		l_loadQueryDialogTitle	= VPM1QueryLanguage.getWidgetsString("l_loadQueryDialogTitle");
private String		l_saveQueryDialogTitle	= VPM1QueryLanguage.getWidgetsString("l_saveQueryDialogTitle");

// NAMES AND ALIASES FOR VPM1 ENVIRONMENTS
private ComboBox2	envSelector = new ComboBox2();
/**
 * Lists object types; its items are replaced by setObjectList, and its displayed text is moved by
 * setCurrentObject.
 */
private ComboBox2	objectSelector = new ComboBox2();
private Button		projectButton = new Button();
/**
 * Holds the environment name, not the alias shown in envSelector; when setEnvList gets no
 * environments it holds the "no environment" message instead.
 */
private String		currentSelectedEnv;
/**
 * Set by setCurrentObject even when the object is not in the list, and null when setObjectList
 * gets no objects; saveObject then writes nothing.
 */
private String		currentSelectedObj;

/**
 * Filled by setEnvList from parallel arrays; a repeated alias keeps only the last name put for it,
 * and itemStateChanged uses this table to turn the chosen alias back into a name.
 */
private Hashtable		aliasToNameEnv = new Hashtable();
/**
 * Reverse of aliasToNameEnv, read by setCurrentEnv to find the label to show for a name.
 */
private Hashtable		nameToAliasEnv = new Hashtable();


/**
 * Returned by getNbResultPerPage when no browse bar exists; it is public and not final.
 */
public static int DISPLAY_ALL = -1;
/**
  *Creates a new <CODE>VPM1QueryView</CODE> and builds its panels.
  */
public VPM1QueryView()
	{
	// The view holds one inner panel that VPM1QueryPanels fills, and that panel is added to this
	// BorderLayout container below.
	mainPanel = new Panel();
	mainPanel.setBackground(PortalColors.getColor("Dialog.Background"));
	mainPanel.setForeground(Color.black);

	// Field initializers run before this constructor body, so the button labels read from
	// VPM1QueryLanguage are already set when the toolbar is built.
	toolBarPanel = buildToolBar();

	// Hidden until setProject or setCurrentProject gives the button a label.
	projectButton.setVisible(false);
	objectPanel = VPM1QueryPanels.buildQueryObject(envSelector, objectSelector, projectButton);
	// This view listens to both selectors and to the project button; itemStateChanged and
	// actionPerformed tell them apart by comparing the event source.
	envSelector.addItemListener(this);
	objectSelector.addItemListener(this);
	projectButton.addActionListener(this);

	// SIMPLE QUERY PANEL
	simpleQueryPanel = new VPM1QuerySimplePanel();
	simpleQueryPanel.setJocker("%");
	simpleQueryPanel.addActionListener(this);
	simpleQueryPanel.loadConditionHelpValues();	// Load user's saved objects

	// INTERMEDIATE QUERY PANEL
	intermediatePanel = new VPM1QueryIntermediate();
	intermediatePanel.addActionListener(this);

	// ADVANCED QUERY PANEL
	advancedPanel = new VPM1QueryAdvanced();
	advancedPanel.addActionListener(this);
	
	// REPORTING PANEL
	reportingPanel = new VPM1ReportingPanel();
	reportingPanel.addActionListener(this);

	// OPTION PANEL
	optionsPanel = new VPM1QueryOptionsPanel();

	// VPM1 QUERY WORKSPACE
	queryTypePanel = new VPM1QueryTypePanel(simpleQueryPanel,
														 intermediatePanel,
													 	 advancedPanel,
														 optionsPanel,
														 reportingPanel);

	// RESULT AND BROWSER
	resultPanel = new VPM1QueryResultPanel();
	// Every query panel and the browse bar report back to actionPerformed through this view, which
	// is the only place events are turned into VPM1QueryEvent types.
	browserPanel = new VPM1QueryBrowseBar();
	browserPanel.addActionListener(this);

	// CONSTRUCTION OF THE PANEL
	VPM1QueryPanels.buildQueryPanels(mainPanel,
												toolBarPanel,
												objectPanel,
												queryTypePanel,
												resultPanel,
												browserPanel);
	// The view is laid out and validated before updateSplitter is called on the workspace.
	setLayout(new BorderLayout());
	add(mainPanel);
	validate();
	queryTypePanel.updateSplitter(true);
	}

/**
  * This method can be used to get <CODE>Component</CODE> of this view.
  *@return a <CODE>Component</CODE>.
  */
public Component getGUI()
	{
	// The view is itself the AWT component handed out by ViewInterface.
	return this;
	}

/////////////////////////////////////////////////////////////////////////
//  				Panels
/////////////////////////////////////////////////////////////////////////

//========================================================================
// BUILD TOOL BAR
//========================================================================
private Panel buildToolBar()
	{
	queryTrace.println("VPM1QueryPanels::buildToolBar");

	// This local mainPanel hides the field of the same name; the field set up in the constructor
	// is not touched here.
	Panel mainPanel = new Panel();
	Panel wellButtPanel = new Panel();
	Panel wellButtPanel2 = new Panel();

	// Layout definition
	mainPanel.setLayout(new BorderLayout());
	// Left group holds the file and settings buttons, right group holds whoami, shortcut and exit.
	mainPanel.add(wellButtPanel, BorderLayout.WEST);
	mainPanel.add(wellButtPanel2, BorderLayout.EAST);
	
	// One FlowLayout object is shared: setting RIGHT below also changes the left panel's
	// layout, so both panels use right alignment.
	FlowLayout buttonPosition = new FlowLayout();
	buttonPosition.setAlignment(FlowLayout.LEFT);
	wellButtPanel.setLayout(buttonPosition);
	buttonPosition.setAlignment(FlowLayout.RIGHT);
	wellButtPanel2.setLayout(buttonPosition);

	// Each button is given the same image for both of its image arguments.
	Image im_newquery_up = 		ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_new.gif");
	Image im_loadquery_up = 	ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_load.gif");
	Image im_loadRunquery_up = 	ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_loadAndRun.gif");
	Image im_savequery_up = 	ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_save.gif");
	Image im_resetquery_up =	ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_reset.gif");
	Image im_setting_up =		ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_settings.gif");
	Image im_whoami_up =		ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_whoami.gif");
	Image im_shortcut_up =		ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_shortcut.gif");
	Image im_exit_up =			ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_exit.gif");

	// Button construction
	newQueryButton		= new ImageButton(im_newquery_up, im_newquery_up, b_newQuery);
	loadQueryButton	= new ImageButton(im_loadquery_up, im_loadquery_up, b_openQuery);
	loadRunQueryButton	= new ImageButton(im_loadRunquery_up, im_loadRunquery_up, b_loadAndRunQuery);
	saveQueryButton	= new ImageButton(im_savequery_up, im_savequery_up, b_saveQuery);
	resetQueryButton	= new ImageButton(im_resetquery_up, im_resetquery_up, b_resetQuery);
	settingsQueryButton	= new ImageButton(im_setting_up, im_setting_up, b_setting);
	whoamiButton		= new ImageButton(im_whoami_up, im_whoami_up, b_whoami);
	shortcutQueryButton	= new ImageButton(im_shortcut_up, im_shortcut_up, b_shortcut);
	exitQueryButton	= new ImageButton(im_exit_up, im_exit_up, b_exit);

	// Adding buttons to Panels
	wellButtPanel.add(newQueryButton);
	// Five buttons go to the left group; resetQueryButton is built but not added to either group.
	wellButtPanel.add(loadQueryButton);
	wellButtPanel.add(loadRunQueryButton);
	wellButtPanel.add(saveQueryButton);
	wellButtPanel.add(settingsQueryButton);
	// Right side buttons
	wellButtPanel2.add(whoamiButton);
	wellButtPanel2.add(shortcutQueryButton);
	wellButtPanel2.add(exitQueryButton);

	// Adding listeners to toolbar buttons
	newQueryButton.addActionListener(this);
	loadQueryButton.addActionListener(this);
	loadRunQueryButton.addActionListener(this);
	saveQueryButton.addActionListener(this);
	settingsQueryButton.addActionListener(this);
	whoamiButton.addActionListener(this);
	shortcutQueryButton.addActionListener(this);
	exitQueryButton.addActionListener(this);

	// Returns the whole toolbar; the constructor stores it in toolBarPanel and passes it to
	// buildQueryPanels.
	return mainPanel;
	}
//========================================================================
// Internal use only
//========================================================================
private boolean loadQuery()
	{
	// Returns true only when a non-empty file name was picked and the load event was fired; the
	// load-and-run button relies on this to decide whether to submit.
	queryTrace.println("VPM1QueryView::loadQuery");
	boolean doLoad = false;
	String directory = null;
	String fileName = null;

    // 1- Show an open dialog
    Frame parentFrame = CommonSupport.getMainFrame();
    // The dialog factory may return null, in which case fileName stays null and no event is sent.
    FileDialog fileDlg = BrowserServices.getBrowserServices().newFileDialog(parentFrame,
																																			l_loadQueryDialogTitle,
																																		FileDialog.LOAD);
    if (fileDlg != null) {
    	// Presets the file field with a .qry pattern before the dialog opens.
    	fileDlg.setFile("*.qry");
    	fileDlg.show();

    	// AWT FileDialog returns null from getFile when the user cancels, so a cancelled dialog
    	// sends no event and returns false.
    	directory = fileDlg.getDirectory();
    	fileName = fileDlg.getFile();
    }
	    // 2- Create an event
	    
	    if (fileName != null && fileName.length() > 0 )
	      {
		    // 3- Fire the event (query load)
		    fireVPM1QueryEvent(new VPM1QueryEvent(this,
		    										 6,
													fileName,
													directory,
													null,
													null,
													null));
	    	// The event carries only file name and directory; object, environment and query are
	    	// left null for the listener's loadVPM1Query to fill.
	    	doLoad = true;
	    }
	return doLoad;
	}

//========================================================================
//
//========================================================================
private void saveQuery()
	{
	// Stops before showing any dialog when no query is available.
	queryTrace.println("VPM1QueryView::saveQuery");
	String fileName = null;
	String directory = null;
	// Null when no query panel is visible or the visible panel gives no query.
	VPM1QueryStream query = getQueryData();

	if (query == null) return;
	// Options are copied into the stream before the dialog, so the saved query includes the ticked
	// options.
	query.setOptions( optionsPanel.getOptions() );

	// Object and environment are read before the dialog opens, so the saved context is the one
	// selected when Save was pressed.
	String object = getCurrentObject();
	String env = getCurrentEnv();

    // 1- Show a save dialog
    Frame parentFrame = CommonSupport.getMainFrame();
    FileDialog fileDlg = BrowserServices.getBrowserServices().newFileDialog(parentFrame,
																																			l_saveQueryDialogTitle,
																																		FileDialog.SAVE);
    if (fileDlg != null) {
    	fileDlg.setFile("*.qry");
    	fileDlg.show();

    	directory = fileDlg.getDirectory();
    	fileName = fileDlg.getFile();
    }
    // 2- Create an event
    
    if (fileName != null && fileName.length() > 0 )
      {
	    // 3- Fire the event (query save)
	    fireVPM1QueryEvent(new VPM1QueryEvent(this,
	    									7,
												fileName,
												directory,
												object,
												env,
												query));
    	}
	}

//========================================================================
// Internal use only
//========================================================================
/**
  * This method can be used to submit the current query.
  * The query data type depends on the current query type.
  */
public void submitQuery ()
{
	// Delegates to the submitQuery of the visible panel; when no query panel is visible (type 0)
	// nothing happens.
	queryTrace.println("VPM1QueryView::submitQuery");
	// 1- Get the query type
	int currentQuery = getCurrentQueryType();
	// Query types here are 100 simple, 101 intermediate and 102 advanced, the values returned by
	// getCurrentQueryType.
	if (currentQuery == 100) {
		// 2- Call the SimpleQueryPanel.submitQuery() method
		simpleQueryPanel.submitQuery();
	}
	else if (currentQuery == 101) {
		// 2- Call the IntermediateQueryPanel.submitQuery() method
		intermediatePanel.submitQuery();
	}
	else if (currentQuery == 102) {
		// 2- Call the AdvancedQueryPanel.submitQuery() method
		advancedPanel.submitQuery();
	}
}

/**
  * This method can be used to catch events on the toolbar, on simple,
  * intermediate and advanced panels, on the reporting panel and on
  * the browse panel.
  *@see itemStateChanged
  */
//========================================================================
public void actionPerformed(ActionEvent event)
{
	// Dispatches on event source identity, then for the query, reporting and browse panels on the
	// action command; only one branch runs for each event.
	queryTrace.println("VPM1QueryView::actionPerformed");

	///////////////////////////////////////////////////////////////////////////////
	// Toolbar
	///////////////////////////////////////////////////////////////////////////////
	
	// NEW QUERY
	if (event.getSource() == newQueryButton)
	{
		// Type 8 reaches newVPM1Query on each listener with no event argument.
		fireVPM1QueryEvent(new VPM1QueryEvent(this, 8));
	}
	
	// LOAD QUERY
	else if (event.getSource() == loadQueryButton)
	{
		// The success flag is ignored here; only the load-and-run branch needs it.
		loadQuery();
	}
	
	// LOAD AND RUN QUERY
	else if (event.getSource() == loadRunQueryButton)
	{
		// Listeners receive the load event synchronously inside loadQuery, so any panel they fill
		// during it is already filled when submitQuery reads the visible panel.
		if ( loadQuery() ) {
			submitQuery();
		}
	}

	// SAVE QUERY
	else if (event.getSource() == saveQueryButton)
	{
		saveQuery();
	}
	
	// SETTINGS
	else if (event.getSource() == settingsQueryButton)
	{
		(new VPM1QuerySettings()).getGUI( CommonSupport.getMainFrame() ).show();
		// Stored settings are read again once show returns, so panel activation, browse options
		// and auto-hide follow what the settings dialog wrote.
		initializeOptions();
	}
	
	// BUILD PROJECT BUTTON
	else if (event.getSource() == projectButton)
	{
		// Type 2 reaches projectSelected on each listener.
		fireVPM1QueryEvent(new VPM1QueryEvent(this,
						2));
	}

	// QUERY SHORTCUT CREATION
	else if (event.getSource() == shortcutQueryButton)
	{
		// A shortcut needs the full context: object, environment, query with options, the browse
		// range and the query type.
		String object = getCurrentObject();
		String env = getCurrentEnv();
		VPM1QueryStream query = getQueryData();
		if (query == null) return;
		query.setOptions( optionsPanel.getOptions() );
		// Unlike Submit, the stream itself records the environment and object here.
		query.setContext(env, object);
		// range[0] and range[1] are the browse bar's current bounds and travel with the shortcut.
		int[] range = browserPanel.getRange();

		VPM1QueryEvent evt = new VPM1QueryEvent(this,
						20,
						object,
						env,
						query,
						range[0], range[1]);
		// Lets the listener know which panel the query came from, since all three kinds share one
		// stream type.
		evt.setQueryType(getCurrentQueryType());
		fireVPM1QueryEvent(evt);	
	}

	// EXIT QUERY
	else if (event.getSource() == exitQueryButton)
	{
		// Type 10 reaches closeVPM1Query; this view does not close itself.
		fireVPM1QueryEvent(new VPM1QueryEvent(this,
						10));
	}

	// WHOAMI QUERY
	else if (event.getSource() == whoamiButton)
	{
		// Type 9 reaches whoami on each listener.
		fireVPM1QueryEvent(new VPM1QueryEvent(this,
						9));
	}

	///////////////////////////////////////////////////////////////////////////////
	// Simple, intermediate and advanced 
	///////////////////////////////////////////////////////////////////////////////
	else if ((event.getSource() == simpleQueryPanel)
			|| (event.getSource() == intermediatePanel)
			|| (event.getSource() == advancedPanel))
	{
		// Object and environment are read once and used by whichever submit or count branch
		// matches the action command.
		String action = event.getActionCommand();
		String object = getCurrentObject();
		String env = getCurrentEnv();

			// Save current object & operator (On modification, no event fired.)
			if (event.getSource() == simpleQueryPanel)
			{
				// These saves run for every action from the simple panel, including Count, before
				// its action is handled.
				simpleQueryPanel.saveConditionHelpValues();
				simpleQueryPanel.saveOperator();
				// Stores the current environment and object through VPM1QuerySettings, and only
				// when both are set.
				saveObject();
			}

			// 1- SIMPLE QUERY SUBMIT
			if (action.equals(simpleQueryPanel.SUBMIT))
			{
				// A null query ends the handler without firing anything or touching the browse
				// bar.
				VPM1QueryStream simpleQuery = simpleQueryPanel.getQueryData();
				if (simpleQuery == null) return;
				simpleQuery.setOptions( optionsPanel.getOptions() );
				// The browse bar keeps this query so later page requests can repeat it.
				browserPanel.setQueryData(object, env, simpleQuery);
				// The first page is asked for: with 20 lines per page the event carries range 1 to
				// 20.
				int nbResultPerPage = getNbResultPerPage();

				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							12,
							object,
							env,
							simpleQuery,
							1,
							nbResultPerPage
							));
			}

			// 2- INTERMEDIATE QUERY SUBMIT
			else if (action.equals(intermediatePanel.SUBMIT))
			{
				// Same flow as the simple submit, but fired as type 14 for
				// intermediateQuerySubmit.
				VPM1QueryStream query = intermediatePanel.getQueryData();
				if (query == null) return;
				query.setOptions( optionsPanel.getOptions() );
				browserPanel.setQueryData(object, env, query);
				int nbResultPerPage = getNbResultPerPage();

				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							14,
							object,
							env,
							query,
							1,
							nbResultPerPage
							));
				// Only intermediate and advanced submits ask the workspace to auto-hide the
				// criteria panel; the simple submit does not.
				queryTypePanel.autoHideQueryPanel();
			}

			// 3- ADVANCED QUERY SUBMIT
			else if (action.equals(advancedPanel.SUBMIT))
			{
				// Same flow as the intermediate submit, fired as type 16 for advancedQuerySubmit.
				VPM1QueryStream query = advancedPanel.getQueryData();
				if (query == null) return;
				query.setOptions( optionsPanel.getOptions() );
				browserPanel.setQueryData(object, env, query);
				int nbResultPerPage = getNbResultPerPage();
				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							16,
							object,
							env,
							query,
							1,
							nbResultPerPage
							));
				queryTypePanel.autoHideQueryPanel();
			}

			// 4- SIMPLE QUERY COUNT
			else if (action.equals(simpleQueryPanel.COUNT))
			{
				// Count passes range 1 to 1 and does not store the query in the browse bar, so
				// paging still repeats the last submitted query.
				VPM1QueryStream simpleQuery = simpleQueryPanel.getQueryData();
				if (simpleQuery == null) return;
				simpleQuery.setOptions( optionsPanel.getOptions() );
				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							13,
							object,
							env,
							simpleQuery,
							1,
							1
							));
			}

			// 5- INTERMEDIATE QUERY COUNT
			else if (action.equals(intermediatePanel.COUNT))
			{
				// Intermediate count, fired as type 15; the result arrives later through setCount.
				VPM1QueryStream query = intermediatePanel.getQueryData();
				if (query == null) return;
				query.setOptions( optionsPanel.getOptions() );
				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							15,
							object,
							env,
							query,
							1,
							1
							));
			}

			// 6- ADVANCED QUERY COUNT
			else if (action.equals(advancedPanel.COUNT))
			{
				// Advanced count, fired as type 17.
				VPM1QueryStream query = advancedPanel.getQueryData();
				if (query == null) return;
				query.setOptions( optionsPanel.getOptions() );
				fireVPM1QueryEvent(
						new VPM1QueryEvent(this,
							17,
							object,
							env,
							query,
							1,
							1
							));
			}
	}

	///////////////////////////////////////////////////////////////////////////////
	// Reporting panel
	///////////////////////////////////////////////////////////////////////////////
	else if (event.getSource() == reportingPanel)
	{
		// Reporting actions are GENERATE, which runs a report on the current query, and ADD_QUERY,
		// which adds the current query to a report.
		String action = event.getActionCommand();

		// a) GENERATE REPORT
		if (action.equals(reportingPanel.GENERATE)) {
			// Generate an event
			VPM1QueryEvent evt;
			// Select the right query
			if (advancedPanel.isVisible()) {
				// The panel is chosen by visibility checking advanced first, then intermediate,
				// else simple; getCurrentQueryType checks simple first, and the two agree whenever
				// only one panel is visible.
				evt = new VPM1QueryEvent( this,
								  18,
								  getCurrentObject(),
								  getCurrentEnv(),
								  advancedPanel.getQueryData(),
								  0,0);
			}
			else if (intermediatePanel.isVisible()) {
				evt = new VPM1QueryEvent( this,
								  18,
								  getCurrentObject(),
								  getCurrentEnv(),
								  intermediatePanel.getQueryData(),
								  0,0);
			}
			else {	// Simple query panel
				evt = new VPM1QueryEvent( this,
								  18,
								  getCurrentObject(),
								  getCurrentEnv(),
								  simpleQueryPanel.getQueryData(),
								  0,0);
			}
			// The report runs the query with the ticked options, as a Submit does.
			if (evt.getQueryStream() != null) evt.getQueryStream().setOptions( optionsPanel.getOptions() );
			// Attaches the report chosen in the reporting panel; listeners read it in
			// generateReport.
			evt.setReport( reportingPanel.getSelectedReport() );

			// Fire the event
			fireVPM1QueryEvent(evt);
		}
		
		// b) ADD REPORT FROM CURRENT QUERY
		else if (action.equals(reportingPanel.ADD_QUERY)) {
		
			// Generate an event
			VPM1QueryEvent evt = new VPM1QueryEvent( this,
											  19,
											  getCurrentObject(),
											  getCurrentEnv(),
											  getQueryData(),
											  0,0);
			// Uses getQueryData, which checks simple first; a null query still goes to
			// addQueryReport, only without options.
			if (evt.getQueryStream() != null) evt.getQueryStream().setOptions( optionsPanel.getOptions() );
			// The selected report tells the listener which report gets the query.
			evt.setReport( reportingPanel.getSelectedReport() );

			// Fire the event
			fireVPM1QueryEvent(evt);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// BROWSE PANEL
	///////////////////////////////////////////////////////////////////////////////
	else if (event.getSource() == browserPanel)
	{
		// Browse actions use the object, environment and query kept by the browse bar, not the
		// current selectors.
		String action = event.getActionCommand();
		// a) DISPLAY RANK
		if (action.equals(browserPanel.BROWSE))
		{	
			// The range is the page the user asked for in the browse bar.
			int[] range = browserPanel.getRange();
			// Type 4 reaches simpleQuerySubmit whatever panel built the stored query.
			fireVPM1QueryEvent(
				new VPM1QueryEvent(this,
					4,
					browserPanel.getObject(),
					browserPanel.getEnv(),
					browserPanel.getQueryData(),
					range[0], range[1]));
		}

		// a) DISPLAY ALL
		if (action.equals(browserPanel.DISPLAY_ALL))
		{
			// This test starts a new if chain, so it is also checked after BROWSE; BOOKMARK is
			// reached only when DISPLAY_ALL does not match.
			int[] range = browserPanel.getRange();
			// Type 5 also reaches simpleQuerySubmit; the listener tells it apart from a page
			// request by the event type.
			fireVPM1QueryEvent(
				new VPM1QueryEvent(this,
					5,
					browserPanel.getObject(),
					browserPanel.getEnv(),
					browserPanel.getQueryData(),
					range[0], range[1]));
		}

		// b) BOOKMARK
		else if (action.equals(browserPanel.BOOKMARK))
		{
			// Bookmarking stays inside the result panel and fires no event.
			resultPanel.bookmarkSelection();
		}
	}

	//
	// Other command
	// 
	else
	{
		// Any other source sends type 0, which fireVPM1QueryEvent routes to environmentSelected.
		fireVPM1QueryEvent(new VPM1QueryEvent(this,
											  0));
	}
}

//========================================================================
// Object and env selection
//========================================================================
public void itemStateChanged(ItemEvent event)
{
	// Fires an event only when the selection really changes, so reselecting the same item does
	// nothing.
	queryTrace.println("VPM1QueryView::itemStateChanged");
	if (event.getSource() == envSelector)
	{
		// The combo shows aliases, so the text is turned back into a name before comparing.
		String alias = envSelector.getText();
		String name = (String) aliasToNameEnv.get(alias);
	
		// Text that is not a known alias, such as the "no environment" message, is used as the
		// name itself.
		if (name == null)
			{
			name = alias;
		}
		// Compared with the stored name, not the alias: picking alias A1 mapped to N1 while N1 is
		// current fires nothing.
		if (name.compareTo(currentSelectedEnv) != 0)
		{
			// Update
			setCurrentEnv(name);
			// setCurrentEnv may have fallen back to the first list item for display, but
			// getCurrentEnv returns the name just stored.
			String env = getCurrentEnv();
			String object = getCurrentObject();
			// Environment selected
			fireVPM1QueryEvent(new VPM1QueryEvent(this,
						0,
						object,
						env));
		}
	}
	else if (event.getSource() == objectSelector)
		{
		// Objects have no alias table, so the shown text is the object itself.
		String object = objectSelector.getText();
		if (object.compareTo(currentSelectedObj) != 0)
			{
			// Update
			setCurrentObject(object);
			String env = getCurrentEnv();
			// Object selected
			fireVPM1QueryEvent(new VPM1QueryEvent(this,
						1,
						object,
						env));
		}
	}
}
//========================================================================
// Manage list of object type
//========================================================================
public void setObjectList(String objectList[])
	{
	// Replaces the whole list and selects its first item; no object-selected event is fired.
	queryTrace.println("VPM1QueryView::setObjectList");
	// Old items are dropped first, so a null or empty list leaves the combo empty and disabled by
	// setCurrentObject(null).
	objectSelector.removeAll();

	if ( (objectList != null) && (objectList.length > 0))
	{
		int nbOfObject = objectList.length;
		for (int nbObj = 0; nbObj < nbOfObject; nbObj++)
			{
			objectSelector.addItem(objectList[nbObj]);
		}
		// Re-enables the combo, since an earlier empty list disabled it.
		objectSelector.setEnabled(true);
		// For the list {A, B}, A is shown and becomes the current object.
		setCurrentObject(objectList[0]);
	}
	else setCurrentObject(null);
}
//========================================================================
// Manage project button
//========================================================================
public void setProject(String project)
	{
	// A null project hides the button and clears its label; any other value shows it with that
	// label.
	queryTrace.println("VPM1QueryView::setProject");
	if (project == null)
		{
		projectButton.setVisible(false);
		projectButton.setLabel("");
		projectButton.validate();
		return;
	}

	projectButton.setVisible(true);
	projectButton.setLabel(project);
	projectButton.validate();
	}

// Set the project name to null or to the project name
public void setCurrentProject(String project)
	{
	// Shows the button for a non-null project and hides it for null; the label is set in both
	// cases and the object panel is laid out again.
	queryTrace.println("VPM1QueryView::setCurrentProject");
	// Display the Project button
	if (projectButton.isVisible() == false)
		{
		projectButton.setVisible(true);
	}
	if (project == null)
		{
		projectButton.setVisible(false);
	}
	projectButton.setLabel(project);
	// The object panel is validated, not just the button, so the row makes room for the button's
	// new size.
	objectPanel.validate();
}

//========================================================================
// Manage List of Environment
//========================================================================
public void setEnvList(String envNameList[],
							  String envAliasList[])
	{
	// Rebuilds the environment list and both alias tables together so they stay in step, then
	// selects the first environment without firing an event.
	queryTrace.println("VPM1QueryView::setEnvList");
	// Clearing both tables keeps aliases from an earlier list from being matched.
	aliasToNameEnv.clear();
	nameToAliasEnv.clear();
	envSelector.removeAll();

	if ((envNameList != null) && (envNameList.length > 0))
	{
		int nbOfEnv = envNameList.length;
		for (int nbEnv = 0; nbEnv < nbOfEnv; nbEnv++)
			{
			// The arrays are read by the same index, so envAliasList must be at least as long as
			// envNameList; names {N1, N2} with aliases {A1, A2} show A1 and A2 and map each way.
			aliasToNameEnv.put(envAliasList[nbEnv], envNameList[nbEnv]);
			nameToAliasEnv.put(envNameList[nbEnv], envAliasList[nbEnv]);
			envSelector.addItem(envAliasList[nbEnv]);
		}
		envSelector.setEnabled(true);
		// The first name becomes current, shown by its alias.
		setCurrentEnv(envNameList[0]);
	}
	else
	{
		// With no environments, the message is the only item, the combo is disabled, and the
		// message is stored as the current environment.
		String message = VPM1QueryLanguage.getMessagesString("msg_NoEnvFound");
		envSelector.addItem(message);
		envSelector.setEnabled(false);
		setCurrentEnv(message);
	}
}

//========================================================================
//
//========================================================================
public void setCurrentEnv(String env)
	{
	// A null name is ignored and the previous selection stays.
	queryTrace.println("VPM1QueryView::setCurrentEnv");
	if (env != null)
		{
		// A name with no alias shows as itself.
		String alias = (String) nameToAliasEnv.get(env);
		if (alias == null)
			{
			alias = env;
		}
		// The combo's item list is cloned before it is searched.
		Vector	envList = (Vector) envSelector.dropDownList.clone();
		int			count = envList.size();
		boolean	found = false;
	
		// The search stops at the first item whose label equals the alias.
		for (int i = 0; ((i < count) && !found); i++)
			{
			if ( ((ComboElement) envList.elementAt(i)).getLabel().compareTo(alias) == 0)
				{
				envSelector.setText(alias);
				currentSelectedEnv = env;
				found = true;
			}
		}
	
		// An unknown name still becomes current but the combo shows the first item: with items
		// {A1, A2} and name X, A1 is shown while getCurrentEnv returns X. With an empty combo
		// nothing is stored.
		if (!found && (count > 0))
			{
			String label = ((ComboElement) envList.elementAt(0)).getLabel();
			envSelector.setText(label);
			currentSelectedEnv = env;
		}
	}
}

//========================================================================
//
//========================================================================
public String getCurrentEnv()
	{
	// Returns the environment name, not the alias shown in the combo.
	return currentSelectedEnv;
	}

//========================================================================
//
//========================================================================
public void setCurrentObject(String object)
	{
	// Same search as setCurrentEnv without alias lookup; the given object is stored at the end in
	// every case, even when it is not in the list.
	queryTrace.println("VPM1QueryView::setCurrentObject");
	if (object != null)
	{
		// The combo's item list is cloned before it is searched.
		Vector	objList = (Vector) objectSelector.dropDownList.clone();
		int			count = objList.size();
		boolean	found = false;
	
		for (int i = 0; ((i < count) && !found); i++)
			{
			if ( ((ComboElement) objList.elementAt(i)).getLabel().compareTo(object) == 0)
				{
				objectSelector.setText(object);
				found = true;
			}
		}
	
		// An object not in the list is stored but the first item is displayed.
		if (!found && (count > 0))
			{
			String label = ((ComboElement) objList.elementAt(0)).getLabel();
			objectSelector.setText(label);
		}
	}
	else
		{
		// Null means no objects: the combo shows the message and is disabled until setObjectList
		// gets a non-empty list.
		String obj = VPM1QueryLanguage.getMessagesString("msg_NoObjFound");
		objectSelector.setEnabled(false);
		objectSelector.setText(obj);
	}
	// Stored even when null or absent from the list, which saveObject and the item handler then
	// compare against.
	currentSelectedObj = object;
	}
//========================================================================
//
//========================================================================
public String getCurrentObject()
	{
	return currentSelectedObj;
	}

//========================================================================
//
//========================================================================
public VPM1QueryStream getQueryData()
	{
	// Returns the stream of the visible query panel, or null when no query panel is visible.
	queryTrace.println("VPM1QueryView::getQueryData");
	
	// 1- Get the query type
	int currentQuery = getCurrentQueryType();
	VPM1QueryStream query = null;
	
	if (currentQuery == 100) {
		query = simpleQueryPanel.getQueryData();
	}
	else if (currentQuery == 101) {
		query = intermediatePanel.getQueryData();
	}
	else if (currentQuery == 102) {
		query = advancedPanel.getQueryData();
	}
	return query;
	}

//========================================================================
// <CODE>setQueryStream</CODE> is used to display a query stream in this view.
// A simple query is always displayed in the simple panel.
// Otherwise, if <I>queryType</I> is the simple type (100), nothing is done;
// if it is the intermediate (101) or advanced (102) type, the query is
// displayed in that panel; if it is 0, it is displayed in both.
//========================================================================
public boolean setQueryStream(VPM1QueryStream query, int queryType)
	{
	// The query must be non-null; its options are applied before any type test, even when the
	// method then returns false.
	queryTrace.println("VPM1QueryView::setQueryStream");
	optionsPanel.setOptions(query.getOptions());
	// A simple query always goes to the simple panel, whatever queryType asks for, and returns
	// true even if the simple panel cannot be activated.
	if (query.isSimpleQuery() != 0)
		{
		query.convertToNTSimpleQuery();
		simpleQueryPanel.setQueryStream(query);
		setCurrentQueryType(100);
		validate();
		return true;
	}

	// Intermediate or advanced query
	if (queryType == 100)
		{
		// The simple type cannot show an intermediate or advanced query, so nothing is loaded.
		return false;
	}
	// With type 0 both panels are loaded and the advanced switch runs last, so the advanced panel
	// ends up shown when it can be activated.
	boolean done = false;
	if ( (queryType == 101) || (queryType == 0) )
		{
		intermediatePanel.setQueryStream(query);
		setCurrentQueryType(101);
		done = true;
	}
	if ( (queryType == 102) || (queryType == 0) )
		{
		advancedPanel.setQueryStream(query);
		setCurrentQueryType(102);
		done = true;
	}
	if (done)
		{
		validate();
	}
	// True when a panel was loaded, even if setCurrentQueryType could not switch to it.
	return done;
	}

//========================================================================
//
//========================================================================
public void saveObject()
	{
	// Persists the last environment and object only when both are known.
	queryTrace.println("VPM1QueryView::saveObject");
	if ( (currentSelectedEnv == null) || (currentSelectedObj == null) )
		{
		return;
	}
	// A fresh settings object is used; only the last environment and object are set before the two
	// writes, object first, then environment.
	VPM1QuerySettings settings = new VPM1QuerySettings();
	settings.lastEnvironment = currentSelectedEnv;
	settings.lastObject = currentSelectedObj;
	settings.writeObject(false);
	settings.writeEnv(true);
	}

//========================================================================
//
//========================================================================
public void setSimpleQueryOperator(String operator[])
	{
	// Operators go only to the simple panel.
	queryTrace.println("VPM1QueryView::setSimpleQueryOperator");
	simpleQueryPanel.setOperator(operator);
	}

//========================================================================
//
//========================================================================
public void setQueryAttributes(VPM1QueryAttribute[] attribute)
	{
	// The simple panel is not given attributes.
	queryTrace.println("VPM1QueryView::setQueryAttributes");
	// => Load intermediate and advanced only
	intermediatePanel.setQueryAttributes(attribute);
	advancedPanel.setQueryAttributes(attribute);
	
	// The layout and splitter are refreshed only when a panel that shows attributes is visible.
	if (intermediatePanel.isVisible() || advancedPanel.isVisible())
		{
	 	validate();
		queryTypePanel.updateSplitter(true);
	}
	}

//========================================================================
//
//========================================================================
public void setReportList(String[] report)
	{
	queryTrace.println("VPM1QueryView::setReportList");
	reportingPanel.setReportList(report);
	}

//========================================================================
// Returns 100 (simple), 101 (intermediate), 102 (advanced) or 0
//========================================================================
public int getCurrentQueryType()
	{
	// Order matters: if several panels are visible, simple wins over intermediate, which wins over
	// advanced; 0 means none is visible.
	queryTrace.println("VPM1QueryView::getCurrentQueryType");
	if (simpleQueryPanel.isVisible())
		{
		return 100;
	}
	if (intermediatePanel.isVisible())
		{
		return 101;
	}
	else if (advancedPanel.isVisible())
		{
		return 102;
	}
	return 0;
	}

//========================================================================
//
//========================================================================
public boolean setCurrentQueryType(int type)
	{
	// Switches only when the panel is activable; an unknown type or an inactive panel returns
	// false and leaves the display and splitter unchanged.
	queryTrace.println("VPM1QueryView::setCurrentQueryType");
	if ( (type == 100) && queryTypePanel.isSimpleActivable())
		{
		queryTypePanel.displaySimpleQuery(true);
	}
	else
		if ( (type == 101) && queryTypePanel.isIntermediateActivable())
		{
		queryTypePanel.displayIntermediateQuery(true);
	}
	else
		if ( (type == 102) && queryTypePanel.isAdvancedActivable())
		{
		queryTypePanel.displayAdvancedQuery(true);
	}
	else
		{
		return false;
	}

	// The splitter is refreshed only after a successful switch.
	queryTypePanel.updateSplitter(true);
	return true;
	}


//********************************************************************************
// LISTENERS
//********************************************************************************
//========================================================================
//
//========================================================================
public void addVPM1QueryListener(VPM1QueryListener listener)
	{
	// A listener already held, as decided by Vector.contains, is not added again, so it receives
	// each event once.
	if (queryListeners.contains(listener) == false)
		{
		queryListeners.addElement(listener);
	}
	}
	
//========================================================================
//
//========================================================================
public void removeVPM1QueryListener(VPM1QueryListener listener)
	{
	// Removing a listener that is not registered has no effect.
	queryListeners.removeElement(listener);
	}	

/**
  * This method can be used to fire events through <CODE>VPM1QueryListener</CODE>.
  *@param event the <CODE>VPM1QueryEvent</CODE> to propagate.
  */
public void fireVPM1QueryEvent (VPM1QueryEvent event)
{
	// Delivers the event to each registered listener by calling the method that matches its type,
	// with a waiting cursor shown during delivery.
	queryTrace.println("VPM1QueryView::fireVPM1QueryEvent");
	// Dispatch runs over a copy, so listeners added or removed while an event is delivered do not
	// change the current loop.
	Vector listeners =  (Vector) queryListeners.clone();

	queryTrace.println("event type = " + event.getType());
	queryTrace.println("event object = " + event.getObject());
	queryTrace.println("event env = " + event.getEnvironment());

	try
		{
		// The cursor is hidden after the try block, so it is restored whether or not a listener
		// throws.
		CommonSupport.showWaitingCursor();

		// Types 3 and 11, or any type not listed, match no case and reach no listener.
		switch (event.getType())
			{
		case 0 :	// environment selected
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).environmentSelected(event);
			}
			break;

		case 1 :	// object selected
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).objectSelected(event);
			}
			break;

		case 2 :	// project selected
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).projectSelected(event);
			}
			break;

		// Page requests (4), display-all (5) and simple submits (12) all reach simpleQuerySubmit;
		// listeners tell them apart by the event type.
		case 4 :	// simple query range
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).simpleQuerySubmit(event);
			}
			break;

		case 5 :	// simple query display all
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).simpleQuerySubmit(event);
			}
			break;

		case 6 :	// query load
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).loadVPM1Query(event);
			}
			break;

		case 7 :	// query save
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).saveVPM1Query(event);
			}
			break;

		case 8 :	// new query
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).newVPM1Query();
			}
			break;
		case 9 :	// whoami
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).whoami();
			}
			break;
		case 10 :	// close
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).closeVPM1Query();
			}
			break;

		case 12 :	// simple query submit
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).simpleQuerySubmit(event);
			}
			break;

		case 13 :	// simple query count
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).simpleQueryCount(event);
			}
			break;

		case 14 :	// intermediate query submit
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).intermediateQuerySubmit(event);
				}
			break;

		case 15 :	// intermediate query count
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).intermediateQueryCount(event);
				}
			break;

		case 16 :	// advanced query submit
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).advancedQuerySubmit(event);
				}
			break;

		case 17 :	// advanced query count
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).advancedQueryCount(event);
				}
			break;

		case 18 :	// generate report
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).generateReport(event);
				}
			break;
			
		case 19 :	// add query to report
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).addQueryReport(event);
				}
			break;
			
		case 20 :	// query shortcut
			for (int i = 0; i < listeners.size(); i++)
				{
				((VPM1QueryListener) listeners.elementAt(i)).createQueryShortcut(event);
				}
			break;
			}
		}
	catch (Throwable exception)
		{
		// A listener that throws stops delivery to the listeners after it for this event; the
		// trace is printed and the exception goes no further.
		exception.printStackTrace();
	}
	CommonSupport.hideWaitingCursor();
	}

//********************************************************************************
// OPTIONS
//********************************************************************************
//========================================================================
// Initialize query settings from saved values.
//========================================================================
public void initializeOptions()
	{
	// Reads stored settings and applies them to the browse bar and the workspace; the constructor
	// does not call it, and the settings button calls it after its dialog.
	queryTrace.println("VPM1QueryView::initializeOptions");
	VPM1QuerySettings settings = new VPM1QuerySettings();
	// Fills the settings fields read below.
	settings.readSettings();

	if (browserPanel != null)
		{
		// The first argument is the negation of displayAllResults, so it is true when results are
		// paged.
		browserPanel.setOptions(!settings.displayAllResults,
								settings.numberOfResultPerPage,
								settings.numberMaxOfResultdisplayed);
	}

	// All panel activations are applied before any query type is chosen, so setCurrentQueryType
	// below sees the new activable states.
	queryTypePanel.activateAdvancedQuery(settings.advancedQueryRequired);
	queryTypePanel.activateIntermediateQuery(settings.intermediateQueryRequired);
	queryTypePanel.activateSimpleQuery(settings.simpleQueryRequired);
	queryTypePanel.activateReporting(settings.queryReportingRequired);	
	queryTypePanel.activateQueryOptions(settings.queryOptionsRequired);
	// When no panel is visible, simple is tried, then intermediate, then advanced; if simple is
	// not activable, setCurrentQueryType(100) returns false and 101 is tried.
	if ( (getCurrentQueryType() == 0)
			&& !setCurrentQueryType(100) 
			&& !setCurrentQueryType(101))
		{
		setCurrentQueryType(102);
	}

	// Controls whether a submit from the intermediate or advanced panel hides the criteria.
	queryTypePanel.setAutoHide(settings.autoHideQueryCriteria);
	validate();
	queryTypePanel.updateSplitter(true);
	}

//========================================================================
//
//========================================================================
public int getNbResultPerPage()
	{
	// The lines per page come from the browse bar; DISPLAY_ALL (-1) is returned only when there is
	// none.
	queryTrace.println("VPM1QueryView::getNbResultPerPage");

	if (browserPanel != null)
		{
		return  browserPanel.getNbLinesPerPage();
		}
	return DISPLAY_ALL;
	}

//********************************************************************************
// RESULTS
//********************************************************************************
//========================================================================
// Set new result
//========================================================================
public void setResult(VPM1QueryResult result, boolean update, boolean updateAll)
	{
	// Shows a new or updated result; update and updateAll choose how the query panels and browse
	// bar react.
	queryTrace.println("VPM1QueryView::setResult");
	queryTrace.println("update = " + update);
	queryTrace.println("updateAll = " + updateAll);

	// 1- Test error
	if (!displayError(result))
	{
		return;
	}

	if (resultPanel != null)
		{
		// The total count in the database is set before the rows so the result panel has it when
		// the rows arrive.
		resultPanel.setNbResults(result.getNbRecordsInDb());
		resultPanel.setResult(result);
		// Both flags false means a fresh result: visible panels clear their count and the browse
		// bar restarts from the new total, for example 250 records.
		if (!update && !updateAll)
			{
			// Only the simple panel is refreshed after its count is cleared.
			if (simpleQueryPanel.isVisible())
				{
				simpleQueryPanel.resetCountResult();
						simpleQueryPanel.refresh();
			}
			if (intermediatePanel.isVisible())
				{
					intermediatePanel.resetCountResult();
			}
			if (advancedPanel.isVisible())
				{
					advancedPanel.resetCountResult();
			}
			browserPanel.setResult(result.getNbRecordsInDb());
		}
		// A page update keeps the browse position and passes only the new total; with updateAll
		// true only the result panel changes.
		if (update && !updateAll)
			{
			browserPanel.updateResult(result.getNbRecordsInDb());
		}
	}
}

//========================================================================
//
//========================================================================
public void setCount(VPM1QueryResult result)
	{
	// The count goes into every visible query panel, so when several are shown each displays the
	// same number.
	queryTrace.println("VPM1QueryView::setCount");

	// 1- Test error
	if (!displayError(result))
	{
		return;
	}

	// 2- Set count
	if (simpleQueryPanel != null)
		if (simpleQueryPanel.isVisible())
			{
			simpleQueryPanel.setCountResult(new Integer(result.getNbRecordsInDb()));
		}

	if (intermediatePanel != null)
		if (intermediatePanel.isVisible())
			{
			intermediatePanel.setCountResult(new Integer(result.getNbRecordsInDb()));
		}

	if (advancedPanel != null)
		if (advancedPanel.isVisible())
			{
			advancedPanel.setCountResult(new Integer(result.getNbRecordsInDb()));
		}
	}


//========================================================================
//
//========================================================================
public boolean displayError(VPM1QueryResult result)
	{
	// A non-zero error code sends the long message through CommonSupport and returns false;
	// setResult and setCount stop on false.
	queryTrace.println("VPM1QueryView::displayError");
	// 1- Test error
	if (result.getError() != 0)
		{
		CommonSupport.sendNonAckMessage(1, result.getLongMessage());
		return false;
	}

	return true;
	}	

/**
  * This method can be used to display a message.
  *@param message the message to display.
  */
public void displayMessage(String message)
	{
	queryTrace.println("VPM1QueryView::displayMessage");
	// Sends the text through the same CommonSupport call as displayError, with a first argument of
	// 2 where displayError passes 1.
	CommonSupport.sendNonAckMessage(2, message);
	}

public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
