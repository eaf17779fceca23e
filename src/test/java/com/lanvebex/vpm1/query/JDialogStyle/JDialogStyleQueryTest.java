/*
 * Checks that JDialogStyleQuery.render gives an XML reply to the dialog frame reached through the
 * session. The controller goes into the data session under a key, and the parameters carry the
 * reply bytes and a Hidden table. The assertions then read back the frame's message, its session
 * properties and whether the controller is closed.
 */
package com.lanvebex.vpm1.query.JDialogStyle;

import static org.junit.Assert.*;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catweb.casta.CATCastaController;
import com.lanvebex.catweb.casta.RequestObject;

import java.util.Hashtable;

import org.junit.Test;

public class JDialogStyleQueryTest {

  // render sends the XML reply to the dialog frame, copies Hidden into the session, closes the controller
  @Test
  public void renderRepliesToTheDialogFrame() throws Exception {
    CATDialog frame = new CATDialog();
    CATCastaController controller = new CATCastaController(frame);
    RequestObject request = new RequestObject();
    request.getSession().getDataSession().putObject("JDialog.CATCastaController", controller);
    Hashtable hidden = new Hashtable();
    hidden.put("Command", "Query");
    hidden.put("DriverID", "VPM1");
    // The reply is passed as raw UTF-8 bytes under _XmlResponse, not as a String.
    byte[] xml = "<Reply><Part id=\"P1\"/></Reply>".getBytes("UTF-8");
    Hashtable parameters = new Hashtable();
    parameters.put("_XmlResponse", xml);
    parameters.put("Hidden", hidden);

    assertNotNull(new JDialogStyleQuery().render(parameters, request));
    assertEquals("File", frame.getMessageName());
    // assertSame checks that the frame holds this very byte array, not an equal copy.
    assertSame(xml, frame.getMessageXml());
    assertEquals("Query", frame.getSession().getProperty("Command"));
    assertEquals("VPM1", frame.getSession().getProperty("DriverID"));
    assertTrue(controller.isClosed());
  }
}
