/*
 * Modal OK/cancel dialog. The constructor puts the message above a right-aligned row of two
 * buttons, packs it and centres it on the parent frame, clamped to the screen. While the dialog is
 * shown, the caller's show call blocks until a button hides it; actionPerformed stores the answer
 * in the public choice field for the caller to read afterwards.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * Dialog offering an OK/CANCEL choice to the user.
  */

public class VPM1QueryChoiceDialog extends Dialog implements ActionListener
{
    private Trace       vpmTrace    = Trace.getInstance("VPM1QueryCATlet");
	private Color backGroundColor = PortalColors.getColor("Dialog.Background");

    private CATOvalButton ok_button = null;
    private CATOvalButton cancel_button = null;

    /**
     * Read by the caller after the modal dialog returns: false initially and after cancel, true
     * only after OK.
     */
    public boolean choice = false;
    
	/**
	 * Constructor.
	 * 
	 * @param parent         parent frame
	 * @param title			title of the dialog
	 * @param message		message displayed
	 * @param b_ok			text of the OK button
	 * @param b_cancel		text of the cancel button
	 */
    public VPM1QueryChoiceDialog(Frame parent, String title, String message,String b_ok, String b_cancel) 
    {
        super(parent, title, true);
        vpmTrace.println("VPM1QueryChoiceDialog::VPM1QueryChoiceDialog");
        
        setBackground(backGroundColor);

		BorderPanel messagePanel = new BorderPanel(2);
		messagePanel.setBackground(backGroundColor);		
		BorderPanel buttonPanel  = new BorderPanel(2);
		buttonPanel.setBackground(backGroundColor);		

        setLayout(new BorderLayout());
        add(messagePanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
 
        messagePanel.add(new Label(message));
        
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);
        
        ok_button = new CATOvalButton(b_ok, false);
        cancel_button = new CATOvalButton(b_cancel, false);

        buttonPanel.setLayout(flowLayout);
        buttonPanel.add(ok_button);
        buttonPanel.add(cancel_button);
       
        ok_button.addActionListener(this);
        cancel_button.addActionListener(this);
        
        // pack must come before positioning, because the centring below uses the packed size from
        // getSize.
        pack();
        setResizable( false );

        // With no parent frame the dialog keeps its default place.
        if (parent == null) return;

        // Place in the centre
        Point p1 = parent.getLocation();
        Dimension d1 = parent.getSize();
        Dimension d2 = getSize();
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 300x100 dialog over an 800x600 parent at (1000, 50) starts at x =
        // 1000+400-150 = 1250 and y = 50+300-50 = 300; on a 1280-wide screen x is clamped to
        // 1280-300 = 980.
        int x = p1.x +(d1.width/2)-(d2.width/2);
        int y = p1.y +(d1.height/2)-(d2.height/2);
        int maxX = screenSize.width  - d2.width;
        int maxY = screenSize.height - d2.height;
        if (x<0) x=0;
        if (x>maxX) x = maxX;
        if (y<0) y=0;
        if (y>maxY) y = maxY;

        this.setLocation(new Point(x,y));
    }
	 /**
	  * Fills the constraints with grid position, size, weights and uniform insets.
	  */
	private void buildConstraints(GridBagConstraints gbc,
		int gx, int gy,int gw, int gh, int wx, int wy,int ins)
		{
        // The int weights are widened to double, and internal padding is always zeroed.
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.insets = new Insets(ins,ins,ins,ins);
	}

	/**
	 * manage action on buttons
	 * 
	 * @param e      The ActionEvent			
    */
	public void actionPerformed(ActionEvent e)
    {
        vpmTrace.println("VPM1QueryChoiceDialog::actionPerformed");

        // The answer is stored before hide, so it is already set when the caller's modal show call
        // returns.
        if (e.getSource() == ok_button) 
        {
			choice = true;
			hide();
        }
        else if (e.getSource() == cancel_button) 
        {
			choice = false;
			hide();
        }
	}
	

}
