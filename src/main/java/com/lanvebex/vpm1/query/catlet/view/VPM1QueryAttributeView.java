package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLine;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Widgets to enter the condition on one attribute: its name, a choice of its operators and the
 * value fields. The caller lays out the public components itself.
 * The value is typed in a text field, or chosen among the synonyms when the attribute has
 * authorized values. BETWEEN shows two values, IS NULL and IS NOT NULL none.
 */
public class VPM1QueryAttributeView implements ActionListener, ItemListener
{
    /**
     * All trace lines of the query CATlet go through this one named trace.
     */
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    /**
     * Action commands sent by the button, with this view as the source.
     */
    public static String ADD    = "add-attribute-line";
    public static String REMOVE = "remove-attribute-line";

    /**
     * Name of the attribute.
     */
    public Label attributeLabel = null;

    /**
     * Operators of the attribute.
     */
    public Choice operator = null;

    /**
     * Holds the value widgets that the selected operator needs.
     */
    public Panel attributeValue = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 0));

    private VPM1QueryAttribute attribute = null;
    private Button button = null;
    private Container containerToUpdate = null;
    /**
     * Chain built by AWTEventMulticaster; null while no listener is registered, and
     * actionPerformed then forwards nothing.
     */
    private ActionListener actionListeners = null;

    /**
     * First and second value (the second one is shown for BETWEEN only). Both are TextFields, or
     * both Choices when the attribute has authorized values.
     */
    private Component value1 = null;
    private Component value2 = null;

    /**
     * Items of the value choices: the synonyms, or the authorized values when there is no
     * synonym; null when the values are typed.
     */
    private String[] items = null;

    /**
     * Constructor.
     * @param attribute the attribute to query
     * @param added false for the first line of an attribute (its button adds a line), true for a
     *        line added afterwards (its button removes it)
     */
    public VPM1QueryAttributeView(VPM1QueryAttribute attribute, boolean added)
    {
        vpmTrace.println("VPM1QueryAttributeView::VPM1QueryAttributeView");
        this.attribute = attribute;

        // The alias, when the attribute has one, replaces the name on screen.
        attributeLabel = new Label(attribute._Alias != null ? attribute._Alias : attribute._Name);

        operator = new Choice();
        operator.setBackground(Color.white);
        if (attribute._QueryOperator != null)
        {
            for (int i = 0; i < attribute._QueryOperator.length; i++)
                operator.addItem(attribute._QueryOperator[i]);
        }
        // Without this the Choice keeps its first added operator selected. A name that is not
        // among the items leaves that first one selected.
        if (attribute.getOperator() != null)
            operator.select(attribute.getOperator());
        operator.addItemListener(this);

        // Synonyms are shown first: VPM1QueryAttribute.getValues converts them back.
        if (attribute._SynonymeValue != null && attribute._SynonymeValue.length > 0)
            items = attribute._SynonymeValue;
        else if (attribute._AuthorizedValue != null && attribute._AuthorizedValue.length > 0)
            items = attribute._AuthorizedValue;
        // items must be set before this line: it decides whether both widgets are TextFields or
        // Choices. Both widgets are built now, even if only value1 is shown, so a value stays when
        // the operator changes and BETWEEN shows it again.
        value1 = createValueWidget();
        value2 = createValueWidget();
        // Only the first value gets the default; the second starts empty.
        setWidgetValue(value1, attribute._DefaultValue);

        button = new Button(added ? "-" : "+");
        button.setActionCommand(added ? REMOVE : ADD);
        button.addActionListener(this);

        // Runs last because it needs the operator and both value widgets. containerToUpdate is
        // still null here, so the parent or the panel itself is laid out.
        updateValuePanel();
    }

    /**
     * A text field, or a choice whose first item is empty (nothing chosen).
     */
    private Component createValueWidget()
    {
        Component widget;
        if (items == null)
        {
            widget = new TextField(15);
        }
        else
        {
            Choice c = new Choice();
            // Index 0 is the "nothing chosen" item: setWidgetValue selects it to clear, and
            // getQueryLine reads it as no value.
            c.addItem("");
            for (int i = 0; i < items.length; i++)
                c.addItem(items[i]);
            widget = c;
        }
        widget.setBackground(Color.white);
        return widget;
    }

    /**
     * Shows the value widgets that the selected operator needs and lays out the container again.
     */
    private void updateValuePanel()
    {
        vpmTrace.println("VPM1QueryAttributeView::updateValuePanel");
        String op = operator.getSelectedItem();
        // The same widget objects are added again, so what was entered in them is kept.
        attributeValue.removeAll();
        if (VPM1QueryAttribute.BETWEEN.equals(op))
        {
            attributeValue.add(value1);
            attributeValue.add(value2);
        }
        else if (!VPM1QueryAttribute.ISNULL.equals(op) && !VPM1QueryAttribute.ISNOTNULL.equals(op))
        {
            attributeValue.add(value1);
        }

        attributeValue.invalidate();
        // Container laid out again: the one given by setContainerToUpdate, else the panel's
        // parent, else the panel alone while it is not yet added.
        Container c = containerToUpdate;
        if (c == null) c = attributeValue.getParent();
        if (c == null) c = attributeValue;
        c.invalidate();
        c.validate();
    }

    /**
     * Puts a value in a widget. On a choice of synonyms, an authorized value selects its synonym;
     * an empty or null value selects the empty item.
     */
    private void setWidgetValue(Component widget, String value)
    {
        if (value == null) value = "";
        if (widget instanceof TextField)
        {
            ((TextField) widget).setText(value);
            return;
        }
        // A value that is not in the list leaves the empty item selected.
        Choice c = (Choice) widget;
        c.select(0);
        if (value.length() == 0) return;
        String[] authorized = attribute._AuthorizedValue;
        // Identity test: the mapping applies only when the items are the synonyms. Synonyms and
        // authorized values match by position, bounded by the shorter array. With authorized
        // {"A","B"} and synonyms {"Alpha","Beta"}, value "B" selects "Beta".
        if (items == attribute._SynonymeValue && authorized != null)
        {
            for (int i = 0; i < authorized.length && i < items.length; i++)
            {
                if (value.equals(authorized[i]))
                {
                    c.select(items[i]);
                    return;
                }
            }
        }
        // Otherwise the value is looked up as an item itself, such as an authorized value when
        // there are no synonyms.
        c.select(value);
    }

    private String getWidgetValue(Component widget)
    {
        String value;
        if (widget instanceof TextField)
            value = ((TextField) widget).getText();
        else
            value = ((Choice) widget).getSelectedItem();
        // A Choice with no items selects nothing; callers always get a String.
        return (value == null) ? "" : value;
    }

    /**
     * @return the button of the line: "+" sends ADD, "-" sends REMOVE
     */
    public Component getButton()
    {
        return button;
    }

    public VPM1QueryAttribute getAttribute()
    {
        return attribute;
    }

    /**
     * Puts the entered values and the selected operator on the attribute and returns its query
     * line.
     * @return the line, or null when no value was entered (IS NULL and IS NOT NULL need none;
     *         BETWEEN needs both)
     */
    public VPM1QueryLine getQueryLine()
    {
        vpmTrace.println("VPM1QueryAttributeView::getQueryLine");
        String op = operator.getSelectedItem();
        // No operator is selected when the attribute has none.
        if (op == null) return null;

        String[] values = null;
        if (!VPM1QueryAttribute.ISNULL.equals(op) && !VPM1QueryAttribute.ISNOTNULL.equals(op))
        {
            String first = getWidgetValue(value1);
            // A value of spaces only counts as empty, but a kept value is passed on untrimmed.
            if (first.trim().length() == 0) return null;
            if (VPM1QueryAttribute.BETWEEN.equals(op))
            {
                String second = getWidgetValue(value2);
                if (second.trim().length() == 0) return null;
                values = new String[] { first, second };
            }
            else
            {
                values = new String[] { first };
            }
        }
        // Reached only with a complete entry, so an early null return leaves the attribute
        // unchanged. values is null for IS NULL and IS NOT NULL.
        attribute.setValues(values);
        attribute.setOperator(op);
        return attribute.getQueryLine();
    }

    /**
     * Fills the value widgets: first value, then second value; a missing one empties its widget.
     * @param values authorized values (not synonyms), as a query line holds them
     */
    public void setValues(String[] values)
    {
        vpmTrace.println("VPM1QueryAttributeView::setValues");
        String first = null;
        String second = null;
        // Values past the second are ignored.
        if (values != null && values.length > 0) first = values[0];
        if (values != null && values.length > 1) second = values[1];
        setWidgetValue(value1, first);
        // The second widget is filled even when the operator does not show it.
        setWidgetValue(value2, second);
    }

    /**
     * Selects an operator and shows the value widgets it needs. An operator that the attribute
     * does not have leaves the selection as it was.
     */
    public void selectOperator(String op)
    {
        vpmTrace.println("VPM1QueryAttributeView::selectOperator");
        if (op != null) operator.select(op);
        // Runs even when op is null or unknown, so the panel always matches the current selection.
        updateValuePanel();
    }

    /**
     * @param container the container laid out again when the value widgets change
     */
    public void setContainerToUpdate(Container container)
    {
        containerToUpdate = container;
    }

    /**
     * The button sends ADD or REMOVE to the listeners, with this view as the source.
     */
    public void actionPerformed(ActionEvent event)
    {
        vpmTrace.println("VPM1QueryAttributeView::actionPerformed");
        if (event.getSource() == button && actionListeners != null)
        {
            // Sent again with this view as the source, so a listener can tell which line's button
            // was pressed.
            actionListeners.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
        }
    }

    /**
     * A new operator changes the value widgets.
     */
    public void itemStateChanged(ItemEvent event)
    {
        vpmTrace.println("VPM1QueryAttributeView::itemStateChanged");
        if (event.getSource() == operator)
            updateValuePanel();
    }

    /**
     * Synchronized with remove so two threads cannot each rebuild the chain from the same old
     * value.
     */
    public synchronized void addActionListener(ActionListener listener)
    {
        vpmTrace.println("VPM1QueryAttributeView::addActionListener");
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
        vpmTrace.println("VPM1QueryAttributeView::removeActionListener");
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }
}
