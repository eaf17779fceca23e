// Stand-in for the reply framework's render helper interface: the framework calls render with
// the request's parameters and the request.
package com.lanvebex.catweb.casta;

import java.util.Hashtable;

public interface HTMLrenderHelper {
	public ResultObject render(Hashtable parameters, RequestObject req);
}
