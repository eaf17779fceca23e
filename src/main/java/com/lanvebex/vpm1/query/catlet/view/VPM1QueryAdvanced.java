/*
 * Builds an AWT panel where a user assembles an advanced query as a stream of attribute criteria
 * joined by AND and OR operators, then counts or submits it. Catalog attributes given to
 * setQueryAttributes fill a choice box. Selecting one swaps that attribute view's operator and
 * value widgets into the attribute row, and the add and modify buttons turn the view's current
 * line into an entry of the shared query stream. After each change to the stream, updateExpression
 * rebuilds the expression list and the table that maps each list row back to a stream index, which
 * selection, modify and remove all rely on. Count and submit events reach registered listeners
 * only once checkQueryQuality accepts the stream.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.VPM1QueryExpression;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLine;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStreamOp;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as its own listener for the buttons, the attribute choice and the expression list, and
 * dispatches in actionPerformed and itemStateChanged by comparing event sources.
 */
public class VPM1QueryAdvanced extends Panel implements ActionListener, ItemListener
{
    /**
     * Most methods log their own name on entry through this trace.
     */
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    private Color	backGroundColor	= PortalColors.getColor("Dialog.Background");

    /**
     * Head of an AWTEventMulticaster chain; null while no listener is registered, and changed only
     * through the synchronized add and remove methods.
     */
    private ActionListener actionListeners       = null;

    /**
     * When null, the panel hands itself to each attribute view and validates its attribute row
     * after a widget swap; when set, this container is used for both instead.
     */
    private Container		containerToUpdate	= null;	// Container for the query
    private Panel			operatorPanel		= new Panel();	// Operator list
    private Panel			valuePanel			= new Panel();	// Attribute value panel
    private Choice			attributeChoice		= new Choice();	// Attribute name
    private Panel			attributePanel		= null;	// Panel rassemblant l'attribut et ses valeurs
    private List			expressionList		= null;	// List for the query expression

    private String b_advancedCount       = VPM1QueryLanguage.getWidgetsString("b_advancedCount");
    private String b_advancedCountDone   = VPM1QueryLanguage.getWidgetsString("b_advancedCountDone");
    private String b_advancedSubmit      = VPM1QueryLanguage.getWidgetsString("b_advancedSubmit");
    private String b_AND                 = VPM1QueryLanguage.getWidgetsString("b_AND");
    private String b_OR                  = VPM1QueryLanguage.getWidgetsString("b_OR");
    private String b_advancedAppendAttr  = VPM1QueryLanguage.getWidgetsString("b_advancedAppendAttr");
    private String b_advancedModifyAttr  = VPM1QueryLanguage.getWidgetsString("b_advancedModifyAttr");
    private String b_advancedQueryClear  = VPM1QueryLanguage.getWidgetsString("b_advancedQueryClear");
    private String b_advancedRemoveAttr  = VPM1QueryLanguage.getWidgetsString("b_advancedRemoveAttr");

    private Button 			addAND 				= new Button(b_AND);
    private Button 			addOR  				= new Button(b_OR);
    private Button 			addAttr 			= new Button(b_advancedAppendAttr);
    private Button 			modifyAttr 			= new Button(b_advancedModifyAttr);
    private Button 			removeAttr 			= new Button(b_advancedRemoveAttr);
    private Button 			clearQuery 			= new Button(b_advancedQueryClear);

    /**
     * Its label is replaced by the formatted count in setCountResult and restored by
     * resetCountResult.
     */
    private CATOvalButton 	countButton  	    = new CATOvalButton(b_advancedCount,false);
    private CATOvalButton 	submitButton  	    = new CATOvalButton(b_advancedSubmit,false);

    /* Internationalization */
    private String b_continueLoading   = VPM1QueryLanguage.getWidgetsString("b_continueLoading");
    private String b_abortLoading      = VPM1QueryLanguage.getWidgetsString("b_abortLoading");

    private String l_advancedQueryTitle	= VPM1QueryLanguage.getWidgetsString("l_advancedQueryTitle");
    private String l_advancedRemoveOp 	= VPM1QueryLanguage.getWidgetsString("l_advancedRemoveOp");
    private String l_advancedEditOp 	= VPM1QueryLanguage.getWidgetsString("l_advancedEditOp");

