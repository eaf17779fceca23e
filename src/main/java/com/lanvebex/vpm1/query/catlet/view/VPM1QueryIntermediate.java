/*
 * Builds an AWT query form in which the attributes of a query are grouped by table alias, each
 * table in its own bordered block with one row per attribute view, and turns that form into a
 * VPM1QueryStream or fills it back from one. setQueryAttributes must be called first, because it
 * stores the cloned attribute list that clearQuery and setQueryStream rebuild from.
 * createAttributeView refills the shared maps and updatePanel lays them out. getQueryData writes
 * each table's lines in postfix order, a line followed by its table's AND/OR operator, and appends
 * the links between tables last; setQueryStream reads the operators back by position. The count
 * button, the submit button and submitQuery reach registered listeners as COUNT and SUBMIT action
 * events.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.Scroller;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLine;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStreamOp;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts both as the listener of its own buttons and attribute views and as an event source,
 * forwarding COUNT and SUBMIT commands through its own listener chain.
 */
public class VPM1QueryIntermediate extends Panel implements ActionListener
{
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");
    /**
     * Background used for the table area and for each attribute line button.
     */
    private Color backGroundColor = PortalColors.getColor("Dialog.Background");
    /**
     * Head of an AWTEventMulticaster chain; it stays null until a listener is added and becomes
     * null again when the last one is removed, which is why processActionEvent checks for null.
     */
    private ActionListener actionListeners = null;
    /**
     * Scroller enclosing this form; while it is null, buildTablesPanel revalidates this panel
     * itself, otherwise it revalidates and scrolls the scroller and hands it to each attribute
     * view.
     */
    private Scroller panelToUpdate = null;

    /**
     * Contains the link between two tables.
     */
    private Panel tablesBar = new Panel();

    /**
     * Contains the panel of each table.
     */
    private Panel panelOfTables = new Panel();

    /**
     * Contains the button to execute the count.
     */
    private CATOvalButton countButton = null;

    /**
     * Contains the button to execute the submit.
     */
    private CATOvalButton submitButton = null;

    /**
     * Contains the choice to expose if the tables are linked with AND or OR.
     */
    private Choice tableOpChoice = null;

    /**
     * Labels and messages are looked up once, when the panel is created; b_intermediateCountDone
     * is later used as a MessageFormat pattern whose first argument is the count.
     */
    private String b_intermediateSubmit      = VPM1QueryLanguage.getWidgetsString("b_intermediateSubmit");
    private String b_intermediateCount       = VPM1QueryLanguage.getWidgetsString("b_intermediateCount");
    private String b_intermediateCountDone   = VPM1QueryLanguage.getWidgetsString("b_intermediateCountDone");
    private String b_continueLoading         = VPM1QueryLanguage.getWidgetsString("b_continueLoading");
    private String b_abortLoading            = VPM1QueryLanguage.getWidgetsString("b_abortLoading");
    private String l_intermediateQueryTitle  = VPM1QueryLanguage.getWidgetsString("l_intermediateQueryTitle");
    private String l_tableOpTitle            = VPM1QueryLanguage.getWidgetsString("l_intermediateTableOperator");
    private String msg_InvalidAttribute      = VPM1QueryLanguage.getMessagesString("msg_InvalidAttribute");
    
    /**
     * Action command of the event fired by submitQuery and by the submit button.
     */
    public String SUBMIT = "submit-intermediate-query";
    /**
     * Action command of the event fired when the count button is pressed.
     */
    public String COUNT  = "count-intermediate-query";
  
    /**
     * Subset of the attributes that are involved in the query.
     */
    VPM1QueryAttribute[] attributeList = null;

    /**
     * Liste of the table alias.
     */
    Vector tablesAlias = new Vector();

    /**
     * Association : table name / panel.
     */
    Hashtable tablesPanel = new Hashtable();

    /**
     * Association : table name / vector of attributes.
     */
    Hashtable tableAttributes = new Hashtable();

    /**
     * Association : table name / choice (OR AND)
     */
    Hashtable tablesOperator = new Hashtable();

