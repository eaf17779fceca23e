/*
 * Builds an AWT panel of query option checkboxes and converts between their states and a vector of
 * option strings. The constructor lays the boxes out in a bordered GridBag panel, and adds the
 * five configurable-part boxes only when the setting VPM1Query.QueryOnConfigurableParts equals
 * "True". Two master boxes, locked object and configurable part, enable their dependent boxes
 * through itemStateChanged, and unchecking a master clears and disables its dependents. setOptions
 * resets the panel and then checks the boxes named in a vector. getOptions returns the checked
 * options, each followed by "AND".
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * <B>DESCRIPTION:</B>
 * <BR>User defined options for the query.
 * <BR><B>KEY WORDS:</B>
 * <BR>Options
 */

public class VPM1QueryOptionsPanel extends Panel
						 		implements ItemListener
{
	// Trace
	private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

	// Default background color
	private Color backGroundColor = PortalColors.getColor("Dialog.Background");

	// Language
	private  String l_CSBProduct 	 	= VPM1QueryLanguage.getWidgetsString("l_CSBProduct");
	private  String l_lastVerRev	 	= VPM1QueryLanguage.getWidgetsString("l_lastVerRev");
	private  String l_lockedObject	 	= VPM1QueryLanguage.getWidgetsString("l_lockedObject");
	private  String l_byUser		 	= VPM1QueryLanguage.getWidgetsString("l_byUser");
	private  String l_cfgablePart 	 	= VPM1QueryLanguage.getWidgetsString("l_cfgablePart");
	private  String l_withOptDic	 	= VPM1QueryLanguage.getWidgetsString("l_withOptDic");
	private  String l_withCH		 	= VPM1QueryLanguage.getWidgetsString("l_withCH");
	private  String l_withDateMS	 	= VPM1QueryLanguage.getWidgetsString("l_withDateMS");

	private  String l_withRangeMs	 	= VPM1QueryLanguage.getWidgetsString("l_withRangeMs");

	// Title
	private  String l_optionsTitle 	 	= VPM1QueryLanguage.getWidgetsString("l_optionsTitle");

	// Checkboxes
	private  Checkbox CSBProduct  	    = new Checkbox(l_CSBProduct,	 false);
	/**
	 * Every box starts unchecked; the constructor then disables the dependent boxes because both
	 * masters start unchecked.
	 */
	private  Checkbox lastVerRev  	    = new Checkbox(l_lastVerRev,  	 false);
	private  Checkbox lockedObject      = new Checkbox(l_lockedObject, 	 false);
	private  Checkbox byUser  	        = new Checkbox(l_byUser,  	 	 false);
	private  Checkbox cfgablePart  	    = new Checkbox(l_cfgablePart,  	 false);
	private  Checkbox withOptDic        = new Checkbox(l_withOptDic,   	 false);
	private  Checkbox withCH            = new Checkbox(l_withCH,  		 false);
	private  Checkbox withDateMS        = new Checkbox(l_withDateMS,   	 false);
    private  Checkbox withRangeMS       = new Checkbox(l_withRangeMs,  	 false);

	// Logical Connectors
	private String AND_str = new String("AND");

/**
 * Options Panel Constructor.
 */
public VPM1QueryOptionsPanel()
{
	// Trace
	vpmTrace.println("VPM1QueryOptionsPanel::VPM1QueryOptionsPanel");

	// Border Panel
	BorderPanel dal = new BorderPanel(2);
	dal.setDALBorder(l_optionsTitle);
	dal.setBackground(backGroundColor);

	// Layout Constraints
	GridBagLayout 		   gbl = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.fill = GridBagConstraints.BOTH;

	// Add Border Panel to the global one
	buildConstraints(constraints,0,0,1,1,1,1);
	setLayout(gbl);
	gbl.setConstraints(dal,constraints);

	// The same GridBagLayout is also installed on dal below, so constraints set through gbl serve
	// the children of both containers.
	setLayout(gbl);
	add(dal);
	// From here on the checkboxes sit at the left of their cells; fill stays BOTH.
	constraints.anchor = GridBagConstraints.WEST;

	dal.setLayout(gbl);
	buildConstraints(constraints,0,0,1,1,1,1);
	gbl.setConstraints(CSBProduct,constraints);
	dal.add(CSBProduct);

	// lastVerRev spans columns 1 and 2 so the first two rows match the three-column block used by
	// the configurable-part boxes.
	buildConstraints(constraints,1,0,2,1,1,1);
	gbl.setConstraints(lastVerRev,constraints);
	dal.add(lastVerRev);

	buildConstraints(constraints,0,1,1,1,1,1);
	gbl.setConstraints(lockedObject,constraints);
	dal.add(lockedObject);

    buildConstraints(constraints,1,1,2,1,1,1);
    gbl.setConstraints(byUser,constraints);
	dal.add(byUser);

	// The string compare is case-sensitive, so "true" hides the block. When hidden, these boxes
	// still exist as fields, and setOptions and getOptions still set and read them.
	DataSettingManager dsm = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
	if (dsm.get("VPM1Query.QueryOnConfigurableParts").equals("True")==true){
		// cfgablePart fills column 0 over rows 2 and 3, beside a 2x2 block of its dependents in
		// columns 1 and 2.
		buildConstraints(constraints,0,2,1,2,1,1);
		gbl.setConstraints(cfgablePart,constraints);
		dal.add(cfgablePart);

		buildConstraints(constraints,1,2,1,1,1,1);
		gbl.setConstraints(withOptDic,constraints);
		dal.add(withOptDic);

		buildConstraints(constraints,1,3,1,1,1,1);
		gbl.setConstraints(withCH,constraints);
		dal.add(withCH);

		buildConstraints(constraints,2,2,1,1,1,1);
		gbl.setConstraints(withRangeMS,constraints);
		dal.add(withRangeMS);

		buildConstraints(constraints,2,3,1,1,1,1);
		gbl.setConstraints(withDateMS,constraints);
		dal.add(withDateMS);
	}

	// Only the two master boxes get the listener; the dependent boxes are read only when
	// getOptions runs.
	lockedObject.addItemListener(this);
	cfgablePart.addItemListener(this);

	enableLockedObject(false);
	enableConfigurable(false);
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
private void buildConstraints(GridBagConstraints gbc, int gx, int gy,
							  int gw, int gh, int wx, int wy)
{
	// Only position, span, weight and padding are reset, so fill, anchor and insets carry over
	// from earlier calls on the same constraints object.
	gbc.gridx 	= gx;
	gbc.gridy 	= gy;
	gbc.gridwidth 	= gw;
	gbc.gridheight 	= gh;
	gbc.weightx 	= wx;
	gbc.weighty 	= wy;
	gbc.ipadx 	    = 0;
    gbc.ipady 	    = 0;
}

/**
 * Handles checkbox state changes.
 * 
 * @param event
 * 		ItemEvent
 */
public void itemStateChanged(ItemEvent event)
{
	// Trace
	vpmTrace.println("VPM1QueryOptionsPanel::itemStateChanged");

	// The source is matched by reference against the two master boxes; events from other boxes are
	// ignored.
	if (event.getSource()==cfgablePart)
		enableConfigurable(cfgablePart.getState());

	else if (event.getSource()==lockedObject)
		enableLockedObject(lockedObject.getState());
}

/**
 * Enables configurable part boxes.
 * 
 * @param enabled
 * 		Enables the panel
 */
private void enableConfigurable(boolean enabled)
{
	// Trace
	vpmTrace.println("VPM1QueryOptionsPanel::enableConfigurable");

	// Reset
	if (!enabled)
	{
		// Clearing the state before disabling means a disabled dependent can never add its option
		// in getOptions.
		withOptDic.setState(enabled);
		withCH.setState(enabled);
		withDateMS.setState(enabled);
		withRangeMS.setState(enabled);
	}
	withOptDic.setEnabled(enabled);
	withCH.setEnabled(enabled);
	withDateMS.setEnabled(enabled);
	withRangeMS.setEnabled(enabled);
}

/**
 * Enables locked by state boxes.
 * 
 * @param enabled
 * 		Enables the panel
 */
private void enableLockedObject(boolean enabled)
{
	// Reset
	if (!enabled)
		byUser.setState(enabled);
	byUser.setEnabled(enabled);
}

/**
 * Resets the panel.
 */
public void resetOptions()
{
	// byUser and the four configurable dependents are not cleared here directly; the two enable
	// calls with false clear and disable them.
	CSBProduct.setState(false);
	lastVerRev.setState(false);
	lockedObject.setState(false);
	cfgablePart.setState(false);
	enableLockedObject(false);
	enableConfigurable(false);
}

/**
 * Sets the options used by the query panel.
 * 
 * @param strings
 * 		Vector of options strings
 */
public void setOptions(Vector strings)
{
	// Trace
	vpmTrace.println("VPM1QueryOptionsPanel::setOptions");

	// The reset comes first, so any option missing from the vector ends up unchecked.
	resetOptions();

	int size = strings.size();
	for (int i=0;i<size;i++)
	{
		String str = (String) strings.elementAt(i);
		// Null elements are skipped; a string that matches no option changes nothing.
		if (str != null)
		{
			// These are separate ifs, not else-if, and compareTo equal to zero means an exact
			// match. Each dependent option enables its group first. So a vector holding
			// byUser_option but not lockedObject_option leaves byUser checked and enabled while
			// lockedObject stays unchecked.
			if (str.compareTo(VPM1QueryStream.CSBProduct_option)==0)
				CSBProduct.setState(true);
			if (str.compareTo(VPM1QueryStream.lastVerRev_option)==0)
				lastVerRev.setState(true);
			if (str.compareTo(VPM1QueryStream.lockedObject_option)==0)
			{
				enableLockedObject(true);
				lockedObject.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.byUser_option)==0)
			{
				enableLockedObject(true);
				byUser.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.cfgablePart_option)==0)
			{
				enableConfigurable(true);
				cfgablePart.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.withOptDic_option)==0)
			{
				enableConfigurable(true);
				withOptDic.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.withCH_option)==0)
			{
				enableConfigurable(true);
				withCH.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.withDateMS_option)==0)
			{
				enableConfigurable(true);
				withDateMS.setState(true);
			}
			if (str.compareTo(VPM1QueryStream.withRangeMS_option)==0)
			{
				enableConfigurable(true);
				withRangeMS.setState(true);
			}
		}
	}
}

