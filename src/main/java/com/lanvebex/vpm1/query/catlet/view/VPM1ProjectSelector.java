/*
 * A modal AWT dialog lets the user pick a project and then one of that project's environments for
 * a given type name. The constructor asks the settings services whether project management is
 * needed and loads the type's projects, and it activates the selector only when at least one
 * project exists. getGUI builds the dialog once and reuses it. Item events on the two lists drive
 * projectSelected/setCurrentProject (which reloads envs) and envSelected, and every change ends in
 * updateSelection, which shows "project.env" and enables OK only when both are set. Callers can
 * also pick an env with setCurrentEnv, which derives the project, and after the dialog hides they
 * read OK, getCurrentProject and getCurrentEnv.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmQueryServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class VPM1ProjectSelector implements ActionListener, ItemListener, WindowListener 
{

  /**
   * Shared trace channel; most methods log their name on entry.
   */
  private Trace                   vpmTrace                = Trace.getInstance( "VPM1QueryCATlet" );
  private Color                   backGroundColor         = PortalColors.getColor("Dialog.Background");
  /**
   * Created lazily by getGUI and then reused; it stays null until getGUI runs with a non-null
   * owner.
   */
  private Dialog                  prjSelectDlg            = null;
  private Frame                   owner                   = null;
  
  /**
   * Labels are looked up from VPM1QueryLanguage once, when the selector is constructed.
   */
  private String                  l_panelTitle            = VPM1QueryLanguage.getWidgetsString( "l_projectEnvSelector" );
  private String                  l_env                   = VPM1QueryLanguage.getWidgetsString( "l_environment" ); 
  private String                  l_project               = VPM1QueryLanguage.getWidgetsString( "l_project" ); 
  private String                  l_selection             = VPM1QueryLanguage.getWidgetsString( "l_selection" ); 	
  private String                  b_OK                    = VPM1QueryLanguage.getWidgetsString( "b_OK" ); 	
  private String                  b_cancel                = VPM1QueryLanguage.getWidgetsString( "b_cancelSettings" ); 	

  /**
   * Read-only display of the combined choice; getGUI disables it so it cannot be edited.
   */
  private TextField             selectionText           = new TextField ();
  /**
   * The OK button's enabled state is driven by updateSelection, so it can be pressed only when
   * both project and env are chosen.
   */
  private CATOvalButton           okButton                = new CATOvalButton( b_OK, false);
  private CATOvalButton           cancelButton            = new CATOvalButton(b_cancel,false);
  private List                    envList                 = new List(15);
  private List                    projectList             = new List(15);
   
  /**
   * Public result flag: set true only by the OK button, and reset to false by getGUI, Cancel and
   * closing the window.
   */
  public boolean                  OK                      = false;
   
  /**
   * currentEnv is cleared whenever the current project changes, because the old env may not belong
   * to the new project.
   */
  private String                  currentEnv              = null;
  private String                  currentProject          = null;
  /**
   * Project names come from VTS in initialize; envListValues holds only the current project's envs
   * and is replaced by updateEnvList.
   */
  private String[]                projectListValues       = null;
  private String[]                envListValues           = null;
  private vpmTypeServices         VTS                     = null;
  /**
   * True only when initialize found project management required, a type service for the name and
   * at least one project.
   */
  private boolean                 projectSelectorActivated= false;
  //------------------------------------------------------------- 	
  public VPM1ProjectSelector( String iTypeName ) 
  {	
	this.initialize( iTypeName );
  }
   
   //------------------------------------------------------------- 	
  private void initialize( String iTypeName  ) 
  { 
	vpmTrace.println("VPM1ProjectSelector::initialize");
	OK  = false;
	projectSelectorActivated = false;
	// Each early return leaves the flag false and the project list empty, so isActivated then
	// reports false.
	if( ! vpmSettingsServices.isProjectManagementRequired() ) return;
	
	VTS = vpmTypeServices.get( iTypeName );
	if( VTS == null ) return;
		
	projectListValues = VTS.getProjectList();
    
	if( projectListValues == null || projectListValues.length < 1 ) return;
		    	    
    // The project list widget is filled here, before any dialog exists, so getGUI only has to
    // place it.
    updateProjectList();
    projectSelectorActivated = true;
    
  } 
  
  //------------------------------------------------------------- 	
  public Dialog getGUI( Frame  iOwner ) 
  {	
    vpmTrace.println("VPM1ProjectSelector::getGUI");
    
    // OK is reset on every call, even when the existing dialog is reused, so an earlier OK does
    // not carry over to a new showing.
    OK = false;    
    // Later calls return the same dialog without rebuilding, re-centring or adding listeners
    // again; a null owner with no dialog yet gives null.
    if( prjSelectDlg != null) return prjSelectDlg;
    if( iOwner == null ) return null;
    
    owner     = iOwner;	
    // The third argument makes the dialog modal.
    prjSelectDlg    = new Dialog( owner,  l_panelTitle, true );
    prjSelectDlg.setBackground( backGroundColor );	
    
    BorderPanel panelA = new BorderPanel( 2 );
    panelA.setDALBorder( l_project );
    panelA.setBackground( backGroundColor );
    
    BorderPanel panelB = new BorderPanel( 2 );
    panelB.setDALBorder( l_env );
    panelB.setBackground( backGroundColor );   
     
    BorderPanel panelC = new BorderPanel( 2 );
    panelC.setDALBorder( l_selection );
    panelC.setBackground( backGroundColor );

    
    BorderPanel panelF  = new BorderPanel( 2 );
    panelF.setBackground( backGroundColor ); 
    
//	 Management Layout 
    GridBagLayout    gridBagLayout  = new GridBagLayout();
    // Both the project and env panels get this BorderLayout, each holding its list at NORTH.
    BorderLayout     projectLayout  = new BorderLayout() ;		
    prjSelectDlg.setLayout(gridBagLayout);			


 // first line
    GridBagConstraints gbc = new GridBagConstraints();
    // Grid plan: row 0 has projects in column 0 and envs in column 1, row 1 the selection text
    // spanning both columns, row 2 the buttons spanning both.
    gbc.fill = GridBagConstraints.BOTH;
    
    int i_line = 0;
    int i_col  = 0;   
    int numRows = 1;
    int numColumns = 1;
    int weightX = 1;
    int weightY = 1;
    int inset = 2;

    // buildConstraints leaves anchor and fill alone, so those are set separately on the shared gbc
    // before each setConstraints.
    buildConstraints(gbc, i_col, i_line, numColumns, numRows, weightX, weightY, inset);
    gbc.anchor  = GridBagConstraints.CENTER;
	gridBagLayout.setConstraints(panelA, gbc);
	prjSelectDlg.add  (panelA);	
	
	panelA.setLayout( projectLayout );
	panelA.add( projectList,BorderLayout.NORTH);
	projectList.setBackground( Color.white );
	projectList.setForeground( Color.black   );
   
// Second column
	i_col  = 1;
    buildConstraints(gbc, i_col, i_line, numColumns, numRows, weightX, weightY, inset);
    gbc.anchor  = GridBagConstraints.CENTER;
	gridBagLayout.setConstraints(panelB, gbc);
	prjSelectDlg.add  (panelB);	
	panelB.setLayout( projectLayout );
	panelB.add( envList,BorderLayout.NORTH);
	envList.setBackground( Color.white);
	envList.setForeground( Color.black );
   // second line 
	i_col = 0;
	i_line ++;
	// The selection row spans both columns under the two lists.
	numColumns = 2;
    buildConstraints(gbc, i_col, i_line, numColumns, numRows, weightX, weightY, inset);
    gbc.anchor  = GridBagConstraints.CENTER;
    gbc.fill    = GridBagConstraints.BOTH;
	gridBagLayout.setConstraints(panelC, gbc);
	prjSelectDlg.add  (panelC);	
	
	// A one-cell grid makes the text field fill the whole selection panel.
	panelC.setLayout( new GridLayout(1,1) );
	panelC.add( selectionText );
    selectionText.setEnabled( false );
    selectionText.setBackground( Color.white );
    selectionText.setForeground( Color.black );
   

	 // third line 
	i_col = 0;
	i_line ++;
	numColumns = 2;
    buildConstraints(gbc, i_col, i_line, numColumns, numRows, weightX, weightY, inset);
    gbc.anchor  = GridBagConstraints.CENTER;
	gridBagLayout.setConstraints(panelF, gbc);
	prjSelectDlg.add  (panelF);		 
   	   
	FlowLayout buttonLayout = new FlowLayout();
	// Buttons are right-aligned with OK first.
	buttonLayout.setAlignment( FlowLayout.RIGHT );
	panelF.setLayout( buttonLayout );
	panelF.add( okButton );
	panelF.add( cancelButton );
	
	panelA.setLayout( gridBagLayout);	
	    
// Set dialog location at the middle of owner frame
    prjSelectDlg.pack();
    prjSelectDlg.validate();
	prjSelectDlg.setResizable( false ); 
    
    Point   framePoint    = owner.getLocation ();
    Dimension frameSize = owner.getSize     ();
    Dimension dSize         = prjSelectDlg.getSize     ();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    // Centres on the owner: owner at (100,100) sized 800x600 with a 300x200 dialog gives x =
    // 100+400-150 = 350 and y = 100+300-100 = 300.
    int x = framePoint.x + frameSize.width / 2 - dSize.width / 2;
    int y = framePoint.y + frameSize.height / 2 - dSize.height / 2;
    int maxX = screenSize.width - dSize.width;
    int maxY = screenSize.height - dSize.height;
    // Clamps to the screen. If the dialog is larger than the screen, maxX or maxY is negative and
    // the second check wins, so x or y ends negative.
    if(x < 0) x = 0;
    if(x > maxX) x = maxX;
    if(y < 0) y = 0;
    if(y > maxY) y = maxY;
  
    Point dPoint = new Point(x, y);    
	prjSelectDlg.setLocation ( dPoint  );
	
	// Listeners are attached once, since this code runs only when the dialog is first built.
	prjSelectDlg.addWindowListener ( this );
    
// Listeners	
	okButton.addActionListener    ( this );
	cancelButton.addActionListener( this );
	   
	envList.addItemListener     ( this );
	projectList.addItemListener ( this );
    
    // Shows any project and env already chosen through setCurrentEnv before the dialog existed.
    updateSelection();
    return prjSelectDlg;
    
  }
  
  
  // ------------------------------------------------------------------------
  private void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                                int gw, int gh, int wx, int wy, int inset) 
  {

    // Fields are written into the caller's gbc; setConstraints is given the gbc right after, so
    // each component gets the values set just before it.
    gbc.gridx = gx;
    gbc.gridy = gy;

    gbc.gridwidth = gw;
    gbc.gridheight = gh;

    gbc.weightx = wx;
    gbc.weighty = wy;
    gbc.ipadx = 0;
	gbc.ipady = 0;
    // Same padding on all four sides; internal padding is zeroed each time.
    gbc.insets = new Insets(inset, inset, inset, inset);

  }
  
  // ------------------------------------------------------------------------
  public void actionPerformed(ActionEvent event) 
  {
    vpmTrace.println("VPM1ProjectSelector::actionPerformed");
      	    
    if (  event.getSource()== okButton )
      {
        // This is the only place OK becomes true; the dialog is hidden either way, so the caller
        // tells OK from Cancel by this flag.
        prjSelectDlg.hide();
        OK   = true;		
      } 
    else if (  event.getSource()== cancelButton )
      {
        OK = false;
        prjSelectDlg.hide();
      } 
  } 
  
  //	------------------------------------------------------------------------ 
  public void  itemStateChanged( ItemEvent e ) 
  { 
	vpmTrace.println("VPM1ProjectSelector::itemStateChanged"); 
	
	// Two separate checks, one per list; any other source is ignored.
	if( e.getSource() == envList     ) envSelected();
	if( e.getSource() == projectList ) projectSelected();
		
  } 
  
  //	------------------------------------------------------------------------ 
  public boolean setCurrentEnv( String iEnvName ) 
  {
	vpmTrace.println("VPM1ProjectSelector::setCurrentEnv"); 
	
	String targetProject = null ;	
	// Asking again for the current env returns true and changes nothing.
	if( currentEnv != null && currentEnv.compareTo( iEnvName )==0 ) return true;
		
	targetProject = VTS.getProjectForEnv( iEnvName );
	if( targetProject == null )  
	 {
	   // An env with no mapped project fails and clears both values unless it is the STATIC_VPM1
	   // env.
	   if( iEnvName.compareTo( vpmQueryServices.STATIC_VPM1 ) != 0 ) 
		{
			vpmTrace.println("Error unknow project for env = [" + iEnvName + "]" );
			currentProject =null;	
			currentEnv = null;	
			return false;
		}
	   else
		{
		  // For STATIC_VPM1 the project is kept if one is set; otherwise the project of the last
		  // loaded env is used, or the first project in the list when no env is loaded.
		  if ( currentProject == null ) 
			 {
				String[] loadedEnvs = VTS.getLoadedEnvList();
				if ( loadedEnvs != null && loadedEnvs.length > 0 )
				{
					String lastLoadedEnv = loadedEnvs[loadedEnvs.length-1];
					targetProject = VTS.getProjectForEnv( lastLoadedEnv );
				}
				else
				  targetProject = projectListValues[0];
			 }
		  else
		    { 
		      targetProject = currentProject; 
		    }
         }
	 } 
	
	// The last loaded env's project lookup can also give null, which fails the same way as an
	// unknown env.
	if( targetProject == null )   {	currentProject =null; currentEnv = null; return false; }
   
	// currentEnv is set after setCurrentProject, because a project change resets currentEnv to
	// null; the selection is then shown again with the env.
	boolean done = setCurrentProject( targetProject );
	// Set after setCurrentProject, because a project change clears currentEnv.
	currentEnv =iEnvName;
	updateSelection();
	return done;
  }
  
   //	------------------------------------------------------------------------ 
  public String  getCurrentEnv( )  
  {
	 return currentEnv ;
  }
  
   //	------------------------------------------------------------------------ 
  public String  getCurrentProject( )  
  { 
	return currentProject ;
  }

  // ------------------------------------------------------------------------ 
  public String[]  getCurrentEnvList( )  
  {
	 // Returns the field as is, or null before any project has been chosen.
	 return envListValues  ;
  }
  
   //	------------------------------------------------------------------------ 
  public String[]  getProjectList( )  
  { 
	return projectListValues ;
  }
  
  //	------------------------------------------------------------------------ 
  private boolean  setCurrentProject( String  iProjectName )  
  {
	vpmTrace.println("VPM1ProjectSelector::setCurrentProject : "+ iProjectName);
	// Choosing the current project again returns true and keeps the env.
	if( currentProject != null && currentProject.compareTo( iProjectName ) ==0 ) return true;
	currentProject    = iProjectName;
	currentEnv     = null;
	// update env list
	updateEnvList();
	updateSelection();
   
	return true;
  }
  
  //	------------------------------------------------------------------------ 
  private void  updateSelection(  )  
  {
   vpmTrace.println("VPM1ProjectSelector::updateSelection");
   // Example: project "P1" and env "E2" show "P1.E2"; if either is null the text is empty and OK
   // is disabled.
   if( currentProject !=null && currentEnv != null )
	   {
	     selectionText.setText( currentProject+"."+currentEnv );
	     okButton.setEnabled(true);
	   }
   else
	   {
	     selectionText.setText( "" );
	     okButton.setEnabled(false);
	   }
  }
  
  //	------------------------------------------------------------------------ 
  private void  updateProjectList(  )  
  {
     vpmTrace.println("VPM1ProjectSelector::updateProjectList");
     // Reloads the project names if they were never loaded.
     if ( projectListValues == null )  projectListValues = VTS.getProjectList();  

     // Appends without clearing; initialize is the only caller here and runs once per selector.
     for( int i =0, n = projectListValues.length; i<n; i++ )
     {
      projectList.add( projectListValues[i] );
     }		
  }
  
  //	------------------------------------------------------------------------ 
  private boolean  updateEnvList(  )  
  {
	vpmTrace.println("VPM1ProjectSelector::updateEnvList");
    if ( projectListValues == null )  projectListValues = VTS.getProjectList();
    
    // With no current project the env widget is left as it was and false is returned.
    if( projectListValues == null || currentProject == null ) return false;
    
    envListValues = VTS.getEnvListForProject( currentProject );
    // The old envs are cleared first so that only the current project's envs can be picked, even
    // when it has none.
    envList.removeAll();
    if ( envListValues == null )   return false;
   
    // Returns true only when at least one env was added.
    int size = envListValues.length ;
    // An empty env list leaves the list empty.
    if( size <= 0 ) return false;
   
    for( int i = 0; i < size; i++ )
     {
      envList.add( envListValues[i] );
     }	 
  return true;	
  }
  
  
  //	------------------------------------------------------------------------ 
  private boolean  envSelected(  )  
  {
    vpmTrace.println("VPM1ProjectSelector::envSelected");
    // Null when no env is selected in the list.
    String currentItem = envList.getSelectedItem();
    if( currentItem == null ) return false;
    
    currentEnv = currentItem;
    // The name came from the list itself, so this finds it and keeps the list's highlight on it.
    selectEnvItem( currentEnv );
    updateSelection();
    return true;
  }
  
  // ------------------------------------------------------------------------	
  private void projectSelected(  )  
  {
    vpmTrace.println("VPM1ProjectSelector::projectSelected");
    String currentItem = projectList.getSelectedItem();
    
    // A deselect, which gives no selected item, leaves the current project as it is.
    if( currentItem  == null ) return ;
    // Clicking the project already current is ignored, so its chosen env survives.
    if( currentProject !=null && currentItem.compareTo( currentProject ) ==0  ) 
    	return;
    else
      setCurrentProject( currentItem );	
  }
  
  // ------------------------------------------------------------------------	
  private boolean  selectEnvItem( String iEnvName )  
  {
    vpmTrace.println("VPM1ProjectSelector::selectEnvItem : "+ iEnvName);
    String[] list = envList.getItems();
    // A null or empty name is not searched and gives false.
    if ( list == null || iEnvName== null || iEnvName.length() <= 0 ) return false;    
    int size = list.length;
    
    for( int i = 0; i < size; i++ )
    {
      // Exact, case-sensitive match; the first matching row is selected.
      if( list[i].compareTo( iEnvName )==0 )
        {
          envList.select( i );
          return true;
        }	
    }
    return false;
  }
  //	------------------------------------------------------------------------ 
  private boolean  selectProjectItem( String iProjectName )  
  {
    vpmTrace.println("VPM1ProjectSelector::selectProjectItem : "+ iProjectName);
    // Same search as selectEnvItem, applied to the project list.
    String[] list = projectList.getItems();
    
    if ( list== null || iProjectName== null || iProjectName.length() <= 0 ) return false;
    
    int size = list.length;
    for( int i = 0; i < size; i++ )
    {
      if( list[i].compareTo( iProjectName )==0 )
        {
          projectList.select( i );
          return true;
        }	
    }
    return false;
  }
  //	------------------------------------------------------------------------ 
  public boolean  isActivated()  
  {
	vpmTrace.println("VPM1ProjectSelector::isActivated = " + projectSelectorActivated );
	// Fixed once by initialize; nothing else changes it.
	return projectSelectorActivated;
  }
    
  //	------------------------------------------------------------------------ 
  // Window Listener methods
   public void windowActivated(WindowEvent e) { }

   public void windowClosed(WindowEvent e) { }

   /**
    * Closing the window from its frame counts as Cancel: OK is cleared and the dialog hidden.
    */
   public void windowClosing(WindowEvent e) 
   {  	   
     vpmTrace.println("VPM1ProjectSelector::windowsClosing");
     OK = false;
     prjSelectDlg.hide();
	
   }

   public void windowDeactivated(WindowEvent e) { }

   public void windowDeiconified(WindowEvent e) { }

   public void windowIconified(WindowEvent e) { }

   public void windowOpened(WindowEvent e) { }
}