    /**
     * Lays out one bordered panel that fills this one, with a header row holding the table link
     * bar on the left and the count and submit buttons on the right, and the per-table area below
     * it. The same GridBagLayout object serves both containers because setConstraints stores a
     * copy of the constraints for each component.
     */
    public VPM1QueryIntermediate()
    {
        vpmTrace.println("VPM1QueryIntermediate::VPM1QueryIntermediate");
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;

        setLayout(gridBagLayout);
        BorderPanel intermediatePanel = new BorderPanel(3);
        intermediatePanel.setDALBorder(l_intermediateQueryTitle);
        // Weights of 1 and 1 let the bordered panel take all extra space of this panel in both
        // directions.
        buildConstraints(constraints, 0, 0, 1, 1, 1, 1);
        gridBagLayout.setConstraints(intermediatePanel, constraints);
        setLayout(gridBagLayout);
        add(intermediatePanel);

        intermediatePanel.setLayout(gridBagLayout);

        Container boxName = new Panel();
        Container countBar = new Panel();

        // Row 0 takes extra width but no extra height, so the header keeps its preferred height.
        buildConstraints(constraints, 0, 0, 1, 1, 1, 0);
        gridBagLayout.setConstraints(boxName, constraints);
        intermediatePanel.add(boxName);
        boxName.setLayout(new BorderLayout());

        boxName.add(tablesBar, BorderLayout.WEST);
        boxName.add(countBar, BorderLayout.EAST);

        FlowLayout tablesBarLayout = new FlowLayout();
        tablesBarLayout.setAlignment(FlowLayout.LEFT);
        tablesBar.setLayout(tablesBarLayout);
        countBar.setLayout(new FlowLayout(FlowLayout.RIGHT));

    
        countButton = new CATOvalButton(b_intermediateCount, false);
        submitButton = new CATOvalButton(b_intermediateSubmit, false);
        countBar.add(countButton);
        countBar.add(submitButton);

        // Both buttons report to actionPerformed, which tells them apart by event source.
        countButton.addActionListener(this);
        submitButton.addActionListener(this);

        // Row 1 holds the table blocks; setTables later gives panelOfTables its own GridBagLayout.
        buildConstraints(constraints, 0, 1, 1, 1, 1, 0);
        gridBagLayout.setConstraints(panelOfTables, constraints);
        intermediatePanel.add(panelOfTables);
        panelOfTables.setBackground(backGroundColor);

    }

    
    public void clearQuery()
    {
        // Needs setQueryAttributes to have run first, since attributeList starts null.
        // setQueryAttributes copies the stored array again, so attributeList receives fresh clones
        // while the new views are built on the previous ones, and any values typed into the views
        // are dropped.
        setQueryAttributes(attributeList);
    }

    /**
     * This method is called by query view to set initial list of attributes to request.
     * @param attrs subset of attributes to request
     */
    public void setQueryAttributes(VPM1QueryAttribute[] attrs)
    {
        vpmTrace.println("VPM1QueryIntermediate::setQueryAttributes");
        // attrs must not be null; an empty array gives a form with no tables and no link bar.
        int nbAttribute = attrs.length;
        attributeList = new VPM1QueryAttribute[nbAttribute];
        for (int i=0; i<nbAttribute; i++)
        {
            // attributeList holds the results of getClone, while the views created below are built
            // on the caller's own objects in attrs.
            attributeList[i] = attrs[i].getClone();
        }
        createAttributeView(attrs, null);

    }