/**
 * Gets the options.
 * 
 * @return
 *  	Vector of options strings
 */
public Vector getOptions()
{
	// Trace
	vpmTrace.println("VPM1QueryOptionsPanel::getOptions");
	// Example: with CSBProduct and byUser checked, the result is [CSBProduct_option, "AND",
	// byUser_option, "AND"]. A trailing "AND" always follows the last option, and nothing checked
	// gives an empty vector.
	Vector options = new Vector();

	// Visibility mode
	if (CSBProduct.getState())
	{
		options.addElement(VPM1QueryStream.CSBProduct_option);
		options.addElement(AND_str);
	}
	if (lastVerRev.getState())
	{
		options.addElement(VPM1QueryStream.lastVerRev_option);
		options.addElement(AND_str);
	}
	if (lockedObject.getState())
	{
		// When byUser is also checked, the locked-object option is left out, because the byUser
		// option added below takes its place.
		if (!byUser.getState())
		{
			options.addElement(VPM1QueryStream.lockedObject_option);
			options.addElement(AND_str);
		}
	}
	// This is checked on its own, so byUser is emitted even when lockedObject is unchecked, which
	// setOptions can produce.
	if (byUser.getState())
	{
		options.addElement(VPM1QueryStream.byUser_option);
		options.addElement(AND_str);
	}
	if (cfgablePart.getState())
	{
		options.addElement(VPM1QueryStream.cfgablePart_option);
		options.addElement(AND_str);
	}
	if (withOptDic.getState())
	{
		options.addElement(VPM1QueryStream.withOptDic_option);
		options.addElement(AND_str);
	}
	if (withCH.getState())
	{
		options.addElement(VPM1QueryStream.withCH_option);
		options.addElement(AND_str);
	}
	if (withDateMS.getState())
	{
		options.addElement(VPM1QueryStream.withDateMS_option);
		options.addElement(AND_str);
	}
	if (withRangeMS.getState())
	{
		options.addElement(VPM1QueryStream.withRangeMS_option);
		options.addElement(AND_str);
	}

	return options;
}
}
