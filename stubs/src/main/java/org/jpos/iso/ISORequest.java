/*
 * Stand-in for org.jpos.iso.ISORequest of the old jPOS (1.x), which jPOS 2.1.9 no longer has.
 * A request queued on an ISOMUX: the caller waits on getResponse(timeout) while the ISOMUX
 * hands in the matching answer with setResponse(). Only the members AirERS and the ISOMUX
 * stand-in use.
 */
package org.jpos.iso;

public class ISORequest {
	private ISOMsg request;
	private ISOMsg response;
	private boolean expired;

	public ISORequest(ISOMsg request) {
		this.request = request;
	}

	public ISOMsg getRequest() {
		return request;
	}

	/** Called by the ISOMUX when the answer arrives; wakes up the waiting caller. */
	public synchronized void setResponse(ISOMsg response) {
		this.response = response;
		notifyAll();
	}

	/** True once a caller has given up waiting; the ISOMUX then no longer sends or answers it. */
	public synchronized boolean isExpired() {
		return expired;
	}

	/**
	 * Waits up to millis for the answer. Returns it, or null on timeout (the request is then expired).
	 */
	public synchronized ISOMsg getResponse(int millis) {
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		while (response == null && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			left = end - System.currentTimeMillis();
		}
		if (response == null)
			expired = true;
		return response;
	}
}