    /**
     * Rebuilds all table state from attrs. Attributes are grouped by _TableAlias in first-seen
     * order, and each table gets one AND/OR Choice. With queryData null, every attribute gets one
     * empty view; otherwise the map, keyed by _TableName + "." + _Name, supplies one view per
     * stored query line. The panel is hidden while components are swapped, and its earlier
     * visibility is restored at the end.
     */
    private void  createAttributeView(VPM1QueryAttribute[] attrs, Hashtable queryData)
    {
        vpmTrace.println("VPM1QueryIntermediate::createAttributeView");
        boolean oldVisibility = isVisible();
        setVisible(false);

        // All four collections and both containers are emptied first, since setTables and
        // buildTablesPanel only add to them.
        tablesAlias.removeAllElements();
        tableAttributes.clear();
        tablesPanel.clear();
        tablesOperator.clear();

        // Removes everything.
        panelOfTables.removeAll();
        tablesBar.removeAll();
        
        int nbAttribute = attrs.length;

        // Extracts table name.
        for (int i=0; i<nbAttribute; i++)
        {
            // Grouping uses the alias but the query-data lookup below uses the table name, so two
            // aliases of one table with the same attribute name read the same stored lines.
            String tableAlias = attrs[i]._TableAlias;
            Vector v = (Vector) tableAttributes.get(tableAlias);
            // First attribute of a new alias: registers the alias, its empty view list and its own
            // operator Choice, which later attributes of that alias reuse.
            if (v == null)
            {
                // Stores the table name.
                v = new Vector();

                // Maintains a list of all table name for display.
                tablesAlias.addElement(tableAlias);
                tableAttributes.put(tableAlias,v);
                Choice c = buildTableOp();
                tablesOperator.put(tableAlias,c);
            }

            if (queryData != null )
            {
                Vector linesFromQueryData = (Vector) queryData.get(attrs[i]._TableName + "." + attrs[i]._Name);
                // An attribute with no stored lines still gets one empty view, so it stays
                // editable.
                if (linesFromQueryData == null || linesFromQueryData.size() <= 0)
                {
                    VPM1QueryAttributeView vAV = new VPM1QueryAttributeView(attrs[i], false);
                    v.addElement(vAV);
                    vAV.addActionListener(this);
                }
                else
                {
                    int nbhits = linesFromQueryData.size();
                    for (int j = 0; j < nbhits; j++)
                    {
                        VPM1QueryAttribute attr = null;
                        // The first stored line reuses the passed attribute with a false flag;
                        // each further line gets a clone and a true flag, the same flag
                        // actionPerformed gives views added by ADD. For example, two stored lines
                        // for one attribute give two consecutive views in that table, in stream
                        // order.
                        if (j < 1)
                            attr = attrs[i];
                        else
                            attr = attrs[i].getClone();
                        VPM1QueryAttributeView vAV = new VPM1QueryAttributeView(attr, (j >= 1));
                        VPM1QueryLine qLine = (VPM1QueryLine) linesFromQueryData.elementAt(j);
                        // Each stored line restores both operands and the operator of its view.
                        vAV.setValues(new String[]{ qLine.getOperand1(), qLine.getOperand2() });
                        vAV.selectOperator(qLine.getOperator());

                        v.addElement(vAV);

                        vAV.addActionListener(this);
                    }
                }
            }
            else
            {
                VPM1QueryAttributeView vAV = new VPM1QueryAttributeView(attrs[i], false);
                v.addElement(vAV);
                vAV.addActionListener(this);
            }
        }
        // updatePanel reads tablesAlias, tableAttributes and tablesOperator, which the loop above
        // has just filled.
        updatePanel();
        validate();
        setVisible(oldVisibility);

    }
    
    /**
     * setTables must run before buildTablesPanel, because buildTablesPanel fetches each table's
     * block from tablesPanel, which setTables fills.
     */
    private void updatePanel()
    {
        vpmTrace.println("VPM1QueryIntermediate::updatePanel");
        setTables();
        buildTablesPanel();
    }

