/*
 * Runs a modal AWT dialog where the user edits how a query tool shows results and which query
 * panels it offers, and keeps those choices in the setting repository named
 * "VPM1SettingRepository" under keys that start with "VPM1QuerySettings.". The public fields hold
 * the current values: readSettings loads them from the repository, falling back to defaults for
 * any key that cannot be read, and getGUI builds the dialog once and copies the fields into the
 * widgets through updatePanel. Save copies the widgets back into the fields with updateValues and
 * then calls writeSettings, which commits and saves the repository once at the end. Cancel and
 * closing the window both reload the fields from the store and reset the widgets. The history
 * strings and the last object, environment and operator are not part of the dialog and are read
 * and written only through their own public methods.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.Spinner;
import com.lanvebex.catweb.base.settings.SettingException;
import com.lanvebex.catweb.base.settings.SettingRepository;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * This class is the dialog of the catlet settings. It is composed of different widgets :
 * 
 * + Result panel is a labeled panel that allows the user to set the behavior
 * of the catlet once results are obtained by the request : display all the
 * results, display by page, hide the criteria panel.
 * 
 * + Query panel is a labeled panel that allows to set catlet's query panel
 * and query engine behavior : which query panels are managed, ...
 * 
 * + Button panel is a panel that simply allows the user to commit his choices or to cancel
 * them.
 * 
 * This widget is responsible for intializing the catlet settings from the persistent
 * store, it is also responsible for sending back changes to the persistent store.
 * 
 */


public class VPM1QuerySettings
implements
//----------------
  ActionListener,
  ItemListener,
  WindowListener
