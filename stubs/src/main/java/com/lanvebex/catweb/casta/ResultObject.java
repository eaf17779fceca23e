// Stand-in for the reply framework's result: what a render helper gives back (content and type).
package com.lanvebex.catweb.casta;

public class ResultObject {
	Object content = null;
	String type = null;

	public ResultObject(Object content, String type) {
		this.content = content;
		this.type = type;
	}
}