    /**
     * Display or rebuild the tables panel.
     */
    private void setTables()
    {
        vpmTrace.println("VPM1QueryIntermediate::buildTableOp");

        // Creates one bordered block per alias, stacked in rows of panelOfTables in tablesAlias
        // order; the blocks stay empty until buildTablesPanel fills them.
        int nbTables = tablesAlias.size();

        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;

        panelOfTables.setLayout(gridBagLayout);

        for (int i=0; i<nbTables; i++)
        {
            String tableAlias = (String) tablesAlias.elementAt(i);
            BorderPanel tablePanel = new BorderPanel(3);
            tablePanel.setDALBorder(tableAlias);
            buildConstraints(constraints, 0, i, 1, 1, 1, 0);
            gridBagLayout.setConstraints(tablePanel, constraints);
            panelOfTables.add(tablePanel);

            // Stores the table panel in the hashtable for further refresh.
            tablesPanel.put(tableAlias,tablePanel);

        }

        // The link bar shows only the first two aliases around a fresh AND/OR Choice; a third or
        // later table gets no label there, although getQueryData still adds one link per extra
        // table using this same Choice.
        if (nbTables>1)
        {
            Label labelTable1 = new Label((String) tablesAlias.elementAt(0));
            Label labelTable2 = new Label((String) tablesAlias.elementAt(1));
            tableOpChoice = buildTableOp();
            tablesBar.add(labelTable1);
            tablesBar.add(tableOpChoice);
            tablesBar.add(labelTable2);
        }
        else
        {
            // Table operator is irrelevent since there is only one table !
            tableOpChoice = null;
        }
    }

    /**
     * Builds the Choice associated to table name.
     */
    private Choice buildTableOp()
    {
        // The items are the AND and OR constants of VPM1QueryStreamOp. getQueryData passes the
        // selected text back to the VPM1QueryStreamOp constructor, and setQueryStream selects by
        // an op's value; Choice.select(String) leaves the selection unchanged when the text is not
        // an item.
        vpmTrace.println("VPM1QueryIntermediate::buildTableOp");
        Choice c = new Choice();
        c.addItem(VPM1QueryStreamOp.AND);
        c.addItem(VPM1QueryStreamOp.OR);
        c.select(VPM1QueryStreamOp.AND);
        c.setBackground(Color.white);
        return c;
    }

    /**
     * This method enables to define the panel enclosing the layout we are curently working with.
     * @param panelToUpdate is the scroller that enables to use scroller bar.
     */
    public void setPanelToUpdate(Scroller panelToUpdate)
    {
        // Only stored here; it takes effect at the next buildTablesPanel, so it should be set
        // before setQueryAttributes for the first views to receive it.
        this.panelToUpdate = panelToUpdate;
    }
    
