// Stand-in for the reply framework's dialog controller: it owns the dialog frame and is closed
// once the reply has been handed to that frame.
package com.lanvebex.catweb.casta;

import com.lanvebex.catjdialog.CATDialog;

public class CATCastaController {
	CATDialog frame = null;
	boolean closed = false;

	public CATCastaController(CATDialog frame) {
		this.frame = frame;
	}

	public CATDialog getFrame() {
		return frame;
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
}
