// Stand-in for the reply framework's part around JDialogStyleQuery: it stores a controller with its
// frame in the data session, renders an XML reply with a Hidden table, and prints what came out.
package com.lanvebex.catweb.casta;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.vpm1.query.JDialogStyle.JDialogStyleQuery;

import java.util.Hashtable;

public class RenderExample {
	public static void main(String[] args) throws Exception {
		CATDialog frame = new CATDialog();
		CATCastaController controller = new CATCastaController(frame);
		RequestObject request = new RequestObject();
		request.getSession().getDataSession().putObject("JDialog.CATCastaController", controller);

		Hashtable hidden = new Hashtable();
		hidden.put("Command", "Query");
		hidden.put("DriverID", "VPM1");
		Hashtable parameters = new Hashtable();
		parameters.put("_XmlResponse", "<Reply><Part id=\"P1\"/></Reply>".getBytes("UTF-8"));
		parameters.put("Hidden", hidden);

		new JDialogStyleQuery().render(parameters, request);

		System.out.println("frame message: " + frame.getMessageName());
		System.out.println("frame XML: " + new String(frame.getMessageXml(), "UTF-8"));
		System.out.println("session Command = " + frame.getSession().getProperty("Command"));
		System.out.println("session DriverID = " + frame.getSession().getProperty("DriverID"));
		System.out.println("controller closed: " + controller.isClosed());
	}
}