    /**
     * Display tables and their attributes.
     */
    private void buildTablesPanel()
    {
        // Refills every table block from tableAttributes; actionPerformed calls it again after a
        // view is added or removed. Row 0 of a block holds the alias, the operator title and that
        // table's Choice, and each view then takes row index + 1.
        vpmTrace.println("VPM1QueryIntermediate::buildTablesPanel");

        // Prevent from any visual effects at construction time.
        boolean oldVisibility = isVisible();
        setVisible(false);

        int nbTables = tablesAlias.size();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        String tableAlias;

        for (int indexTable=0; indexTable<nbTables; indexTable++)
        {
            tableAlias = (String) tablesAlias.elementAt(indexTable);
            Panel tablePanel = (Panel) tablesPanel.get(tableAlias);

            // Clearing first lets the method run again on existing blocks without duplicating
            // components.
            tablePanel.removeAll();
            tablePanel.setLayout(gridBagLayout);
            buildConstraints(constraints, 0, 0, 1, 1, 0, 0);

            Label firstLabel = new Label(tableAlias);
            // The one constraints object is reused for every component; setConstraints keeps a
            // copy, so later changes to fill, anchor or weights only affect components placed
            // afterwards.
            gridBagLayout.setConstraints(firstLabel, constraints);
            tablePanel.add(firstLabel);

            buildConstraints(constraints, 1, 0, 1, 1, 0, 0);
            Label secondLabel = new Label(l_tableOpTitle);
            gridBagLayout.setConstraints(secondLabel, constraints);
            tablePanel.add(secondLabel);

            // The Choice keeps its preferred size and is pinned left; fill is reset to BOTH
            // afterwards, but anchor stays WEST for the following row.
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            buildConstraints(constraints, 2, 0, 1, 1, 0, 0);
            Choice c = (Choice)tablesOperator.get(tableAlias);
            gridBagLayout.setConstraints(c, constraints);
            tablePanel.add(c);
            constraints.fill = GridBagConstraints.BOTH;

            Vector tableAttrs = (Vector) tableAttributes.get(tableAlias);

            int nbAttribute = tableAttrs.size();

            for (int indexAttribute = 0; indexAttribute < nbAttribute; indexAttribute++)
            {

                VPM1QueryAttributeView vAV = (VPM1QueryAttributeView) tableAttrs.elementAt(indexAttribute);

                // Column offset: without a line button the label, operator and value take columns
                // 0 to 2; with one, the button takes column 0 and they shift to columns 1 to 3.
                int indexComp = -1;
                Component lineButton = vAV.getButton();
                if (lineButton != null)
                {
                    lineButton.setBackground(backGroundColor);
                    indexComp = 0;
                    constraints.fill = GridBagConstraints.NONE;
                    constraints.anchor = GridBagConstraints.CENTER;
                    buildConstraints(constraints, indexComp, indexAttribute + 1, 1, 1, 0, 0);
                    gridBagLayout.setConstraints(lineButton, constraints);
                    tablePanel.add(lineButton);
                }

                constraints.fill = GridBagConstraints.BOTH;
                constraints.anchor = GridBagConstraints.WEST;
                buildConstraints(constraints, indexComp + 1, indexAttribute + 1, 1, 1, 0, 0);
                gridBagLayout.setConstraints(vAV.attributeLabel, constraints);
                tablePanel.add(vAV.attributeLabel);

                buildConstraints(constraints, indexComp + 2, indexAttribute + 1, 1, 1, 0, 0);
                gridBagLayout.setConstraints(vAV.operator, constraints);
                tablePanel.add(vAV.operator);

                // Only the value field gets horizontal weight 1, so it takes any extra width of
                // the block.
                buildConstraints(constraints, indexComp + 3, indexAttribute + 1, 1, 1, 1, 0);
                gridBagLayout.setConstraints(vAV.attributeValue, constraints);
                tablePanel.add(vAV.attributeValue);

                // Each view receives the current scroller, which is null if setPanelToUpdate has
                // not been called.
                vAV.setContainerToUpdate(panelToUpdate);

            }
        }

        setVisible(oldVisibility);

        // Rebuilds the panel
        if (panelToUpdate == null)
        {
            invalidate();
            validate();
        }
        else
        {
            panelToUpdate.invalidate();
            panelToUpdate.validate();
            panelToUpdate.scroll();
        }
    }

    /**
     * Shows the count on the count button by formatting b_intermediateCountDone with the count as
     * its only argument; a null count is shown as 0. MessageFormat formats the Integer with the
     * default locale's number format, so a count of 1234 appears as 1,234 in an English locale.
     */
    public void setCountResult(Integer count)
    {
        vpmTrace.println("VPM1QueryIntermediate::setCountResult");
        if (count == null)
        {
            count = new Integer(0);
        }

        Object[] cArgs = { count };
        String counterLabel = new String(MessageFormat.format(b_intermediateCountDone, cArgs));
        countButton.setLabel(counterLabel);
        countButton.invalidate();
        countButton.validate();
        // Ends with refresh, which forces a repaint and leaves the panel visible.
        refresh();
    }

    /**
     * Revalidates, then toggles visibility off and on to force a repaint; it always leaves the
     * panel visible, even if it was hidden before the call.
     */
    public void refresh()
    {
        invalidate();
        validate();
        // Force repaint of the panel.
        setVisible(false);
        setVisible(true);
    }

    /**
     * Puts back the plain count label; unlike setCountResult, it revalidates without toggling
     * visibility.
     */
    public void resetCountResult()
    {
        vpmTrace.println("VPM1QueryIntermediatePanel::resetCountResult");        
        countButton.setLabel(b_intermediateCount);
        countButton.invalidate();
        countButton.validate();
        // Get the new window size
        invalidate();
        validate();
    }

