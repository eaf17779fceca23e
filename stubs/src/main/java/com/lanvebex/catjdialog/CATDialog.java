// Stand-in for the dialog host's frame: it has a session and keeps the last named message
// (name and XML) that was sent to it.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

public class CATDialog {
	CATSession session = new CATSession();
	String messageName = null;
	byte[] messageXml = null;

	public CATSession getSession() {
		return session;
	}

	/** Called by CATXMLRenderer.sendMessage: the frame keeps the message */
	public void receiveMessage(String name, byte[] xml) {
		messageName = name;
		messageXml = xml;
	}

	public String getMessageName() {
		return messageName;
	}

	public byte[] getMessageXml() {
		return messageXml;
	}
}
