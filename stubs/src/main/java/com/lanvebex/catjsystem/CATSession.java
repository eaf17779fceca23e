// Stand-in for the dialog host's session: named String properties.
package com.lanvebex.catjsystem;

import java.util.Hashtable;

public class CATSession {
	Hashtable properties = new Hashtable();

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return (String)properties.get(name);
	}
}