    /**
     * Builds the query as a postfix stream. Within each table, it writes the first line, then
     * every further line followed by that table's operator; tables follow one another in
     * tablesAlias order, and the table links come last. For example, table T1 with lines A, B, C
     * under AND and table T2 with line D, linked by OR, give A B AND C AND D OR. Views whose
     * getQueryLine returns null are left out.
     */
    public VPM1QueryStream getQueryData()
    {
        vpmTrace.println("VPM1QueryIntermediate::getQueryData");        
        int nbTable = tablesAlias.size();
        VPM1QueryStream qStream = new VPM1QueryStream();

        // For each panel.
        for (int nTable = 0; nTable < nbTable; nTable++)
        {
            String tableAlias = (String) tablesAlias.elementAt(nTable);
            // The operator is read even for a table whose views give no lines; it is only written
            // when that table has two or more lines.
            VPM1QueryStreamOp op = new VPM1QueryStreamOp(((Choice) tablesOperator.get(tableAlias)).getSelectedItem());

            // Gets the vector of attributes to process.
            Vector tableAttribuPanels = (Vector) tableAttributes.get(tableAlias);
            
            // Builds each line of query.
            // There is one line for each attribute panel.
            Vector lines = new Vector();
            int nbAttributes = tableAttribuPanels.size();
            
            for (int i=0; i<nbAttributes; i++)
            {
                VPM1QueryAttributeView vqav = (VPM1QueryAttributeView)tableAttribuPanels.elementAt(i);
                VPM1QueryLine qLine = vqav.getQueryLine();
                if ( qLine != null )
                {
                    lines.addElement(qLine);
                }
            }

            // Builds the stream of query.
            int nbLines = lines.size();
            if ( nbLines > 0 )
            {
                qStream.add((VPM1QueryLine) lines.elementAt(0));
            }
            
            // Add the logical operator (AND - OR) between each attribute.
            for (int i=1; i<nbLines; i++)
            {
                qStream.add((VPM1QueryLine) lines.elementAt(i));
                if ( i>0 )
                    qStream.add(op);
            }
        }
        // Sanity check: we cannot have an empty query !
        if ( qStream.getNbElement() < 1 )
        {
            // The message is sent through CommonSupport and the caller receives null instead of a
            // stream, so callers must check for null.
            CommonSupport.sendNonAckMessage(0,VPM1QueryLanguage.getMessagesString("msg_EmptyQueryCond"));
            return null;
        }
        else
        {
            // Links the tables together if necessary: one link per table after the first, which the
            // stream drops when fewer than two tables gave lines.
            for (int nTable = 1; nTable < nbTable && tableOpChoice != null; nTable++)
            {
                qStream.add(new VPM1QueryStreamOp(tableOpChoice.getSelectedItem()));
            }
            // Debug
            qStream.showStream();
            return qStream;
        }
    }

    
    /**
     * Loads a postfix stream, such as one written by getQueryData, back into the form. Lines are
     * grouped by table name and attribute against attributeList, the views are rebuilt from them,
     * and the operators are restored by their position. Returns false only when the user chooses
     * to abort at the invalid-attribute prompt; otherwise it returns true, and lines naming
     * unknown attributes are dropped.
     */
    public boolean setQueryStream(VPM1QueryStream stream)
    {
        vpmTrace.println("VPM1QueryIntermediate::setQueryStream");        
        // Hashtable gathers all valid lines of Query.
        // There is a vector for each attribute since there can be several lines and op. per attribute.
        Hashtable allValideLines = new Hashtable();

        // First gets list of attributes per table.
        // The stream can contain different values but each value is related to a table.
        int nbAttribute = attributeList.length;
        int indexLine;
        
        // Initialize the hashtable from already known attributes.
        for (indexLine=0; indexLine<nbAttribute; indexLine++)
        {
            String tableName = attributeList[indexLine]._TableName;
            String attrNm = attributeList[indexLine]._Name;
            // Every known attribute gets an empty vector here, so a null lookup later means the
            // line names an attribute outside attributeList.
            allValideLines.put(tableName + "." + attrNm, new Vector());
        }
        // After the scan, indexOp holds the first operator position, indexLastOp the last and
        // indexSecondOp the one before the last, with -1 meaning none; for operators at positions
        // 2, 5 and 6 they end as 2, 5 and 6.
        int indexOp = -1;
        int indexSecondOp = -1;
        int indexLastOp = -1;
        int queryStreamLineSize = stream.getNbElement();
        boolean continueLoadingQueryStream = false;
        boolean continuePrompted = false;
        
        // For each line in the stream
        for (int i = 0; i<queryStreamLineSize; i++)
        {
            VPM1QueryLine qLine = stream.getLine(i);
            if ( qLine.isOp() )
            {
                if ( indexOp == -1 )
                {
                    indexOp = i;
                }
                // The old last position becomes the one before the last just before indexLastOp
                // moves on.
                indexSecondOp = indexLastOp;
                indexLastOp = i;
            }
            else
            {
                String tableName = qLine.getTable();
                String attrNm = qLine.getAttribute();
                Vector validLines = (Vector) allValideLines.get(tableName + "." + attrNm);
                if ( validLines == null )
                {
                    // The user is asked at most once per call; after choosing to continue, this
                    // and any later unknown lines are skipped without asking again.
                    if ( !continuePrompted )
                    {
                        VPM1QueryChoiceDialog cDlg = new VPM1QueryChoiceDialog( CommonSupport.getMainFrame(), new String(), msg_InvalidAttribute, b_continueLoading, b_abortLoading );
                        cDlg.show();
                        continueLoadingQueryStream = cDlg.choice;
                        continuePrompted = true;
                        if ( !continueLoadingQueryStream )
                        {
                            return false;
                        }
                    }
                }
                else
                {
                    // Lines keep their stream order within each attribute, and that order becomes
                    // the view order in createAttributeView.
                    validLines.addElement(qLine);
                }
            }
        }
        
        // The views get clones, so the stored initial attributes stay as they were for clearQuery.
        VPM1QueryAttribute[] attrs = new VPM1QueryAttribute[nbAttribute];
        for (indexLine=0; indexLine<nbAttribute; indexLine++)
            attrs[indexLine] = attributeList[indexLine].getClone();
        // Rebuilding creates fresh Choices set to AND and a new tableOpChoice, so the operator
        // selections below must come after this call.
        createAttributeView(attrs, allValideLines);

        // With no operator in the stream, as with a single line, every Choice keeps AND.
        if (indexLastOp != -1)
        {
            // Link between tables exists.
            VPM1QueryStreamOp logicalOp = stream.getLine(indexLastOp).getOp();
            if (tableOpChoice != null && logicalOp != null)
            {
                tableOpChoice.select(logicalOp.getValue());
            }

            // Only the first two tables get their operator back: the first from the first
            // operator, the second from the one before the last. For A B AND C D OR AND, the first
            // table gets AND from position 2, the second gets OR from position 5, and the link
            // gets AND from position 6.
            int nbTable = tablesAlias.size();
            Choice c1 = null;
            Choice c2 = null;

            if (nbTable > 0)
            {
                String tableAlias = (String) tablesAlias.elementAt(0);
                if (tableAlias != null)
                {
                    c1 = (Choice) tablesOperator.get(tableAlias);
                }
            }

            if (nbTable > 1)
            {
                String tableAlias = (String) tablesAlias.elementAt(1);
                if (tableAlias != null)
                {
                    c2 = (Choice) tablesOperator.get(tableAlias);
                }
            }

            if (indexOp == -1)
            {
                // There is only one logical operator for both tables
                // The first becomes the second.
                indexOp = indexLastOp;
            }

            logicalOp = stream.getLine(indexOp).getOp();
            if (c1 != null && logicalOp != null)
            {
                c1.select(logicalOp.getValue());
            }

            // With a single operator, such as A B AND, the second table also takes that same
            // operator.
            if (indexSecondOp == -1)
            {
                indexSecondOp = indexLastOp;
            }

            logicalOp = stream.getLine(indexSecondOp).getOp();
            if (c2 != null && logicalOp != null)
            {
                c2.select(logicalOp.getValue());
            }
        }
        return true;
    }

