/*
 * Stand-in for the portal's widget kit: the combo box.
 * A text field with a drop-down button; the button (or a click in a field that is not editable)
 * pops up the list of ComboElements. Choosing an item from that list
 * sets the text and notifies the item listeners with
 * ItemEvent(this, ITEM_STATE_CHANGED, label, SELECTED). addItem, setText and removeAll from code
 * notify no one. Like java.awt.Choice, an ItemEvent given to dispatchEvent reaches the item
 * listeners, so a choice can be simulated with setText(label) then
 * dispatchEvent(new ItemEvent(combo, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED)).
 * Enter in the field reaches the action listeners added on textField.
 */
package com.lanvebex.catweb.misc.panel;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.ItemSelectable;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ComboBox2 extends Panel implements ItemSelectable, ActionListener {

	/** The items of the list, ComboElements in the order added */
	public Vector dropDownList = new Vector();

	/** The edit field */
	public TextField textField = new TextField(12);

	private Button dropButton = new Button("v");
	private PopupMenu popup = new PopupMenu();
	private ItemListener itemListener = null;

	public ComboBox2() {
		super(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(dropButton, BorderLayout.EAST);
		add(popup);
		dropButton.addActionListener(this);
		textField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!textField.isEditable()) {
					showList();
				}
			}
		});
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	/**
	 * Pops up the list under the field.
	 */
	private void showList() {
		if (!isEnabled() || !isShowing()) return;
		popup.removeAll();
		for (int i = 0; i < dropDownList.size(); i++) {
			MenuItem item = new MenuItem(((ComboElement) dropDownList.elementAt(i)).getLabel());
			item.addActionListener(this);
			popup.add(item);
		}
		popup.show(this, 0, getSize().height);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == dropButton) {
			showList();
		} else if (e.getSource() instanceof MenuItem) {
			// An item chosen from the list
			String label = ((MenuItem) e.getSource()).getLabel();
			setText(label);
			dispatchEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, label,
					ItemEvent.SELECTED));
		}
	}

	public void addItem(String label) {
		dropDownList.addElement(new ComboElement(label));
	}

	/**
	 * Clears the items of the list (the combo keeps its field and button).
	 */
	public void removeAll() {
		dropDownList.removeAllElements();
	}

	public String getText() {
		String t = textField.getText();
		return (t == null) ? "" : t;
	}

	public void setText(String text) {
		textField.setText((text == null) ? "" : text);
	}

	public void setEditable(boolean b) {
		textField.setEditable(b);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		textField.setEnabled(b);
		dropButton.setEnabled(b);
	}

	public void requestFocus() {
		textField.requestFocus();
	}

	public Object[] getSelectedObjects() {
		return new Object[] { getText() };
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent) e);
			return;
		}
		super.processEvent(e);
	}

	protected void processItemEvent(ItemEvent e) {
		ItemListener l = itemListener;
		if (l != null) {
			l.itemStateChanged(e);
		}
	}
}
