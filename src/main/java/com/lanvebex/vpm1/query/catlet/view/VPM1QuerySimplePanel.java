package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.misc.panel.ComboElement;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLine;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Simple query panel organizer.
 * <BR>This Panel aggregate <CODE>ComboBox2</CODE> button and <CODE>CATOvalButton</CODE> in order to build a simple search panel.
 */
public class VPM1QuerySimplePanel  extends Panel implements ActionListener
 {


	/**
	 * Internal trace method
	 */
	private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

	/**
	 * Background color
	 */
    private Color backGroundColor = PortalColors.getColor("Dialog.Background");
	/**
	 * Listener(s) list
	 */
	private ActionListener actionListeners = null;

	/**
	 * Query operator choice
	 */
	private ComboBox2 QueryOperatorChoice = null;
	/**
	 * Related edit field
	 */
	private ComboBox2 conditionString = null;
	/**
	 * Related text field
	 */
	private Label conditionLabel = null;
	
	/**
	 * Jocker String
	 */
	private String jocker = null;

	/**
	 * Count button
	 */
	private CATOvalButton countButton = null;
	/**
	 * Submit button
	 */
	private CATOvalButton submitButton = null;

	/**
	 * Available labels
	 */
	 private String l_simpleQueryTitle = VPM1QueryLanguage.getWidgetsString("l_simpleQueryTitle");
	 private String l_simpleOp = VPM1QueryLanguage.getWidgetsString("l_simpleOp");
	 private String l_simpleString = VPM1QueryLanguage.getWidgetsString("l_simpleString");
	 private String b_simpleSubmit = VPM1QueryLanguage.getWidgetsString("b_simpleSubmit");
	 private String b_simpleCount = VPM1QueryLanguage.getWidgetsString("b_simpleCount");
	 private String b_simpleCountDone = VPM1QueryLanguage.getWidgetsString("b_simpleCountDone");

	/**
	 * Maximum number of condition help strings
	 */
	private int nbMaxConditionHelpValues = 10;

	/**
	 * Action event IDs
	 */
	public String SUBMIT = "submit-simple-query";
	public String COUNT = "count-simple-query";

	
	/**
	 * Constructor
	 */
	public VPM1QuerySimplePanel()
	{
		// Instance initializers run before this body, so the trace, colors, labels and
		// SUBMIT/COUNT ids are already set when construction starts.
		vpmTrace.println("VPM1QuerySimplePanel::VPM1QuerySimplePanel") ;
		
		BorderPanel border = new BorderPanel(3) ;
		add(border);

		// The localized title read by an instance initializer becomes the border caption.
		border.setDALBorder(l_simpleQueryTitle) ;

        /* Set border panel LayOut */
		GridBagLayout gridbagBorder = new GridBagLayout();
		GridBagConstraints gbcBorder = new GridBagConstraints();

		gbcBorder.fill = GridBagConstraints.BOTH;
		gbcBorder.weightx = 1; gbcBorder.weighty = 1;
		border.setLayout(gridbagBorder);
        // These constraints are registered for the border inside the panel's own grid bag, because
        // the same layout is installed on both the panel and the border.
        gridbagBorder.setConstraints(border, gbcBorder);

		/*
		 * Set layout manager (shared with the border panel)
		 */
		setLayout(gridbagBorder);

		/* ==== */
		
        /* First line */
        Label lbl1 = new Label(l_simpleOp);
        
		// The same constraints object is reused for every cell; each setConstraints call keeps its
		// own copy, so later changes don't affect components already placed.
		gbcBorder.fill  = GridBagConstraints.NONE;
		gbcBorder.anchor  = GridBagConstraints.WEST;
		gbcBorder.gridx = 0; 
		gbcBorder.gridy = 0;
		gbcBorder.gridwidth = 1;
		gbcBorder.weightx = 0 ;
		gbcBorder.insets = new Insets(2, 2, 2, 2);
        gridbagBorder.setConstraints(lbl1, gbcBorder);
		border.add(lbl1) ;

		conditionLabel = new Label() ;
		// conditionLabel must exist before this call, since setJocker writes the formatted
		// text straight into it.
		setJocker("%") ;
		
		gbcBorder.gridx = 1 ;
		gbcBorder.gridy = 0; 
        gridbagBorder.setConstraints(conditionLabel, gbcBorder);
		border.add(conditionLabel) ;

        /* Second line */
		QueryOperatorChoice = new ComboBox2(); 
		QueryOperatorChoice.setEditable(false) ;

		// gridwidth and insets carry over from the first line, so every cell keeps width 1 and a
		// 2-pixel margin.
		gbcBorder.fill = GridBagConstraints.BOTH;
		gbcBorder.gridx = 0 ; gbcBorder.gridy = 1; gbcBorder.gridwidth = 1 ; gbcBorder.weightx = 0 ;
        gridbagBorder.setConstraints(QueryOperatorChoice, gbcBorder); border.add(QueryOperatorChoice);

		conditionString = new ComboBox2() ;
		conditionString.setEditable(true) ;
		// Pressing Enter in the edit field raises an action whose source is textField;
		// actionPerformed treats that as a submit.
		conditionString.textField.addActionListener(this) ;

		gbcBorder.fill = GridBagConstraints.BOTH;
		// This is the only cell with horizontal weight, so extra width goes to the condition
		// field.
		gbcBorder.gridx = 1 ; gbcBorder.gridy = 1; gbcBorder.weightx = 1 ; 
        gridbagBorder.setConstraints(conditionString, gbcBorder);
		border.add(conditionString) ;

		/* Related button(s) */
		
		submitButton = new CATOvalButton(b_simpleSubmit, false);
		submitButton.addActionListener(this);

		gbcBorder.fill = GridBagConstraints.HORIZONTAL;
		gbcBorder.gridx = 2 ; gbcBorder.gridy = 1; gbcBorder.weightx = 0 ;
        gridbagBorder.setConstraints(submitButton, gbcBorder);
		border.add(submitButton);

		countButton = new CATOvalButton(b_simpleCount, false);
		countButton.addActionListener(this);

		gbcBorder.fill = GridBagConstraints.HORIZONTAL;
		gbcBorder.gridx = 2 ; gbcBorder.gridy = 0 ;gbcBorder.weightx = 0 ;
        gridbagBorder.setConstraints(countButton, gbcBorder);
		border.add(countButton);

	}

	/**
	 * Sets operators list
	 * @param val String array
	 */
	public void setOperator(String [] val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::setOperator") ;

		// Old operators are cleared first so repeated calls don't pile up entries.
		QueryOperatorChoice.removeAll() ;
		
		VPM1QuerySettings settings = new VPM1QuerySettings() ;
		
		settings.readOperator() ;
				
		if(val != null && val.length > 0)
		{
			for (int i=0; i<val.length; i++) {
				vpmTrace.println("Adding item [" + val[i] + "]") ;
				QueryOperatorChoice.addItem(val[i]) ;
			}
			QueryOperatorChoice.setEnabled(true) ;
			
			// The operator saved last in the settings takes precedence over the first entry of the
			// new list, even when that saved value isn't in val.
			if(settings.lastOperator != null)
				QueryOperatorChoice.setText(settings.lastOperator) ;
			else
				QueryOperatorChoice.setText(val[0]) ;
		}
		else
		{
			// With a null or empty list, one disabled placeholder message stands in, so the combo
			// is never left empty.
			String txt = VPM1QueryLanguage.getMessagesString("msg_NoQueryOp") ;
			QueryOperatorChoice.addItem(txt) ;
			QueryOperatorChoice.setEnabled(false) ;
			QueryOperatorChoice.setText(txt) ;
		}
	}

    /**
     * Saves operator settings
     */
    public void saveOperator()
    {
        vpmTrace.println("VPM1QuerySimplePanel::saveOperator") ;
        
        String operator = QueryOperatorChoice.getText() ;
        
        // Nothing is written when the combo has no text, so an earlier saved operator stays.
        if(operator == null) return ;
        		
		VPM1QuerySettings settings = new VPM1QuerySettings() ;
        settings.lastOperator = operator ;
        settings.writeOperator(true) ;
    }
	
	/**
	 * Gets related condition history
	 * @return String vector
	 */
	public java.util.Vector getConditionHelpValues()
	{
		vpmTrace.println("VPM1QuerySimplePanel::getConditionHelpValues") ;

		// The drop-down list is cloned so the loop reads a fixed snapshot.
		Vector v = (Vector) conditionString.dropDownList.clone() ;
		Vector vRet = new Vector() ;

		int max = v.size() ;
		// At most nbMaxConditionHelpValues labels are returned, newest first; with 25 entries and
		// a limit of 10, only the first 10 come back.
		for (int i=0; i<max && i<nbMaxConditionHelpValues; i++) {
			vRet.addElement(((ComboElement)v.elementAt(i)).getLabel()) ;
		}

		return vRet ;

	}

	/**
	 * Sets related condition history
	 * @param val String vector
	 */
	public void setConditionHelpValues(java.util.Vector val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::setConditionHelpValues") ;
		
		// History is cleared even when val is null, so a null argument leaves an empty history.
		conditionString.removeAll() ;
		

		if(val == null) return ;
		for (int i=0; i<val.size(); i++) {
			vpmTrace.println("Adding item [" + val.elementAt(i) + "]") ;
			conditionString.addItem((String) val.elementAt(i)) ;
		}
	}

	/**
	 * Loads related condition history from preference settings
	 */
	public void loadConditionHelpValues()
	{
		vpmTrace.println("VPM1QuerySimplePanel::loadConditionHelpValues") ;
		
		VPM1QuerySettings settings = new VPM1QuerySettings() ;
		
		settings.readHistory() ;
		
		// The kept-history limit from the settings replaces the default of 10 and applies to every
		// later update and save.
		nbMaxConditionHelpValues = settings.numberOfHistoryKept ;
				
		setConditionHelpValues(settings.historyStrings) ;
	}

	/**
	 * Saves related condition history from preference settings
	 */
	public void saveConditionHelpValues()
	{
		vpmTrace.println("VPM1QuerySimplePanel::loadConditionHelpValues") ;
		
		VPM1QuerySettings settings = new VPM1QuerySettings() ;
		
		// Only the limit is read here, so the saved history is rebuilt entirely from the current
		// drop-down, and that is trimmed to the limit.
		settings.readNbHistory() ;
		settings.historyStrings = getConditionHelpValues() ;
				
		settings.writeHistory() ;
	}

	/**
	 * Updates related condition history with a new query string
	 * @param val New query string
	 */
	private void updateQueryStringList(String val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::updateQueryStringList") ;

		// Null or empty strings leave the history unchanged.
		if(val == null || val.length() < 1) return ;

		Vector v = (Vector) conditionString.dropDownList.clone() ;
		String temp ;
		
		// The list is rebuilt with the new string on top, followed by the old entries without any
		// copy of it.
		conditionString.removeAll() ;

		// When the limit is 0 or less, nothing is added here and the loop below adds nothing
		// either, so the history is left empty.
		if(nbMaxConditionHelpValues > 0)
			conditionString.addItem(val) ;

		int max = v.size() ;
		// The old entries are capped at the limit before duplicates are dropped, so the result can
		// hold limit + 1 items when val wasn't already listed, and limit items when it was.
		for (int i=0; i<max && i<nbMaxConditionHelpValues; i++)
		{
			temp = ((ComboElement)v.elementAt(i)).getLabel() ;
			if(temp.compareTo(val) !=0)
				conditionString.addItem(temp) ;
		}
	}
	
	/**
	 * Feeds count button with the real number of elements matching the user request.
	 * This method does NOT update the associated <CODE>VPM1QueryStream</CODE> instance. The user should use the action event
	 * <CODE>#COUNT</CODE> of the related <CODE>VPM1QueryCATlet</CODE> to perform count query.
	 *
	 * @param val Count value (0 for no result found). If <B>null</B> response, the <CODE>0</CODE> value is considered.
	 */
	public void setCountResult(Integer val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::setCountResult") ;
		
		if(val == null)
			val = new Integer(0) ;
        String text ;
        Object[] args= { val };

        // b_simpleCountDone is a MessageFormat pattern; its {0} receives the count, with 0
        // standing in for null.
        text = new String( MessageFormat.format(b_simpleCountDone, args) );

		countButton.setLabel( text ) ;

        // The panel is revalidated and toggled invisible then visible so the longer button label
        // gets laid out again.
        refresh() ;
        conditionString.requestFocus();
	}

    /**
     * Forces GUI refresh
     */
    public void refresh()
    {        
        invalidate();
        validate();
        setVisible(false);
        setVisible(true);
    }

	/**
	 * Resets count button to its initial state. This method does NOT update the associated <CODE>VPM1QueryStream</CODE> instance.
	 * The user should use the action event <CODE>#COUNT</CODE> of the related <CODE>VPM1QueryCATlet</CODE> to perform count query
	 */

	public void resetCountResult()
	{
		vpmTrace.println("VPM1QuerySimplePanel::resetCountResult") ;
        
		countButton.setLabel( b_simpleCount ) ;

        refresh() ;
        conditionString.requestFocus();
	}
	
	/**
	 * Sets joker string for semantic update
	 * @param val New joker string
	 */
	public void setJocker(String val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::setJoker") ;

        String text ;
        // The pattern's {0} receives the wildcard text; a null val throws here.
        Object[] args= { new String(val) };

        text = new String( MessageFormat.format(l_simpleString, args) );

		conditionLabel.setText(text) ;
	}


	/**
	 * Gets related query data
	 * @return <CODE>VPM1QueryStream</CODE> instance or <B>null</B>
	 */
	public VPM1QueryStream getQueryData()
	{
		vpmTrace.println("VPM1QuerySimplePanel::getQueryData") ;
		
		String op1 = conditionString.getText();
		String ope = QueryOperatorChoice.getText();
		
		// An empty condition displays a message and returns null instead of building a query; a
		// null text from the combo would throw.
		if( op1.length()<=0 )
		{
		    CommonSupport.sendNonAckMessage(0, VPM1QueryLanguage.getMessagesString("msg_EmptyQueryCond") );
		    return null ;
		}

		VPM1QueryLine queryLine = new VPM1QueryLine(ope, op1) ;

		return  new VPM1QueryStream(queryLine);
	}

	/**
	 * Sets related query data.
	 * @param val a valid <CODE>VPM1QueryStream</CODE> instance.
	 * @return true or false if success.
	 */
	public boolean  setQueryStream(VPM1QueryStream val)
	{
		vpmTrace.println("VPM1QuerySimplePanel::setQueryStream") ;

		// Streams that aren't simple queries are refused untouched, so only line 0 of a simple
		// query is ever read.
		if(val.isSimpleQuery()==0) return false; 

		VPM1QueryLine line = val.getLine(0) ;
		
		QueryOperatorChoice.setText(line.getOperator()) ;
		
		// The operand is moved to the top of the history before it is shown in the field.
		updateQueryStringList(line.getOperand1() ) ;
		
		conditionString.setText(line.getOperand1()) ;
		return true;
	}

	/**
	 * Manages button and edit field action
	 * @param evt <CODE>ActionEvent</CODE>
	 */
	public void actionPerformed(ActionEvent evt)
	{
		vpmTrace.println("VPM1QuerySimplePanel::actionPerformed");		

		// A count checks for empty input the same way as a submit, but sends the COUNT id to
		// listeners and leaves the query running to them.
		if(evt.getSource() == countButton )
		{
			vpmTrace.println("source is countButton");		
			String opa = conditionString.getText();
			
			if( opa.length()>0)
			{
				updateQueryStringList(opa) ;
	            conditionString.setText(opa);
	            conditionString.setEnabled(true);
				processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COUNT)) ; 
			}
			else
				CommonSupport.sendNonAckMessage(0, VPM1QueryLanguage.getMessagesString("msg_EmptyQueryCond"));
			   
		}

		// Both the submit button and Enter in the edit field lead to the same submit path.
		if(evt.getSource() == submitButton || evt.getSource() == conditionString.textField)
		{
			submitQuery() ;
		}
	}
    
    /**
     * This can be called directly to submit from outside the panel; it updates the history first
     * and then sends the SUBMIT id.
     */
    public void submitQuery()
    {
        vpmTrace.println("submitQuery") ;
		String opa = conditionString.getText();
			
		if( opa.length()>0)
		{
			updateQueryStringList(opa) ;
            conditionString.setText(opa);
            conditionString.setEnabled(true);
			processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SUBMIT)) ; 
		}
		else
			CommonSupport.sendNonAckMessage(0, VPM1QueryLanguage.getMessagesString("msg_EmptyQueryCond"));
	}
	

	/**
	 * Adds an <CODE>ActionListener</CODE> to listener list
	 * @param listener A valid <CODE>ActionListener</CODE>
	 */
	public synchronized void addActionListener(ActionListener listener)
	{
		vpmTrace.println("VPM1QuerySimplePanel::addActionListener") ;

		// The multicaster returns a new chain, and the synchronized methods keep concurrent add
		// and remove calls from losing one another's changes.
		actionListeners = AWTEventMulticaster.add(actionListeners, listener);
	}

	/**
	 * Removes an <CODE>ActionListener</CODE> from listener list
	 * @param listener A valid <CODE>ActionListener</CODE>
	 */
	public synchronized void removeActionListener(ActionListener listener)
	{
		vpmTrace.println("VPM1QuerySimplePanel::removeActionListener") ;

		actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
	}

	/**
	 * Processes <CODE>ActionEvent</CODE>. The current method forwards the event to related listeners
	 * @see java.awt.event.ActionEvent
	 */
	private void processActionEvent(ActionEvent evt)
	{
		vpmTrace.println("VPM1QuerySimplePanel::processActionEvent");		

		// Events are dropped quietly when no listener has registered.
		if (actionListeners != null)
			actionListeners.actionPerformed(evt);
	}
}
