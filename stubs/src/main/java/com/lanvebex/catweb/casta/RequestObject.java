// Stand-in for the reply framework's request: it gives the session, whose data session keeps
// the objects stored by name (e.g. the controller under "JDialog.CATCastaController").
package com.lanvebex.catweb.casta;

import java.util.Hashtable;

public class RequestObject {
	Session session = new Session();

	public Session getSession() {
		return session;
	}

	/** The request's session: it holds the data session */
	public static class Session {
		DataSession dataSession = new DataSession();

		public DataSession getDataSession() {
			return dataSession;
		}
	}

	/** The objects of the session, stored by name */
	public static class DataSession {
		Hashtable objects = new Hashtable();

		public Object getObject(String name) {
			return objects.get(name);
		}

		public void putObject(String name, Object value) {
			objects.put(name, value);
		}
	}
}
