/*
 * Stand-in for the portal's widget kit: the spinner.
 * A number field with an up and a down button that move the value by the step. The value is kept within min and max. getValue gives the typed
 * number clamped, or the last good value when the text is not a number.
 */
package com.lanvebex.catweb.base.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Spinner extends Panel implements ActionListener {

	private TextField field = new TextField(6);
	private Button up = new Button("+");
	private Button down = new Button("-");
	private int min = 0;
	private int max = Integer.MAX_VALUE;
	private int step = 1;
	private int value = 0;

	/**
	 * @param value first value
	 */
	public Spinner(int value) {
		super(new BorderLayout());
		Panel buttons = new Panel(new GridLayout(2, 1));
		buttons.add(up);
		buttons.add(down);
		add(field, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
		up.addActionListener(this);
		down.addActionListener(this);
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				setValue(getValue());
			}
		});
		setValue(value);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == up) {
			setValue(getValue() + step);
		} else if (e.getSource() == down) {
			setValue(getValue() - step);
		}
	}

	public void setMinValue(int min) {
		this.min = min;
		setValue(getValue());
	}

	public void setMaxValue(int max) {
		this.max = max;
		setValue(getValue());
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setValue(int v) {
		value = Math.max(min, Math.min(max, v));
		field.setText(String.valueOf(value));
	}

	public int getValue() {
		try {
			int v = Integer.parseInt(field.getText().trim());
			value = Math.max(min, Math.min(max, v));
		} catch (NumberFormatException e) {
			// keep the last good value
		}
		return value;
	}
}
