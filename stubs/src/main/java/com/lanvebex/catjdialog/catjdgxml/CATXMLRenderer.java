// Stand-in for the dialog host's XML renderer: sendMessage delivers a named XML message to a frame.
package com.lanvebex.catjdialog.catjdgxml;

import com.lanvebex.catjdialog.CATDialog;

public class CATXMLRenderer {
	public static void sendMessage(CATDialog frame, String name, byte[] xml) {
		frame.receiveMessage(name, xml);
	}
}