    private String msg_InvalidAttribute   = VPM1QueryLanguage.getMessagesString("msg_InvalidAttribute");
    /* End Internationalization */


    public String  SUBMIT        = "submit-advanced-query";
    /**
     * Action commands carried by the events this panel fires to its own listeners, so a listener
     * can tell a count request from a submission.
     */
    public String  COUNT         = "count-advanced-query";

    private Vector queryAttrViewList = new Vector(); // attribute views, in the same order as attributeChoice
    private VPM1QueryAttributeView currentAttribute = null;

    /**
     * The query being edited; setQueryStream may replace it wholesale, and getQueryData hands out
     * this same object rather than a copy made here.
     */
    private VPM1QueryStream     _queryStream     = new VPM1QueryStream();
    /**
     * Rebuilt from the stream on each updateExpression call; removeAttributeAt asks it which
     * stream lines to delete, so it must match the current stream before a removal.
     */
    private VPM1QueryExpression _queryExpression = null;
    /**
     * Display strings for the expression list, held in the same order as the list rows.
     */
    private Vector              _expression      = new Vector();
    /**
     * Integer stream index for each expression list row: row k of the list refers to stream line
     * _indexExpression[k].
     */
    private Vector              _indexExpression = new Vector();

    /**
     * Maps a table name and an attribute name joined by # to the catalog attribute, so that
     * setQueryStream can match stream lines to the catalog.
     */
    private Hashtable           _queryAttributesHash = new Hashtable();


