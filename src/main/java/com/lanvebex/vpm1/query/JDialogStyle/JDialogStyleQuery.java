/*
 * Pushes an XML response to the dialog frame of the controller that the data session keeps under
 * "JDialog.CATCastaController". It then copies any "Hidden" name/value pairs into that frame's
 * session as properties and closes the controller. The constructor reads the "protocol" setting
 * once per instance.
 */
package com.lanvebex.vpm1.query.JDialogStyle;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.catjdgxml.CATXMLRenderer;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catweb.casta.CATCastaController;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends the XML response to the dialog frame
 * <br>Set command in session property
 */
public class JDialogStyleQuery implements HTMLrenderHelper {
	String protocol = null; 
	public JDialogStyleQuery() {
		// If the global directory holds no "DataSettingManager" entry, the cast yields null and
		// the next line throws.
		DataSettingManager setgManager = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
    	protocol = setgManager.get("protocol");
	}
  /**
  **	Sends the XML response and closes the controller
  */
   public ResultObject render(Hashtable parameters, RequestObject req) {
		System.out.println(" JDialogStyleQuery render "); 
        CATCastaController catCastaController = (CATCastaController)req.getSession().getDataSession().getObject("JDialog.CATCastaController"); 
		CATDialog _frame = catCastaController.getFrame();
		System.out.println(" JDialogStyleQuery render _frame "+_frame); 
		byte[] xmlResp = (byte[])parameters.get("_XmlResponse");
		System.out.println(" JDialogStyleQuery render.sendMessage "+xmlResp); 
		CATXMLRenderer.sendMessage(_frame,"File",xmlResp);
		// Set Command
		CATSession session = _frame.getSession();
		// Hidden is optional; when present, every key and value must be a String, or the casts
		// below throw ClassCastException.
		java.util.Hashtable hidden = (java.util.Hashtable)parameters.get("Hidden");
        if (hidden != null) {
    		for (java.util.Enumeration e = hidden.keys(); e.hasMoreElements();) {
    			String name=(String)e.nextElement();
    			String val=(String)hidden.get(name);
				System.out.println("JDialogStyleQuery render SetProperty "+name+" = "+val);
	    		session.setProperty(name, val);
     		}
    	}
		// Closing comes last because the frame and its session are used above.
		catCastaController.close();
		// The empty result carries no page content.
		return new ResultObject(null, "");


    }
  }