    /**
     * Start a query.
     */
    public void submitQuery()
    {
        // Fires a SUBMIT event to this panel's listeners; the submit button also goes through
        // here, so both paths send the same event.
        vpmTrace.println("VPM1QueryIntermediate::submitQuery");
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SUBMIT);
        processActionEvent(evt);
    }

    /**
     * Handles the count and submit buttons and the add or remove requests of the attribute views.
     */
    public void actionPerformed(ActionEvent event)
    {
        vpmTrace.println("VPM1QueryIntermediate::actionPerformed");
        if (event.getSource() == countButton)
        {
            vpmTrace.println("source is countButton");
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COUNT);
            processActionEvent(evt);
        }

        if (event.getSource() == submitButton)
        {
            vpmTrace.println("source is submitButton");
            submitQuery();
        }

        if (event.getSource() instanceof VPM1QueryAttributeView)
        {
            String actionCmd = event.getActionCommand();

            // ADD copies the source view's attribute into a new view with the true flag and
            // inserts it right after the source; for lines X and Y, adding from X gives X, the new
            // line, then Y.
            if (actionCmd.equals(VPM1QueryAttributeView.ADD))
            {
                VPM1QueryAttributeView sourceAVP = (VPM1QueryAttributeView) event.getSource();
                VPM1QueryAttribute newAttr = sourceAVP.getAttribute().getClone();
                VPM1QueryAttributeView newAVP = new VPM1QueryAttributeView(newAttr, true);

                // Gets the vector of the remaining attributes for the table.
                Vector sourceVector = (Vector) tableAttributes.get(newAttr._TableAlias);

                // Insert the new panel after the source one.
                sourceVector.insertElementAt(newAVP, sourceVector.indexOf(sourceAVP) + 1);

                newAVP.addActionListener(this);
                // The table block is rebuilt from the vector, which puts the new view on its own
                // row.
                buildTablesPanel();
            }
            else if (actionCmd.equals(VPM1QueryAttributeView.REMOVE))
            {
                // REMOVE stops listening to the view and drops it from its table's vector; the
                // block is only rebuilt if the view was actually found there.
                VPM1QueryAttributeView sourceAVP = (VPM1QueryAttributeView) event.getSource();

                // Remove the listener.
                sourceAVP.removeActionListener(this);

                // Removes it from current vector of attributes.
                if ( ((Vector) tableAttributes.get(sourceAVP.getAttribute()._TableAlias)).removeElement(sourceAVP))
                {
                    buildTablesPanel();
                }
            }
        }
    }

    public synchronized void addActionListener(ActionListener listener)
    {
        vpmTrace.println("VPM1QueryIntermediate::addActionListener");
        // AWTEventMulticaster chains listeners; synchronized keeps concurrent add and remove calls
        // from losing an update to the chain field.
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
        vpmTrace.println("VPM1QueryIntermediate::removeActionListener");
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }

    private void processActionEvent(ActionEvent event)
    {
        // Delivers the event on the calling thread to every chained listener; with no listener,
        // the event is dropped.
        vpmTrace.println("VPM1QueryIntermediate::processActionEvent");
        if (actionListeners != null)
        {
            actionListeners.actionPerformed(event);
        }
    }

    /**
     * Sets cell position, span and weights on the shared constraints object and clears internal
     * padding; fill and anchor are left as the caller set them, so callers adjust those
     * separately.
     */
    private void buildConstraints(GridBagConstraints gC, int gx, int gy, int gw, int gh, int wx, int wy)
    {
        gC.gridx = gx;
        gC.gridy = gy;
        gC.gridwidth = gw;
        gC.gridheight = gh;
        gC.weightx = wx;
        gC.weighty = wy;
        gC.ipadx = 0;
        gC.ipady = 0;
    }

   
}