//----------------
{
  /**
   * Every method prints its own name to this trace channel on entry, so the trace shows the order
   * of reads and writes.
   */
  private Trace vpmTrace = Trace.getInstance( "VPM1QueryCATlet" );
  /**
   * This one background colour is applied to all three panels built in getGUI.
   */
  private Color backGroundColor = PortalColors.getColor("Dialog.Background");
  /**
   * The dialog is built on the first successful getGUI call and reused after that; the listeners
   * hide it rather than dispose of it, so the same widgets keep their state between openings.
   */
  private Dialog settingsDialog = null;
  /**
   * Set only by getGUI and used there to centre the dialog on its owner.
   */
  private Frame owner = null;
  
  // Widgets for the behavior settings
  // =================================
  private static String l_settingsDialog= VPM1QueryLanguage.getWidgetsString("l_settingsDialog");
  
  
  
  private String l_resultSettings = VPM1QueryLanguage.getWidgetsString("l_resultSettings");
  private String l_querySettings = VPM1QueryLanguage.getWidgetsString("l_querySettings");
  private String l_historyKept = VPM1QueryLanguage.getWidgetsString("l_historyKept");
  private String l_nbLinesPerPage = VPM1QueryLanguage.getWidgetsString("l_nbLinesPerPage");
  private String l_maxResult = VPM1QueryLanguage.getWidgetsString("l_maxResult");
  private String b_saveSettings = VPM1QueryLanguage.getWidgetsString("b_saveSettings");
  private String b_cancelSettings = VPM1QueryLanguage.getWidgetsString("b_cancelSettings");
  private String l_displayAllSetting = VPM1QueryLanguage.getWidgetsString("l_displayAllSetting");
  private String l_perPageSetting = VPM1QueryLanguage.getWidgetsString("l_perPageSetting");
  private String l_autoHideSetting = VPM1QueryLanguage.getWidgetsString("l_autoHideSetting");
  private String l_displaySimple = VPM1QueryLanguage.getWidgetsString("l_displaySimple");
  private String l_displayIntermediate = VPM1QueryLanguage.getWidgetsString("l_displayIntermediate");
  private String l_displayAdvanced = VPM1QueryLanguage.getWidgetsString("l_displayAdvanced");
  private String l_displayOptions = VPM1QueryLanguage.getWidgetsString("l_displayOptions");
  private String l_displayReporting = VPM1QueryLanguage.getWidgetsString("l_displayReporting");
  
  /**
   * Putting displayAll and displayPerPage in one CheckboxGroup makes them radio buttons, so at
   * most one is selected, and updatePanel always selects exactly one of them.
   */
  private CheckboxGroup displayGroup = new CheckboxGroup();
  private Checkbox displayAll = new Checkbox(l_displayAllSetting,displayGroup,false);
  private Checkbox displayPerPage = new Checkbox(l_perPageSetting,displayGroup,false);
  private Checkbox autoHide = new Checkbox(l_autoHideSetting,false);
  private Checkbox displaySimple = new Checkbox(l_displaySimple,false);
  private Checkbox displayIntermediate = new Checkbox(l_displayIntermediate,false);
  private Checkbox displayAdvanced = new Checkbox(l_displayAdvanced,false);
  private Checkbox displayOptions = new Checkbox(l_displayOptions,false);
  private Checkbox displayReporting = new Checkbox(l_displayReporting,false);
  /**
   * The starting values 30, 200 and 10 match the field defaults below and the fallbacks in the
   * read methods; updatePanel overwrites them before the dialog is shown.
   */
  private Spinner nbLines = new Spinner(30);
  private Spinner nbMaxResult = new Spinner(200);
  private Spinner nbHistory = new Spinner(10);
  
  private Label nbLinesLabel = new Label(l_nbLinesPerPage);
  private Label nbMaxResultLabel = new Label(l_maxResult);
  private Label nbHistoryLabel = new Label(l_historyKept);
  
  private CATOvalButton save = new CATOvalButton(b_saveSettings, false);
  private CATOvalButton cancel = new CATOvalButton(b_cancelSettings, false);
  
  
  
  /**
   * The current settings, read by other code through these public fields; each initial value
   * equals the fallback its read method uses when the key is missing, so a value can change only
   * through a successful read or a Save.
   */
  public boolean displayAllResults = false;
  public boolean simpleQueryRequired = true;
  public boolean intermediateQueryRequired = true;
  public boolean advancedQueryRequired = true;
  public boolean queryOptionsRequired = true;
  public boolean queryReportingRequired = true;
  public boolean autoHideQueryCriteria = false;
  public int numberOfResultPerPage = 30;
  public int numberMaxOfResultdisplayed = 200;
  public int numberOfHistoryKept = 10;
   
 
  /**
   * Raw Vector of Strings, refilled by readHistory and written back by writeHistory, which casts
   * each element to String.
   */
  public Vector historyStrings = new Vector();
  
  
  
  /**
   * These three are never loaded by readSettings or written by writeSettings; only readEnv,
   * readObject, readOperator and their write methods touch them.
   */
  public String lastObject = null;
  public String lastEnvironment = null;
  public String lastOperator = null;
  
  
  /**
   * Obtained once in the constructor; every read and write goes through it.
   */
  private SettingRepository SR = null;
  private String settings_prefix = "VPM1QuerySettings.";
  /**
   * Once readNbHistory has run, this stays true for the life of the object, so later calls skip
   * the repository and numberOfHistoryKept then changes only through updateValues.
   */
  private boolean NbHistory_read = false;
  
  /**
   * All keys are built from settings_prefix, so changing the prefix or a suffix makes values
   * stored under the old key unreadable and triggers the fallbacks.
   */
  private String displayAllResults_key = 
    new String(settings_prefix+"display_all_results");
  
  private String simpleQueryRequired_key = 
    new String(settings_prefix+"simple_query_required");
    
  private String intermediateQueryRequired_key = 
    new String(settings_prefix+"intermediate_query_required");
    
  private String advancedQueryRequired_key = 
    new String(settings_prefix+"advanced_query_required");
    
  private String queryOptionsRequired_key = 
    new String(settings_prefix+"query_options_required");
    
  private String queryReportingRequired_key = 
    new String(settings_prefix+"reporting_required");
    
  private String autoHideQueryCriteria_key = 
    new String(settings_prefix+"auto_hide_on_submit");
    
  private String numberOfResultPerPage_key = 
    new String(settings_prefix+"number_of_result_per_page");
    
  private String numberMaxOfResultdisplayed_key = 
    new String(settings_prefix+"max_number_of_result");
    
  private String numberOfHistoryKept_key = 
    new String(settings_prefix+"number_of_history");
    
    
  private String lastObject_key = 
    new String(settings_prefix+"last_queried_object");
    
  private String lastEnvironment_key = 
    new String(settings_prefix+"last_queried_environment");
    
  private String lastOperator_key = 
    new String(settings_prefix+"last_simple_query_operator");
    
  /**
   * Only a stem: history entry i is stored under this key followed by i, for example
   * "VPM1QuerySettings.history_string_0".
   */
  private String history_key = 
    new String(settings_prefix+"history_string_");
    
  //-------------------------
  // Constructor Management 
  //-------------------------
  public VPM1QuerySettings()
  {
    // Every instance looks up the repository by the same name.
    SR = SettingRepository.getRepository("VPM1SettingRepository");    
  }
  
  public Dialog getGUI(Frame owner)
  {
    // Returns the cached dialog when one exists, so the owner passed to later calls is ignored; a
    // null owner with no cached dialog returns null and builds nothing.
    vpmTrace.println( "VPM1QuerySettings::getGUI" );
    if (settingsDialog != null)
      return settingsDialog;
    
    if (owner == null)
      return null;
  
    this.owner = owner;
  
  // The third argument makes the dialog modal, so showing it blocks input to the owner until one
  // of the listeners hides it.
  settingsDialog = new Dialog(owner,l_settingsDialog,true);
  
  // The fields are loaded from the store before the widgets are built, and updatePanel later
  // copies them into the widgets.
  readSettings();
  
  
  BorderPanel resultPanel = new BorderPanel(2);
  resultPanel.setDALBorder(l_resultSettings);
  resultPanel.setBackground(backGroundColor);
  
  BorderPanel queryPanel = new BorderPanel(2);
  queryPanel.setDALBorder(l_querySettings);
  queryPanel.setBackground(backGroundColor);
  
  BorderPanel buttonPanel = new BorderPanel(2);
  buttonPanel.setBackground(backGroundColor);
  
  BorderLayout borderLayout = new BorderLayout();
  settingsDialog.setLayout( borderLayout );
  settingsDialog.add(resultPanel,BorderLayout.NORTH);   
  settingsDialog.add(queryPanel,BorderLayout.CENTER);   
  settingsDialog.add(buttonPanel,BorderLayout.SOUTH);   

  // One GridBagLayout serves both resultPanel and queryPanel (see queryPanel.setLayout below);
  // this works because it keeps constraints per component and every component here is distinct.
  GridBagLayout gridBagLayout = new GridBagLayout();
  resultPanel.setLayout(gridBagLayout);
  GridBagConstraints constraints = new GridBagConstraints();
  // fill and anchor are never reset by buildConstraints, so BOTH and the WEST anchor set just
  // below apply to every later component as well.
  constraints.fill = GridBagConstraints.BOTH;
  
  
  // Column 0, row 0, one cell wide and high, weight 1 in both directions, and a 2-pixel inset on
  // every side; the later calls differ only in position and width.
  buildConstraints(constraints,0,0,1,1,1,1,2);
  constraints.anchor = GridBagConstraints.WEST; 
  gridBagLayout.setConstraints(displayAll, constraints);
  resultPanel.add(displayAll);
  
  buildConstraints(constraints,1,0,1,1,1,1,2);
  gridBagLayout.setConstraints(displayPerPage, constraints);
  resultPanel.add(displayPerPage);
  
  buildConstraints(constraints,0,1,1,1,1,1,2);
  gridBagLayout.setConstraints(nbLinesLabel,constraints);
  resultPanel.add(nbLinesLabel);
  buildConstraints(constraints,1,1,1,1,1,1,2);
  gridBagLayout.setConstraints(nbLines,constraints);
  resultPanel.add(nbLines);
  // Lines per page may range from 10 to 1000 in steps of 5; maximum results from 10 to 100000 in
  // steps of 10.
  nbLines.setMinValue(10);
  nbLines.setMaxValue(1000);
  nbLines.setStep(5);
  
  
  buildConstraints(constraints,0,2,1,1,1,1,2);
  gridBagLayout.setConstraints(nbMaxResultLabel,constraints);
  resultPanel.add(nbMaxResultLabel);
  buildConstraints(constraints,1,2,1,1,1,1,2);
  gridBagLayout.setConstraints(nbMaxResult,constraints);
  resultPanel.add(nbMaxResult);
  nbMaxResult.setMinValue(10);
  nbMaxResult.setMaxValue(100000);
  nbMaxResult.setStep(10);
    
  // gridWidth 2 lets the auto-hide checkbox span both columns of row 3 below the label and spinner
  // pairs.
  buildConstraints(constraints,0,3,2,1,1,1,2);
  gridBagLayout.setConstraints(autoHide,constraints);
  resultPanel.add(autoHide);
  
  
  
  queryPanel.setLayout(gridBagLayout);
  
  
  buildConstraints(constraints,0,0,1,1,1,1,2);
  gridBagLayout.setConstraints(displaySimple, constraints);
  queryPanel.add(displaySimple);
  
  
  buildConstraints(constraints,0,1,1,1,1,1,2);
  gridBagLayout.setConstraints(displayIntermediate, constraints);
  queryPanel.add(displayIntermediate);
  
  
  buildConstraints(constraints,0,2,1,1,1,1,2);
  gridBagLayout.setConstraints(displayAdvanced, constraints);
  queryPanel.add(displayAdvanced);
  
  
  // Only these three checkboxes get the item listener, because itemStateChanged keeps at least one
  // of them checked; the options and reporting boxes may both be unchecked.
  displaySimple.addItemListener(this);
  displayIntermediate.addItemListener(this);
  displayAdvanced.addItemListener(this);
  
  buildConstraints(constraints,0,3,1,1,1,1,2);
  gridBagLayout.setConstraints(displayOptions, constraints);
  queryPanel.add(displayOptions);
  
  
  buildConstraints(constraints,0,4,1,1,1,1,2);
  gridBagLayout.setConstraints(displayReporting, constraints);
  queryPanel.add(displayReporting);
  
  buildConstraints(constraints,0,5,1,1,1,1,2);
  gridBagLayout.setConstraints(nbHistoryLabel, constraints);
  queryPanel.add(nbHistoryLabel);
  
  buildConstraints(constraints,1,5,1,1,1,1,2);
  gridBagLayout.setConstraints(nbHistory, constraints);
  queryPanel.add(nbHistory);
  // A count of 0 is allowed, in which case readHistory reads no entries and writeHistory writes
  // none.
  nbHistory.setMinValue(0);
  nbHistory.setMaxValue(20);
  nbHistory.setStep(1);
  
  FlowLayout flowLayout = new FlowLayout();
  flowLayout.setAlignment(FlowLayout.RIGHT);
  buttonPanel.setLayout(flowLayout);
  buttonPanel.add(save);
  buttonPanel.add(cancel);
  
  // Both buttons report to actionPerformed, which tells them apart by comparing the event source.
  save.addActionListener(this);
  cancel.addActionListener(this);
  
  // pack must come before getSize below, because the dialog's size is only known once it has been
  // laid out.
  settingsDialog.pack();
  settingsDialog.setResizable(false);
  
  Point location = this.owner.getLocation();
  Dimension ownerSize = this.owner.getSize();
  Dimension dialogSize = settingsDialog.getSize();
  
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  
  // Center the dialog on its owner, kept inside the screen
  int x = location.x + ownerSize.width/2 - dialogSize.width/2;
  // For example, an owner at (100,50) sized 800x600 and a 300x200 dialog give x = 100+400-150 =
  // 350 and y = 50+300-100 = 250.
  int y = location.y + ownerSize.height/2- dialogSize.height/2;
  
  
  // With a 1024x768 screen and that dialog, maxX = 724 and maxY = 568, so the clamps below leave
  // (350,250) unchanged; an owner dragged partly off the left edge would give a negative x, which
  // is raised to 0.
  int maxX = screenSize.width -dialogSize.width ;
  int maxY = screenSize.height-dialogSize.height;
  
  if (x < 0) x = 0;
  if (x > maxX) x = maxX;
  if (y < 0) y = 0;
  if (y > maxY) y = maxY;
  
  Point point = new Point(x,y);
  settingsDialog.setLocation(point);
      
      
          
  // The panel is initialized from the datamembers values
      
  updatePanel();
        
  // Registered last, so windowClosing can only fire on a dialog that is fully built.
  settingsDialog.addWindowListener(this);
  
  return settingsDialog;
  }
  
  // Utilities to display the query settings  
  //-----------------------------------------
  private void buildConstraints( GridBagConstraints constraints,
                                 int x, int y,
                                 int gridWidth, int gridHeight,
                                 int weightx, int weightY,
                                 int border )
  {
   // GridBagLayout.setConstraints stores a copy of the constraints, so one GridBagConstraints
   // object can be reused for every component; the int weights widen to the double fields.
   constraints.gridx = x;
   constraints.gridy = y;
   constraints.gridwidth = gridWidth;
   constraints.gridheight = gridHeight;
   constraints.weightx = weightx;
   constraints.weighty = weightY;
   constraints.ipadx = 0;
   constraints.ipady = 0;  
  // A new Insets object on each call keeps the insets of one component apart from the next.
  constraints.insets = new Insets(border,border,border,border);
  }
  
  
  // Utility to read the settings property file
  //--------------------------------------------
  public boolean readDisplayAll()
  {
    vpmTrace.println( "VPM1QuerySettings::readDisplayAll" );
    // Every read method follows this pattern: on success the field takes the stored value, on
    // failure it is reset to its default, and the return value tells whether the key was read.
    ReadResult result = readBoolean(displayAllResults_key);
    if (result.read_succeded)
      displayAllResults = result.boolean_value;
    else
      displayAllResults = false;
      
    return result.read_succeded;
  }
  
  
  public boolean readSimple()
  {
    vpmTrace.println( "VPM1QuerySettings::readSimple" );
    ReadResult result = readBoolean(simpleQueryRequired_key);
    if (result.read_succeded)
      simpleQueryRequired = result.boolean_value;
    else
      simpleQueryRequired = true;
      
    return result.read_succeded;
  }
  
  public boolean readIntemediate()
  {
    vpmTrace.println( "VPM1QuerySettings::readIntemediate" );
    ReadResult result = readBoolean(intermediateQueryRequired_key);
    if (result.read_succeded)
      intermediateQueryRequired = result.boolean_value;
    else
      intermediateQueryRequired = true;
      
    return result.read_succeded;
  }
  
  
  public boolean readAdvanced()
  {
    vpmTrace.println( "VPM1QuerySettings::readAdvanced" );
    ReadResult result = readBoolean(advancedQueryRequired_key);
    if (result.read_succeded)
      advancedQueryRequired = result.boolean_value;
    else
      advancedQueryRequired = true;
      
    return result.read_succeded;
  }
  
  
  public boolean readOptions()
  {
    vpmTrace.println( "VPM1QuerySettings::readOptions" );
    ReadResult result = readBoolean(queryOptionsRequired_key);
    if (result.read_succeded)
      queryOptionsRequired = result.boolean_value;
    else
      queryOptionsRequired = true;
      
    return result.read_succeded;
    
  }
  
  public boolean readReporting()
  {
    vpmTrace.println( "VPM1QuerySettings::readReporting" );
    ReadResult result = readBoolean(queryReportingRequired_key);
    if (result.read_succeded)
      queryReportingRequired = result.boolean_value;
    else
      queryReportingRequired = true;
      
    return result.read_succeded;
    
  }
  
  
  public boolean readAutoHide()
  {
    vpmTrace.println( "VPM1QuerySettings::readAutoHide" );
    ReadResult result = readBoolean(autoHideQueryCriteria_key);
    if (result.read_succeded)
      autoHideQueryCriteria = result.boolean_value;
    else
      autoHideQueryCriteria = false;
      
    return result.read_succeded;
    
  }
  
  
  public boolean readResultPerPage()
  {
    vpmTrace.println( "VPM1QuerySettings::readResultPerPage" );
    // The stored int is taken as it is, without being checked against the spinner range of 10 to
    // 1000.
    ReadResult result = readInt(numberOfResultPerPage_key);
    if (result.read_succeded)
      numberOfResultPerPage = result.int_value;
    else
      numberOfResultPerPage = 30;
      
    return result.read_succeded;
    
  }
  
  public boolean readMaxResult()
  {
    vpmTrace.println( "VPM1QuerySettings::readMaxResult" );
    ReadResult result = readInt(numberMaxOfResultdisplayed_key);
    if (result.read_succeded)
      numberMaxOfResultdisplayed = result.int_value;
    else
      numberMaxOfResultdisplayed = 200;
      
    return result.read_succeded;
    
  }
  
  public boolean readNbHistory()
  {
    vpmTrace.println( "VPM1QuerySettings::readNbHistory" );
    // Cached: after the first call this returns true without reading, even if that first read
    // failed and fell back to 10.
    if (NbHistory_read)
      return true;
      
    ReadResult result = readInt(numberOfHistoryKept_key);
    if (result.read_succeded)
      numberOfHistoryKept = result.int_value; 
    else
      numberOfHistoryKept = 10;
      
    NbHistory_read = true;  
    return result.read_succeded;
  }
  
  public int readHistory()
  {
    vpmTrace.println( "VPM1QuerySettings::readHistory" );
    // The entry count has to be known before the loop, which reads indices 0 up to
    // numberOfHistoryKept-1.
    readNbHistory();
    // The vector is cleared first, so calling this again replaces the entries instead of appending
    // to them.
    historyStrings.removeAllElements();
    for (int i=0;i<numberOfHistoryKept;i++)
    {
      ReadResult result = readString(history_key+String.valueOf(i));
      // Reading stops at the first missing index: with a count of 10 and keys 0, 1 and 3 stored,
      // only entries 0 and 1 are loaded and the method returns 2.
      if (result.read_succeded)
        historyStrings.addElement(result.string_value);
      else
        break;
    }
    return historyStrings.size();
  }
  
  
  
  public boolean readEnv()
  {
    vpmTrace.println( "VPM1QuerySettings::readEnv" );
    // A missing key leaves lastEnvironment null, the same as when nothing has ever been stored;
    // readObject and readOperator behave the same way.
    ReadResult result = readString(lastEnvironment_key);
    if (result.read_succeded)
      lastEnvironment = result.string_value;
    else
      lastEnvironment = null;
    
    return result.read_succeded;
  }
  
  public boolean readObject()
  {
    vpmTrace.println( "VPM1QuerySettings::readObject" );
    ReadResult result = readString(lastObject_key);
    if (result.read_succeded)
      lastObject = result.string_value;
    else
      lastObject = null; 
      
    return result.read_succeded;
  }
  
  
  public boolean readOperator()
  {
    vpmTrace.println( "VPM1QuerySettings::readOperator" );
    ReadResult result = readString(lastOperator_key);
    if (result.read_succeded)
      lastOperator = result.string_value;
    else
      lastOperator = null;
      
    return result.read_succeded;
  }
  
  // Utilities to write the settings in the property file
  //------------------------------------------------------  
  public boolean writeDisplayAll()
  {
    // These single-field writes pass commit=false; writeSettings commits and saves once after all
    // of them.
    return writeBoolean(displayAllResults_key,displayAllResults,false);
  }
  
  public boolean writeSimple()
  {
    return writeBoolean(simpleQueryRequired_key,simpleQueryRequired,false);
  }
  
  public boolean writeIntemediate()
  {
    return writeBoolean(intermediateQueryRequired_key,intermediateQueryRequired,false);
  }
  
  public boolean writeAdvanced()
  {
    return writeBoolean(advancedQueryRequired_key,advancedQueryRequired,false);
  }
  
  public boolean writeOptions()
  {
    return writeBoolean(queryOptionsRequired_key,queryOptionsRequired,false);
  }
  
  public boolean writeReporting()
  {
    return writeBoolean(queryReportingRequired_key,queryReportingRequired,false);
  }
  
  public boolean writeAutoHide()
  {
    return writeBoolean(autoHideQueryCriteria_key,autoHideQueryCriteria,false);
  }
  
  public boolean writeResultPerPage()
  {
    return writeInt(numberOfResultPerPage_key,numberOfResultPerPage,false);
  }
  
  public boolean writeMaxResult()
  {
    return writeInt(numberMaxOfResultdisplayed_key,numberMaxOfResultdisplayed,false);
  }
  
  public boolean writeNbHistory()
  {
    return writeInt(numberOfHistoryKept_key,numberOfHistoryKept,false);
  }
  
  public boolean writeHistory()
  {
    vpmTrace.println( "VPM1QuerySettings::writeHistory" );
    // The number of entries written is capped at numberOfHistoryKept: with 15 strings and a limit
    // of 10, indices 0 to 9 are written and the rest are dropped.
    int size = historyStrings.size();  
    if (size > numberOfHistoryKept)
      size = numberOfHistoryKept;
      
    boolean ok = true;    
    for (int i=0;i<size;i++)
    {
      String key = history_key + String.valueOf(i);
      String value = (String)historyStrings.elementAt(i);
      // Null or empty strings are skipped without changing ok, so no key is written for that
      // index, and if nothing was stored there before, readHistory will stop at it.
      if (value != null)
        if (value.length() > 0)
          ok = writeString(key,value, true);
      if (!ok)
        break;
    }
    return ok;
  }
  
  public boolean writeEnv(boolean commit)
  {
    // The caller chooses whether this write is committed and saved right away or left for a later
    // commit.
    return writeString(lastEnvironment_key,lastEnvironment,commit);
  }
  
  public boolean writeObject(boolean commit)
  {
    return writeString(lastObject_key,lastObject,commit);
  }
  
  public boolean writeOperator(boolean commit)
  {
    return writeString(lastOperator_key,lastOperator,commit);
  }
  
  
  private void updatePanel()
  {
    vpmTrace.println( "VPM1QuerySettings::updatePanel" );
  // displayPerPage receives the negation, so the radio pair always shows exactly one choice,
  // matching the boolean.
  displayAll.setState(displayAllResults);
  displayPerPage.setState(!displayAllResults);
  
  autoHide.setState(this.autoHideQueryCriteria);
  
  displaySimple.setState(simpleQueryRequired);
  displayIntermediate.setState(intermediateQueryRequired);
  displayAdvanced.setState(advancedQueryRequired);
  displayOptions.setState(queryOptionsRequired);
  displayReporting.setState(queryReportingRequired);
  
  // The stored numbers are passed to the spinners without checking them against the ranges set in
  // getGUI.
  nbLines.setValue(numberOfResultPerPage);
  nbMaxResult.setValue(numberMaxOfResultdisplayed);
  nbHistory.setValue(numberOfHistoryKept);
  
  }
  
  private void updateValues()
  {
    vpmTrace.println( "VPM1QuerySettings::updateValues" );
    // Only displayAll is read because the radio group makes displayPerPage its complement.
    displayAllResults = displayAll.getState();
    autoHideQueryCriteria = autoHide.getState();
    
    simpleQueryRequired = displaySimple.getState();
    intermediateQueryRequired = displayIntermediate.getState();
    advancedQueryRequired = displayAdvanced.getState();
    queryOptionsRequired = displayOptions.getState();
    queryReportingRequired = displayReporting.getState();
    
    numberOfResultPerPage = nbLines.getValue();
    numberMaxOfResultdisplayed = nbMaxResult.getValue();    
    // This is the one place that changes numberOfHistoryKept after the cached first read.
    numberOfHistoryKept = nbHistory.getValue();
  }
  
  
  
  public boolean readSettings()
  {
    vpmTrace.println( "VPM1QuerySettings::readSettings" );
    // The && chain short-circuits: once one read fails, the later reads are skipped, so their
    // fields keep their current values instead of being reset to defaults.
    boolean allRead = true;
    // For example, on first use with an empty store, readDisplayAll fails and resets
    // displayAllResults to false, and every other field keeps its initial or last saved value.
    allRead = allRead && readDisplayAll();
    allRead = allRead && readSimple();
    allRead = allRead && readIntemediate();
    allRead = allRead && readAdvanced();
    allRead = allRead && readOptions();
    allRead = allRead && readReporting();
    allRead = allRead && readAutoHide();
    allRead = allRead && readResultPerPage();
    allRead = allRead && readMaxResult();
    allRead = allRead && readNbHistory();
    
    // Called outside the chain, so the history is always reloaded; it calls readNbHistory itself
    // when the chain skipped it.
    readHistory();
    
    return allRead;
  }
  
  
  public boolean writeSettings()
  {
    vpmTrace.println( "VPM1QuerySettings::writeSettings" );
  boolean allWritten = true;
  
  // The same short-circuit applies here: after a failed write the remaining fields are not
  // written, yet the commit and save below still run.
  allWritten = allWritten && writeDisplayAll();
  allWritten = allWritten && writeSimple();
  allWritten = allWritten && writeIntemediate();
  allWritten = allWritten && writeAdvanced();
  allWritten = allWritten && writeOptions();
  allWritten = allWritten && writeReporting();
  allWritten = allWritten && writeAutoHide();
  allWritten = allWritten && writeResultPerPage();
  allWritten = allWritten && writeMaxResult();
  allWritten = allWritten && writeNbHistory();
  
  // One commit and save for all ten values; the history and the last object, environment and
  // operator are not written here.
  SR.commit();
  SR.saveRepository();
  
  return allWritten;
  
  }
  
  private class ReadResult
  {
    /**
     * Each constructor sets the success flag and just one typed value; the other value fields keep
     * the defaults declared here, and callers read only the field that matches the type they asked
     * for.
     */
    public boolean read_succeded = false;
    public int     int_value = 0;
    public boolean boolean_value = false;
    public String  string_value = null;
     
    public ReadResult(boolean read_succeded,int int_value)
    {
      this.read_succeded = read_succeded;
      this.int_value = int_value;
    }
     
    public ReadResult(boolean read_succeded,boolean boolean_value)
    {
      this.read_succeded = read_succeded;
      this.boolean_value = boolean_value;
    }
     
    public ReadResult(boolean read_succeded,String string_value)
    {
     this.read_succeded = read_succeded;
      this.string_value = string_value;
    }
  }//Of ReadResult class
  
  // Utilities to read/write settings in the setting repository
  //------------------------------------------------------------   
  private ReadResult readBoolean(String key)
  {
    vpmTrace.println( "VPM1QuerySettings::readBoolean" );
    try 
    {
      // Only SettingException is turned into a failure result; any other exception from the
      // repository reaches the caller.
      boolean value = SR.readBoolean(key);
      return new ReadResult(true,value);
    }
    catch(SettingException e)
    {
      vpmTrace.println( "Cannot read the property ["+key+"]" );
      return new ReadResult(false,false);
    }
  }
  
  
  
  
  private ReadResult readInt(String key)
  {
    vpmTrace.println( "VPM1QuerySettings::readInt" );
    try 
    {
      int value = SR.readInt(key);
      return new ReadResult(true,value);
    }
    catch(SettingException e)
    {
      vpmTrace.println( "Cannot read the property ["+key+"]" );
      // The 0 is ignored, since readResultPerPage and readMaxResult use their own defaults
      // whenever read_succeded is false.
      return new ReadResult(false,0);
    }
  }
  
  
  
  
  private ReadResult readString(String key)
  {
    vpmTrace.println( "VPM1QuerySettings::readString" );
    try 
    {
      String value = SR.readString(key);
      return new ReadResult(true,value);
    }
    catch(SettingException e)
    {
      vpmTrace.println( "Cannot read the property ["+key+"]" );
      // A null literal cannot be an int or a boolean, so this call goes to the String constructor.
      return new ReadResult(false,null);
    }
  }
  
  
  
  
  public boolean writeBoolean(String key,boolean value,boolean commit)
  {
    vpmTrace.println( "VPM1QuerySettings::writeBoolean" );
  // A null key is rejected without touching the repository, and a SettingException from the write
  // or the commit becomes a false result.
  if (key == null)
    return false;
  
  try 
  {
    SR.writeBoolean(key,value);
    // With commit false the value stays in the repository until some later commit; writeSettings
    // relies on this to save everything in one step.
    if (commit)
    {
      SR.commit();
      SR.saveRepository();
    }
    return true;
  }
  catch(SettingException e)
  {
    return false;
  }
  }
  
  public boolean writeInt(String key,int value,boolean commit)
  {
    vpmTrace.println( "VPM1QuerySettings::writeInt" );
  if (key == null)
    return false;
  
  try 
  {
    SR.writeInt(key,value);
    if (commit)
    {
      SR.commit();
      SR.saveRepository();
    }
    return true;
  }
  catch(SettingException e)
  {
    return false;
  }
  
  }
  
  public boolean writeString(String key,String value,boolean commit)
  {
    vpmTrace.println( "VPM1QuerySettings::writeString" );
  if (key == null)
    return false;
  try 
  {
    // The value may be null, as with lastEnvironment after a failed read; how the repository
    // handles that is up to SettingRepository.
    SR.writeString(key,value);
    if (commit)
    {
      SR.commit();
      SR.saveRepository();
    }
    return true;
  }
  catch(SettingException e)
  {
    return false;
  }
  
  }
  
  //******************************************************************************************
  // Methods related to the ActionListener, ItemListener and WindowListener interfaces
  //******************************************************************************************  
  public void actionPerformed(ActionEvent event)
  {
    vpmTrace.println( "VPM1QuerySettings::actionPerformed" );
    
    // updateValues must run before writeSettings, or the values from before the edit would be
    // written.
    if (event.getSource() == save)
    {
      updateValues();
      writeSettings();
      // Hiding rather than disposing lets getGUI return this same dialog next time.
      settingsDialog.hide();
    }
    else if (event.getSource() == cancel)
    {
      // Cancel reloads the fields from the store and shows them again, so edits that were not
      // saved are dropped from the fields and the widgets. The number of history entries is not
      // reloaded, because readNbHistory is cached.
      readSettings();
      updatePanel();
      settingsDialog.hide();
    }
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    vpmTrace.println( "VPM1QueryOptionsPanel::itemStateChanged" );
  // When the user unchecks the last of the three query panel choices, Simple is checked again; for
  // example, with only Advanced checked, unchecking it leaves Simple checked.
  if (((event.getSource() == displaySimple)||
  (event.getSource() == displayIntermediate)||
  (event.getSource() == displayAdvanced))&&
  (displaySimple.getState()==false)&&
  (displayIntermediate.getState()==false)&&
  (displayAdvanced.getState()==false))
      displaySimple.setState(true);
  }
  

  /**
   * The empty handlers below are there only to satisfy WindowListener.
   */
  public void windowActivated(WindowEvent event)
  {
  }
  
  public void windowClosed(WindowEvent event)
  {
  }
  
  public void windowClosing(WindowEvent event)
  {
  vpmTrace.println( "VPM1QuerySettings::windowsClosing" );
  // Closing the window behaves like Cancel: the fields are reloaded from the store and the widgets
  // reset before the dialog is hidden.
  readSettings();
  updatePanel();
  settingsDialog.hide();
  }
  
  public void windowDeactivated(WindowEvent event)
  {
  }
  
  public void windowDeiconified(WindowEvent event)
  {
  }
  
  public void windowIconified(WindowEvent event)
  {
  }
  
  public void windowOpened(WindowEvent event)
  {
  }

}
