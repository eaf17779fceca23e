/*
 * Builds a bordered row with a label, a non-editable combo box of report names and two buttons,
 * then turns clicks on those buttons into new action events for outside listeners. Each click
 * becomes an event whose source is this panel and whose command is GENERATE or ADD_QUERY. The
 * event goes to whatever listeners were registered through addActionListener. setReportList fills
 * the combo, and getSelectedReport reads its current text back.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.misc.panel.ComboBox2;

import java.awt.AWTEventMulticaster;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A panel that allows choosing a report and generating it
 */

public class VPM1ReportingPanel extends Panel implements ActionListener {
	// ==============================================================
	// Attributes
	// ==============================================================
	//  Tracer
	private Trace vpmTrace  = Trace.getInstance("VPM1QueryCATlet");
	// Various
	private ActionListener listener = null;
	/**
	 * Refilled by setReportList and read by getSelectedReport.
	 */
	private ComboBox2  choiceReport = null;
	// Buttons to generate a report and to add a report query
	private CATOvalButton addReport = null;
	private CATOvalButton addQuery = null;
	// Strings used for internalisation
	private String str_Reporting = PELanguage.getWidgetsString("Reporting");
	private String str_ChoiceReport = PELanguage.getWidgetsString("ChoiceReport");
	private String str_Report = PELanguage.getWidgetsString("Report");
	private String str_AddQuery = PELanguage.getWidgetsString("AddQuery");
	// Action commands
	public String GENERATE = "add-report";
	public String ADD_QUERY = "add-report-query";
	



  /**
   * Constructor
   */
	public VPM1ReportingPanel() {
		vpmTrace.println("VPM1ReportingPanel::buildPanel");

		// Main panel

		GridBagLayout g = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		// The single GridBagLayout lays out both this panel and mainPanel, and the one
		// GridBagConstraints object is reused for every component.
		BorderPanel mainPanel = new BorderPanel(3);
		add(mainPanel);
		mainPanel.setDALBorder(str_Reporting);
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		mainPanel.setLayout(g);
		g.setConstraints(mainPanel, gc);
		setLayout(g);		
		
		// Label report choice
		Label labelReport = new Label(str_ChoiceReport);
		// buildConstraints resets only grid position, span, weights and padding, while fill,
		// anchor and insets carry over from the previous component. The label takes column 0 with
		// weightx 0, so extra width goes to the combo in column 1.
		buildConstraints(gc, 0, 0, 1, 1, 0, 100);
		gc.insets = new Insets(2,2,2,2); 
		gc.anchor = GridBagConstraints.WEST;
		g.setConstraints(labelReport, gc);
		mainPanel.add(labelReport);

		//choice report
		choiceReport = new ComboBox2();		
		choiceReport.setEditable(false);
		buildConstraints(gc, 1, 0, 1, 1, 100, 100);
		
		gc.insets = new Insets(2,2,2,2); 
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		g.setConstraints(choiceReport , gc);
		mainPanel.add(choiceReport );

		//Add report generation button	
		addReport = new CATOvalButton(str_Report, false);	
		addReport.addActionListener(this);

		// Both buttons have weightx 0 and sit in columns 2 and 3, anchored east.
		buildConstraints(gc, 2, 0, 1, 1, 0, 100);
		gc.insets = new Insets(2, 2, 2, 2);		
		gc.anchor = GridBagConstraints.EAST;

		g.setConstraints(addReport, gc);
		mainPanel.add(addReport);

		//Add an edit query button
		addQuery = new CATOvalButton(str_AddQuery, false);	
		addQuery.addActionListener(this);
		
		buildConstraints(gc, 3, 0, 1, 1, 0, 100);
		gc.insets = new Insets(2, 2, 2, 2);		
		gc.anchor = GridBagConstraints.EAST;
		
		g.setConstraints(addQuery, gc);
		mainPanel.add(addQuery);		
		
	}
	/**
	 * Overwrites the grid cell, span and weights on the shared constraints and zeroes internal
	 * padding.
	 */
	private void buildConstraints(GridBagConstraints gc, int x, int y,  
			int w, int h, int wx, int wy) {   
				gc.gridx = x;
				gc.gridy = y;
				gc.gridwidth = w;
				gc.gridheight = h;
				gc.weightx = wx;
				gc.weighty = wy;
				gc.ipadx = 0;
				gc.ipady = 0;
			}

	// ==============================================================
	// Methods
	// ==============================================================
	/**
	 * ActionListener implementation
	 */
	public void actionPerformed(ActionEvent e) {
		vpmTrace.println("VPM1ReportingPanel::actionPerformed");
		// Clicks from any other source produce no forwarded event.
		ActionEvent evt = null;
		if (e.getSource() == addReport) {			
			evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					GENERATE);
			processActionEvent(evt);
		}else if (e.getSource() == addQuery) {
			evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					ADD_QUERY);
			processActionEvent(evt);
		}
	}
	
	public void setReportList(String[] listValues) {
		vpmTrace.println("VPM1ReportingPanel::setReportList");
		// The combo is cleared first, so a null array leaves it empty.
		choiceReport.removeAll();
		if (listValues==null) return;
	    int imax = listValues.length;		
	    for (int i=0;i<imax;i++) {
	    	choiceReport.addItem(listValues[i]);
	    }
	    // For {"A","B"} the combo gets two items and shows "A". An empty array adds nothing and
	    // leaves the text as it was.
	    if (imax>0) {
	      choiceReport.setText(listValues[0]);
	    }   
	}
	
	public String getSelectedReport() {
		vpmTrace.println("VPM1ReportingPanel::getSelectedReport");
		return choiceReport.getText();
	}
	
	/**
	 * addActionListener the ActionListener that the panel records of event
	 */
	public synchronized void addActionListener(ActionListener a) {
		vpmTrace.println("VPM1ReportingPanel::addActionListener = "
				+ a);
		// AWTEventMulticaster chains listeners, so adding a second one keeps the first.
		listener = AWTEventMulticaster.add(listener, a);
	}

	/**
	 * removeActionListener the ActionListener that must not be activated on new
	 * event
	 */
	public synchronized void removeActionListener(ActionListener a) {
		vpmTrace.println("VPM1ReportingPanel::removeActionListener = "
				+ a);
		listener = AWTEventMulticaster.remove(listener, a);
	}

	private void processActionEvent(ActionEvent e) {
		vpmTrace.println("VPM1ReportingPanel::processActionEvent");
		// An event raised before any listener is registered is only traced and then dropped.
		if (listener != null) {
			vpmTrace.println("actionListener != null");
			listener.actionPerformed(e);
		} else {
			vpmTrace.println("actionListener == null");
		}
	}

	

}
