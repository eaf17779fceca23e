package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.Scroller;
import com.lanvebex.catweb.base.awt.SplitPanel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * <B>DESCRIPTION:</B>
 * <BR>Builds the different query panels.
 * <BR><B>KEY WORDS:</B>
 * <BR>Query
 */
public class VPM1QueryPanels
{
	// Trace
	private static Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

	// Default background color
	private static Color backGroundColor = PortalColors.getColor("Dialog.Background");

	// Language
	private static String 	l_queryOn  			 = VPM1QueryLanguage.getWidgetsString("l_queryOn");
	private static String 	l_queryEnvironment	 = VPM1QueryLanguage.getWidgetsString("l_queryEnvironment");
	private static String 	l_queryObject		 = VPM1QueryLanguage.getWidgetsString("l_queryObject");


	// Buttons
	private static String	b_newQuery 		= VPM1QueryLanguage.getWidgetsString("b_newQuery");
	private static String	b_openQuery  	= VPM1QueryLanguage.getWidgetsString("b_openQuery");
	private static String	b_saveQuery	 	= VPM1QueryLanguage.getWidgetsString("b_saveQuery");
	private static String	b_resetQuery  	= VPM1QueryLanguage.getWidgetsString("b_resetQuery");
	private static String	b_setting	 	= VPM1QueryLanguage.getWidgetsString("b_setting");
	private static String	b_next		 	= VPM1QueryLanguage.getWidgetsString("b_next");
	private static String	b_previous	 	= VPM1QueryLanguage.getWidgetsString("b_previous");

/**
 * Builds the different panels.
 * 
 * @param fatherPanel
 * 		Main Panel
 * @param setPanel
 * 		Set panel
 * @param operPanel
 * 		Operation panel
 * @param typePanel
 * 		Type panel
 * @param treePanel
 * 		Tree panel
 * @param IdenPanel
 * 		Identification panel
 * @return
 * 		0 on success, -1 if no father panel or no panel was given
 */
public static int buildQueryPanels(Panel fatherPanel,Panel setPanel,
 								   Panel operPanel, Panel typePanel,
								   Panel treePanel, Panel IdenPanel
								   )
{
	vpmTrace.println("VPM1QueryPanels::buildQueryPanels");

	// Check
	if (fatherPanel==null){
	    vpmTrace.println("Father Panel is null.");
	    return -1;
	}
	// At least one sub-panel must be given; typePanel is still dereferenced below without a null
	// check, and it must be a VPM1QueryTypePanel.
	if (setPanel==null && operPanel==null && typePanel==null
	&& treePanel==null && IdenPanel==null){
	    vpmTrace.println("No panels have been required.");
	    return -1;
	}

	// Layout
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c  = new GridBagConstraints();

	// Main panel
	fatherPanel.setLayout(gridbag);
	c.fill = GridBagConstraints.BOTH;
	// The row weight stays 0 for every row except the type/tree splitter, so only the splitter
	// grows vertically.
	buildConstraints(c, 0, 0, 1, 1, 1, 0);
	c.insets = new Insets(1, 1, 1, 1);

	// Panel Set
	if (setPanel != null){
		buildConstraints(c, 0, 0, 1, 1, 1, 0);
		gridbag.setConstraints(setPanel, c);
		fatherPanel.add(setPanel);
	}

	// Panel operations
	if (operPanel != null){
	    buildConstraints(c,0, 1, 1, 1, 1, 0);
		gridbag.setConstraints(operPanel, c);
		fatherPanel.add(operPanel);
	}

    // Panel button
	buildConstraints(c, 0, 2, 1, 1, 1, 0);
	// The type panel's button bar sits in its own row above the scrolled type panel, so it stays
	// visible while the types scroll.
	Panel buttons = ((VPM1QueryTypePanel) typePanel).getButtonBar();
	gridbag.setConstraints(buttons, c);
	fatherPanel.add(buttons);

	// Panel type scrollable
	Scroller panelScroller = new Scroller();
	panelScroller.add(typePanel);
	panelScroller.setBackground(backGroundColor);
	((VPM1QueryTypePanel) typePanel).setPanelToUpdate(panelScroller);

	// Split Panel for types and tree
	buildConstraints(c, 0, 3, 1, 1, 1, 1);
	SplitPanel splitter = new SplitPanel();
	splitter.setWorkingPanelBackground(backGroundColor);
	// false places the type scroller (the query panel) above and the tree (the results) below;
	// the divider location is then a y in pixels.
	splitter.setLayoutVertical(false);
	splitter.addLeftComponent(panelScroller);
	splitter.addRightComponent(treePanel);
	splitter.setOneView(false);
	((VPM1QueryTypePanel) typePanel).setSplitPanel(splitter);
	gridbag.setConstraints(splitter, c);
	fatherPanel.add(splitter);

	// Panel selected objects
	if (IdenPanel != null){
    	buildConstraints(c, 0, 4, 1, 1, 1, 0);
	    gridbag.setConstraints(IdenPanel, c);
		fatherPanel.add(IdenPanel);
	}

    // Request complete
	return 0;
}

/**
 * Query on object panel.
 * 
 * @param enviBox
 * 		Environment combo box
 * @param boBox
 * 		Object combo box
 * @param msButton
 * 		Button to open the multiple selection panel
 */
public static Panel buildQueryObject(ComboBox2 enviBox, ComboBox2 boBox, Button msButton)
{
	// Trace
	vpmTrace.println("VPM1QueryPanels::buildQueryObject");

    // Border Panel
    BorderPanel dal = new BorderPanel(2);
	dal.setDALBorder(l_queryOn);

	// Layout Constraints
	GridBagLayout 		   gbl = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	
	// Border layout
	dal.setLayout(gbl);

	constraints.insets = new Insets(2,2,2,2);
	// The labels span columns 0 and 1 and the combo boxes go in column 3; column 2 holds the
	// multiple-selection button on the environment row only.
	constraints.gridwidth = 2;
	constraints.weightx = 1;

	// msButton is used only with enviBox, so it must be non-null whenever enviBox is.
	if (enviBox!=null)
	{
		// Ms button
		msButton.setBackground(backGroundColor);
		
		// environment label
		Label enviLabel = new Label(l_queryEnvironment);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0; constraints.gridy = 0;
		gbl.setConstraints(enviLabel,constraints);
		dal.add(enviLabel);

		// Ms button
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth = 1;
		constraints.gridx = 2; constraints.gridy = 0;
		gbl.setConstraints(msButton,constraints);
		dal.add(msButton);

        // Build the environment combo box
		enviBox.setEditable(false);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 3; constraints.gridy = 0;
        gbl.setConstraints(enviBox,constraints);
		dal.add(enviBox);
	}

	if (boBox!=null)
	{
		// Object label
		Label objectLabel = new Label(l_queryObject);
		// The constraints object carries values over from the environment row (fill, anchor,
		// insets, weight), so gridwidth is set back to 2 for the label.
		constraints.gridwidth = 2;
		constraints.gridx = 0; constraints.gridy = 1;
		gbl.setConstraints(objectLabel,constraints);
		dal.add(objectLabel);

	    // Build the object combo box
		boBox.setEditable(false);
		// Width 1 in column 3 lines the object combo box up under the environment combo box.
		constraints.gridwidth = 1;
		constraints.gridx = 3; constraints.gridy = 1;
        gbl.setConstraints(boBox,constraints);
		dal.add(boBox);
	}

   // Global panel
    return dal;
}

/**
 * Used by the layout manager.
 * 
 * @param gbc
 * 		Gridbag constraint
 * @param gx
 * 		Gridx
 * @param gy
 * 		Gridy
 * @param gw
 * 		Gridwidth
 * @param gh
 * 		Gridheight
 * @param wx
 * 		Weightx
 * @param wy
 * 		Weighty
 */
private static void buildConstraints(GridBagConstraints gbc, int gx, int gy,
									 int gw, int gh, int wx, int wy)
{
	gbc.gridx 	= gx;
	gbc.gridy 	= gy;
	gbc.gridwidth 	= gw;
	gbc.gridheight 	= gh;
	gbc.weightx 	= wx;
	gbc.weighty 	= wy;
	gbc.ipadx 	    = 0;
    gbc.ipady 	    = 0;
}
}