    /**
     * Lays out a bordered main block holding, from top to bottom, the validation buttons, the
     * attribute row, the edit and remove groups and a ten-row expression list. Modify, remove, AND
     * and OR start disabled because the list is empty and nothing is selected.
     */
    public VPM1QueryAdvanced()
    {
        vpmTrace.println("VPM1QueryAdvanced::VPM1QueryAdvanced");

        GridBagLayout        gridbag  = new GridBagLayout();
        // One constraints object is reused for each component, so fill BOTH and the insets set
        // below carry over to each later placement, because buildConstraints leaves them alone.
        GridBagConstraints   c       = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;

        this.setLayout(gridbag);

        /*
    	 * Main Block
    	 */
        BorderPanel advPanel = new BorderPanel(3);
        advPanel.setDALBorder(this.l_advancedQueryTitle);
        // Only the main block has both weights at 1, so it takes all the spare space of this
        // panel.
        buildConstraints(c, 0, 0, 1, 1, 1, 1);
        c.insets = new Insets(1,1,1,1);
        gridbag.setConstraints(advPanel, c);
        this.setLayout(gridbag);
        this.add(advPanel);

        /*
    	 * Validation Block
    	 */
        advPanel.setLayout(gridbag);
        Panel operation = new Panel();
        // A weight x of 1 lets the right-aligned validation row stretch across the width of the
        // block.
        buildConstraints(c, 0, 0, 1, 1, 1, 0);
        gridbag.setConstraints(operation, c);
        advPanel.add(operation);
        operation.setBackground(backGroundColor);
        operation.setLayout(new FlowLayout(FlowLayout.RIGHT,1,1));
        operation.add(this.clearQuery);
        operation.add(this.countButton);
        operation.add(this.submitButton);
        this.countButton.addActionListener(this);
        this.submitButton.addActionListener(this);

        /*
    	 * Attribute Block
    	 */
        attributePanel = new Panel();
        buildConstraints(c, 0, 1, 1, 1, 0, 0);
        gridbag.setConstraints(this.attributePanel, c);
        advPanel.add(this.attributePanel);
        this.attributePanel.setBackground(backGroundColor);
        this.attributePanel.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));

        this.attributeChoice.setBackground(Color.white);
        this.attributeChoice.addItemListener(this);
        this.attributePanel.add(this.attributeChoice);
        this.attributePanel.add(this.operatorPanel);
        this.attributePanel.add(this.valuePanel);

        /*
    	 * Edition Block
    	 */
        Panel editionPanel = new Panel();
        buildConstraints(c, 0, 2, 1, 1, 0, 0);
        gridbag.setConstraints(editionPanel, c);
        advPanel.add(editionPanel);
        editionPanel.setBackground(backGroundColor);
        editionPanel.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));

        /* Add, Edit, Modify */
        BorderPanel addEditAttrOp = new BorderPanel(3);
        addEditAttrOp.setLayout(new GridLayout(1,3,1,1));
        addEditAttrOp.setDALBorder(this.l_advancedEditOp);
        editionPanel.add(addEditAttrOp);

        addEditAttrOp.add(this.addAttr);
        addEditAttrOp.add(this.modifyAttr);
        addEditAttrOp.add(this.addAND);
        addEditAttrOp.add(this.addOR);

        this.addAttr.addActionListener(this);
        this.modifyAttr.addActionListener(this);
        this.addAND.addActionListener(this);
        this.addOR.addActionListener(this);

        this.addAttr.setBackground(backGroundColor);
        this.modifyAttr.setBackground(backGroundColor);
        this.addAND.setBackground(backGroundColor);
        this.addOR.setBackground(backGroundColor);

        this.modifyAttr.setEnabled(false);
        this.addAND.setEnabled(false);
        this.addOR.setEnabled(false);

        /* Remove, Clear */
        BorderPanel removeAttrOp = new BorderPanel(3);
        removeAttrOp.setLayout(new GridLayout(1,4,1,1));
        removeAttrOp.setDALBorder(this.l_advancedRemoveOp);
        editionPanel.add(removeAttrOp);

        removeAttrOp.add(this.removeAttr);
        removeAttrOp.add(this.clearQuery);

        this.removeAttr.addActionListener(this);
        this.clearQuery.addActionListener(this);

        this.removeAttr.setEnabled(false);

        this.removeAttr.setBackground(backGroundColor);
        this.clearQuery.setBackground(backGroundColor);

        /*
    	 * List Block
    	 */
        this.expressionList = new List(10);
        buildConstraints(c, 0, 3, 1, 1, 0, 0);
        gridbag.setConstraints(this.expressionList, c);
        advPanel.add(this.expressionList);

        this.expressionList.setBackground(Color.white);
        this.expressionList.setForeground(Color.black);
        this.expressionList.addItemListener(this);
    }


    /**
     * Replaces the whole attribute catalog. The view list, the lookup table and the choice are
     * emptied first, so a null array leaves the panel with no attributes. For each attribute the
     * view, the choice item and the table entry are added together, which keeps the view list
     * index-aligned with the choice. When two attributes share a table#name key, the lookup table
     * keeps only the later one.
     */
    public void setQueryAttributes(VPM1QueryAttribute[] attributes)
    {
        vpmTrace.println("VPM1QueryAdvanced::setQueryAttributes");
        this.queryAttrViewList.removeAllElements();
        _queryAttributesHash.clear();
        this.attributeChoice.removeAll();

        if(attributes == null) return;

        int nb = attributes.length;

        for ( int i =0 ; i < nb ; i++ )
        {
            VPM1QueryAttributeView queryAttr = new VPM1QueryAttributeView(attributes[i],false);
            this.queryAttrViewList.addElement(queryAttr);
            String key = attributes[i].getLongName();
            this.attributeChoice.addItem(key);

            StringBuffer stb = new StringBuffer();
            // For table T and attribute A the key is T#A, the same form that
            // checkAttributesForStream builds from a stream line.
            stb.append(attributes[i]._TableName).append("#").append(attributes[i]._Name);

            String attrString = stb.toString();
            _queryAttributesHash.put(attrString, attributes[i]);
        }

        // The first attribute is selected, when there is one.
        if (nb > 0) this.selectAttribute(0);
    }


    /**
     * Shows the widgets of the attribute view at the given position, which must be a valid choice
     * index. The view's operator and value components replace whatever the operator and value
     * panels held. The affected container is then revalidated so the new widgets are laid out, and
     * the view becomes currentAttribute, which the add and modify actions read from.
     */
    private void selectAttribute(int index)
    {
        vpmTrace.println("VPM1QueryAdvanced::selectAttribute");
        // If we change the panel with this routine, we must reset the Container parent, Otherwise, Container doesn't exist
        VPM1QueryAttributeView queryAttr = (VPM1QueryAttributeView)this.queryAttrViewList.elementAt(index);
        if(queryAttr==null) return;
        if(this.containerToUpdate==null)
        {
            queryAttr.setContainerToUpdate(this);
        }
        else
        {
            queryAttr.setContainerToUpdate(this.containerToUpdate);
        }
        operatorPanel.removeAll();
        valuePanel.removeAll();
        operatorPanel.add(queryAttr.operator);
        valuePanel.add(queryAttr.attributeValue);
        operatorPanel.setBackground(backGroundColor);
        valuePanel.setBackground(backGroundColor);
        if(this.containerToUpdate==null)
        {
            this.attributePanel.validate();
        }
        else
        {
            this.containerToUpdate.validate();
        }
        this.currentAttribute = queryAttr;
    }


    /**
     * Returns the live stream only when checkQueryQuality accepts it, and null otherwise; a
     * refusal also posts a message to the user.
     */
    public VPM1QueryStream getQueryData()
    {
        if(!checkQueryQuality()) return null;
        return _queryStream;
    }


    /**
     * Adopts the given stream as the edited query, then resolves each of its criterion lines
     * against the catalog. When the user aborts on an unknown attribute, the query is cleared and
     * false is returned. A null stream changes nothing and also returns false.
     */
    public boolean setQueryStream(VPM1QueryStream queryStream)
    {
        vpmTrace.println("VPM1QueryAdvanced::setQueryStream");
        if (queryStream != null)
        {
            _queryStream = queryStream;

            // Verify that the attributes of the stream are consistents with the attributes in the catalog
            if(!this.checkAttributesForStream())
            {
                this.clearQuery();
                return false;
            }
            this.updateExpression();
            return true;
        }
        return false;
    }

    /*
     * Return true if all attributes are ok, return false if the query must be clear
     */
    private boolean checkAttributesForStream()
    {
        // Walks the stream and attaches to each criterion line the catalog attribute found by its
        // table#name key, skipping operator lines. At the first unknown attribute a dialog asks
        // whether to continue: aborting returns false at once, while continuing suppresses the
        // dialog for later unknown lines.
        vpmTrace.println("VPM1QueryAdvanced::checkAttributesForStream");
        // the warning dialog is shown only once
        boolean alreadyPopup = false;

        for (int i = 0 ; i < this._queryStream.getNbElement() ; i++)
        {
            VPM1QueryLine vpmqLine = this._queryStream.getLine(i);
            if(vpmqLine.isOp()) continue;

            StringBuffer stb = new StringBuffer();
            stb.append(vpmqLine.getTable()).append("#").append(vpmqLine.getAttribute());

            String attrString = stb.toString();
            VPM1QueryAttribute queryAttribute = (VPM1QueryAttribute)this._queryAttributesHash.get(attrString);
            if(queryAttribute == null)
            {
                if(!alreadyPopup)
                {
                    // Ask if we continue
                    VPM1QueryChoiceDialog choice=
                        new VPM1QueryChoiceDialog(CommonSupport.getMainFrame(),
                            new String(),
                            this.msg_InvalidAttribute,
                            this.b_continueLoading,
                            this.b_abortLoading);
                    choice.show();
                    if (choice.choice)
                    {
                        alreadyPopup = true;
                    }
                    else
                    {
                        return false;
                    }
                }
                // The expression is rebuilt before the removal, so that removeAttributeAt works
                // from an index table and an expression object that match the current stream.
                this.updateExpression();
                this.removeAttributeAt(i);
                // The loop increment turns -1 into 0 on the next pass.
                i=-1; // because elements are deleted, restart from the first line
            }
            vpmqLine.setVPM1QueryAttribute(queryAttribute);
        }
        return true;
    }


    /**
     * Read by selectAttribute at each attribute switch, so a value set here affects only later
     * switches.
     */
    public void setContainerToUpdate(Container containerToUpdate)
    {
        this.containerToUpdate = containerToUpdate;
    }


    /**
     * Picking an attribute in the choice swaps in its widgets; picking a row of the expression
     * list loads that row into the editors.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        vpmTrace.println("VPM1QueryAdvanced::itemStateChanged");
        if(ie.getSource() == attributeChoice)
        {
            this.selectAttribute(this.attributeChoice.getSelectedIndex());
        }
        if(ie.getSource() == this.expressionList)
        {
            this.queryItemSelected();
        }
    }


    /**
     * Maps the selected list row through _indexExpression to a stream line and enables modify and
     * remove. For a criterion line it also selects that line's attribute in the choice, swaps in
     * its widgets and fills in the stored operator and operands. An operator line stops after the
     * buttons are enabled.
     */
    private void queryItemSelected()
    {
        vpmTrace.println("VPM1QueryAdvanced::listItemSelected");
        int index = this.expressionList.getSelectedIndex();
        if((index > this._indexExpression.size()) || (index < 0)) return;

        int i     = ((Integer)this._indexExpression.elementAt(index)).intValue();
        if((i<0) || (this._queryStream.getNbElement()<i)) return;

        this.modifyAttr.setEnabled(true);
        this.removeAttr.setEnabled(true);
        VPM1QueryLine vpmqLine = this._queryStream.getLine(i);
        if(vpmqLine.isOp()) return;

        String attrLongName = vpmqLine.getVPM1QueryAttribute().getLongName();

        this.attributeChoice.select(attrLongName);
        this.selectAttribute(this.attributeChoice.getSelectedIndex());

        if(vpmqLine.getOperator()==null) return;
        this.currentAttribute.selectOperator(vpmqLine.getOperator());

        String operand1 = vpmqLine.getOperand1();
        String operand2 = vpmqLine.getOperand2();

        String[] operandsValue = null;
        // Operands fill the value widgets in order: operand1 alone gives one value, both give two,
        // and neither leaves the widgets as they are. A lone operand2 matches no branch, so
        // operandsValue stays null and the method returns below.
        if(operand1==null && operand2==null)
        {
            return;
        }
        else if(operand1!= null && operand2==null)
        {
            operandsValue = new String[1];
            operandsValue[0] = operand1;
        }
        else if(operand1!= null && operand2!=null)
        {
            operandsValue = new String[2];
            operandsValue[0] = operand1;
            operandsValue[1] = operand2;
        }

        if(operandsValue == null) return;
        this.currentAttribute.setValues(operandsValue);
    }


    /**
     * Shows a finished count on the count button by placing the number into the localized pattern
     * as argument {0}; a null count is shown as 0. For example, a pattern "{0} items" with 42
     * gives "42 items", and MessageFormat applies locale grouping to larger numbers.
     */
    public void setCountResult(Integer nbElement)
    {
        vpmTrace.println("VPM1QueryAdvanced::setCountResult");
        if(nbElement==null) nbElement = new Integer(0);

        Object nbElt[]    = {nbElement};
        String nbResult = new String(MessageFormat.format(this.b_advancedCountDone,nbElt));

        this.countButton.setLabel(nbResult);
        this.countButton.invalidate();
        this.countButton.validate();
        this.refresh();
    }


    /**
     * Invalidating and validating redoes the layout, and hiding then showing the panel forces it
     * to be repainted with the new sizes.
     */
    public void refresh()
    {
        this.invalidate();
        this.validate();
        this.setVisible(false);
        this.setVisible(true);
    }


    /**
     * Puts the plain count label back on the count button and redoes the layout, without the hide
     * and show step of refresh.
     */
    public void resetCountResult()
    {
        vpmTrace.println("VPM1QueryAdvanced::resetCountResult");
        this.countButton.setLabel(this.b_advancedCount);
        this.countButton.invalidate();
        this.countButton.validate();
        this.invalidate();
        this.validate();
    }


    /**
     * Fires a SUBMIT event to the registered listeners, subject to the same quality check as the
     * submit button.
     */
    public void submitQuery()
    {
        vpmTrace.println("VPM1QueryAdvanced::submitQuery");
        this.processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SUBMIT));
    }


    /**
     * Each source is tested separately; since the sources are distinct components, one event
     * matches at most one branch.
     */
    public void actionPerformed(ActionEvent e)
    {
        vpmTrace.println("VPM1QueryAdvanced::actionPerformed");

        if(e.getSource() == this.countButton)
        {
            vpmTrace.println("source is countButton");
            this.processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COUNT));
        }
        if(e.getSource() == this.submitButton)
        {
            vpmTrace.println("source is submitButton");
            this.submitQuery();
        }

        if(e.getSource() == this.clearQuery)
        {
            this.clearQuery();
        }
        if(e.getSource() == this.addAND)
        {
            this.addOperator(VPM1QueryStreamOp.AND);
        }
        if(e.getSource() == this.addOR)
        {
            this.addOperator(VPM1QueryStreamOp.OR);
        }
        if(e.getSource() == this.addAttr)
        {
            this.addAttribute();
        }
        if(e.getSource() == this.modifyAttr)
        {
           this.modifyAttribute();
        }
        if(e.getSource() == this.removeAttr)
        {
           this.removeAttribute();
        }
    } // end actionPerformed()


    /**
     * Appends an AND or OR line at the end of the stream and rebuilds the list. It then looks for
     * the row that shows the new stream index so the list can be scrolled to it; if no row shows
     * that index, no scrolling happens.
     */
    private void addOperator(String opValue)
    {
        vpmTrace.println("VPM1QueryAdvanced::addOperator");
        this._queryStream.add(new VPM1QueryStreamOp(opValue));
        int newIndex = this._queryStream.getNbElement()-1;
        this.updateExpression();
        int index = this._indexExpression.indexOf(new Integer(newIndex));
        if((index<0) || (index >= this.expressionList.getItemCount())) return;
        this.expressionList.makeVisible(index);
    }


    /**
     * Appends the line built by the current attribute view. Nothing is added when no attribute is
     * selected or when the view returns no line.
     */
    private void addAttribute()
    {
        vpmTrace.println("VPM1QueryAdvanced::addAttribute");
        if(this.currentAttribute==null) return;
        VPM1QueryLine vpmQueryLine = this.currentAttribute.getQueryLine();
        if(vpmQueryLine==null) return;
        this._queryStream.add(vpmQueryLine);
        this.updateExpression();
        // Scrolls to the last list row after the rebuild.
        this.expressionList.makeVisible(this.expressionList.getItemCount()-1);
    }


    /**
     * Edits the stream line behind the selected list row. An operator line is toggled, AND
     * becoming OR and any other operator becoming AND, without reading the editors. A criterion
     * line is replaced by the line the current attribute view now builds. The list is then rebuilt
     * and scrolled back to the same row.
     */
    private void modifyAttribute()
    {
        vpmTrace.println("VPM1QueryAdvanced::modifyAttribute");
        int listIndex = this.expressionList.getSelectedIndex();
        if((listIndex > this._indexExpression.size()) || (listIndex < 0)) return;

        int i     = ((Integer)this._indexExpression.elementAt(listIndex)).intValue();
        if((i<0) || (this._queryStream.getNbElement()<i)) return;

        VPM1QueryLine vpmQueryLine = this._queryStream.getLine(i);
        VPM1QueryLine newQueryLine = null;
        if(vpmQueryLine==null) return;
        if(vpmQueryLine.isOp())
        {
            if(vpmQueryLine.getOp().isAND())
            {
                this._queryStream.replaceLine(i,new VPM1QueryStreamOp(VPM1QueryStreamOp.OR));
            }
            else
            {
                this._queryStream.replaceLine(i,new VPM1QueryStreamOp(VPM1QueryStreamOp.AND));
            }
        }
        else
        {
            if(this.currentAttribute==null) return;
            newQueryLine = this.currentAttribute.getQueryLine();
            if(newQueryLine==null) return;
            this._queryStream.replaceLine(i,newQueryLine);
        }
        this.updateExpression();
        this.expressionList.makeVisible(listIndex);
    }


    /**
     * Asks the stream to drop its criteria and rebuilds the list, which also disables the modify
     * and remove buttons.
     */
    private void clearQuery()
    {
        vpmTrace.println("VPM1QueryAdvanced::clearQuery");
        this._queryStream.clearCriteria();
        this.updateExpression();
    }


    /**
     * Takes a list row, not a stream index, and converts it to a stream index through
     * _indexExpression. The expression object then reports which stream indices must go along with
     * that element, and they are removed from the stream together. It relies on _queryExpression
     * being built from the current stream, and it leaves rebuilding the list to the caller.
     */
    private void removeAttributeAt(int listIndex)
    {
        vpmTrace.println("VPM1QueryAdvanced::removeAttributeAt");
        if((listIndex > this._indexExpression.size()) || (listIndex < 0)) return;
        int i     = ((Integer)this._indexExpression.elementAt(listIndex)).intValue();
        if((i<0) || (this._queryStream.getNbElement()<i)) return;

        Vector deleteElements = new Vector();
        this._queryExpression.removeElement(i,deleteElements);
        int nb = deleteElements.size();
        if(nb<=0) return;
        // Converts the reported Integer indices into the int array that removeLines takes.
        int[] deletionList = new int[deleteElements.size()];
        for (int j=0 ; j< nb ; j++)
        {
            deletionList[j] = ((Integer)deleteElements.elementAt(j)).intValue();
        }
        this._queryStream.showCondition();
        this._queryStream.removeLines(deletionList);
        this._queryStream.showCondition();
    }


    /**
     * Removes the elements behind the selected list row, then rebuilds the list and the index
     * table, which keeps modify and remove disabled until a new row is selected.
     */
    private void removeAttribute()
    {
        vpmTrace.println("VPM1QueryAdvanced::removeAttribute");

        int index = this.expressionList.getSelectedIndex();
        this.removeAttributeAt(index);
        this.updateExpression();
    }


    /**
     * Recomputes the expression from the stream and refills the list. getExpression returns a
     * table holding two parallel vectors, stream indices and display strings, and both are copied
     * in reverse order. Inserting each element at position 0 turns indices [0, 1, 2] into [2, 1,
     * 0], so the rows appear in the reverse of the order the expression gives.
     */
    private void updateExpression()
    {
        vpmTrace.println("VPM1QueryAdvanced::updateExpression");
        this.expressionList.removeAll();

        this._queryExpression = new VPM1QueryExpression(_queryStream);
        Hashtable result      = this._queryExpression.getExpression();
        Vector    index       = (Vector)result.get(VPM1QueryExpression.INDEX);
        Vector    expression  = (Vector)result.get(VPM1QueryExpression.EXPRESSION);
        int nb                = index.size();

        this._indexExpression.removeAllElements();
        this._expression.removeAllElements();
        int i=0;
        for(; i<nb;i++ )
        {
            this._indexExpression.insertElementAt(index.elementAt(i),0);
            this._expression.insertElementAt(expression.elementAt(i),0);
        }

        for(i=0 ; i<nb;i++)
        {
            this.expressionList.add((String)this._expression.elementAt(i));
        }
        // AND and OR are offered only while the stream reports that an operator may follow. Modify
        // and remove wait for a new list selection because the old row positions may no longer
        // hold.
        boolean canAddOp = this._queryStream.canAddOp();
        this.addAND.setEnabled(canAddOp);
        this.addOR.setEnabled(canAddOp);
        this.modifyAttr.setEnabled(false);
        this.removeAttr.setEnabled(false);
    }


    /**
     * Listeners receive the COUNT and SUBMIT events that this panel fires.
     */
    public synchronized void addActionListener(ActionListener l)
    {
        vpmTrace.println("VPM1QueryAdvanced::addActionListener");
        actionListeners = AWTEventMulticaster.add(actionListeners, l);
    }


    public synchronized void removeActionListener(ActionListener l)
    {
        vpmTrace.println("VPM1QueryAdvanced::removeActionListener");
        actionListeners = AWTEventMulticaster.remove(actionListeners, l);
    }


    /**
     * Delivers an event to each listener in the chain, but only when the query passes
     * checkQueryQuality. Listeners therefore never see an empty stream, or a stream for which
     * canAddOp is true.
     */
    private void processActionEvent(ActionEvent e)
    {
        vpmTrace.println("VPM1QueryAdvanced::processActionEvent");
        if (!checkQueryQuality()) return;
        if (actionListeners != null) actionListeners.actionPerformed(e);
    }


    /**
     * Rejects a stream with no lines, then rejects one for which canAddOp is true, posting a
     * localized message in each case. A stream with at least one line and canAddOp false is
     * accepted.
     */
    public boolean checkQueryQuality()
    {
        // not enough
        if (_queryStream.getNbElement() < 1)
        {
            CommonSupport.sendNonAckMessage(0,VPM1QueryLanguage.getMessagesString("msg_EmptyQueryCond"));
            return false;
        }
        if (_queryStream.canAddOp())
        {
            CommonSupport.sendNonAckMessage(0,VPM1QueryLanguage.getMessagesString("msg_InvalidQueryCond"));
            return false;
        }
        return true;
    }

    /**
     * Sets the grid position, span and weights and clears the internal padding. Fill, anchor and
     * insets keep whatever the shared constraints object last held.
     */
    private void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.ipadx = 0;
        gbc.ipady = 0;
    }

}
