/*
 * Stand-in for org.jpos.iso.ISOMUX of the old jPOS (1.x), which jPOS 2.1.9 no longer has.
 * Runs (as a Runnable) on one ISOChannel: connects it, and reconnects every 5 s while it is down;
 * sends the queued ISORequests and matches each incoming answer to its pending request on
 * fields 41 + 11 (terminal id + trace number). A request without field 11 (the 0800 echo) is sent but
 * never matched, as the old ISOMUX keyed it on the time: its answer goes to the ISORequestListener
 * (DummyRequestListener sets the echo flag) and its caller gets null after the timeout.
 * Incoming messages that match no live request go to the ISORequestListener, if one is set.
 * Only the members AirERS uses (MuxChannel, EchoMux, JposHandler, JposAuthorization, ISOSender, InitiateAll).
 */
package org.jpos.iso;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.jpos.util.LogSource;

public class ISOMUX implements Runnable, ISOSource, LogSource {
	static org.apache.log4j.Logger Log = org.apache.log4j.Logger.getLogger(ISOMUX.class);

	public static final long RECONNECT_DELAY = 5000L;

	private ISOChannel channel;
	private ISORequestListener requestListener;
	private LinkedList txQueue = new LinkedList();
	private Hashtable pending = new Hashtable();
	private volatile boolean terminated = false;
	private org.jpos.util.Logger logger;
	private String realm;

	public ISOMUX(ISOChannel channel) {
		this.channel = channel;
	}

	public void setLogger(org.jpos.util.Logger logger, String realm) {
		this.logger = logger;
		this.realm = realm;
	}

	public String getRealm() {
		return realm;
	}

	public org.jpos.util.Logger getLogger() {
		return logger;
	}

	public void setISORequestListener(ISORequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public boolean isConnected() {
		return channel.isConnected();
	}

	/** Queues a request for sending; the caller then waits on request.getResponse(timeout). */
	public synchronized void queue(ISORequest request) {
		synchronized (txQueue) {
			txQueue.addLast(request);
			txQueue.notifyAll();
		}
	}

	/** Sends a message straight on the channel (used by request listeners to answer the peer). */
	public void send(ISOMsg m) throws IOException, ISOException {
		if (!channel.isConnected())
			throw new IOException("ISOMUX: channel not connected");
		channel.send(m);
	}

	public void terminate() {
		terminated = true;
		synchronized (txQueue) {
			txQueue.notifyAll();
		}
		try {
			channel.disconnect();
		} catch (Exception e) {
			Log.warn("ISOMUX::terminate() " + e);
		}
	}

	/** Transmit loop: keeps the channel connected and sends queued requests. */
	public void run() {
		Thread receiver = new Thread(new Receiver(), "ISOMUX-receiver");
		receiver.setDaemon(true);
		receiver.start();
		while (!terminated) {
			if (!channel.isConnected()) {
				try {
					channel.reconnect();
					Log.info("ISOMUX: channel connected");
				} catch (Exception e) {
					Log.warn("ISOMUX: connect failed, retry in " + RECONNECT_DELAY + " ms: " + e);
					sleep(RECONNECT_DELAY);
				}
				continue;
			}
			ISORequest request = null;
			synchronized (txQueue) {
				if (txQueue.isEmpty()) {
					try {
						txQueue.wait(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (!txQueue.isEmpty())
					request = (ISORequest) txQueue.removeFirst();
			}
			purgeExpired();
			if (request == null || request.isExpired())
				continue;
			ISOMsg m = request.getRequest();
			try {
				if (m.hasField(11))
					pending.put(getKey(m), request);
				channel.send(m);
			} catch (ISOException e) {
				Log.error("ISOMUX: cannot send request, dropped: " + e);
			} catch (Exception e) {
				Log.error("ISOMUX: send failed, reconnecting: " + e);
				disconnect();
			}
		}
		Log.info("ISOMUX: terminated");
	}

	/** Key an answer is matched on: field 41 (trimmed) + field 11 (zero padded to 6). */
	private String getKey(ISOMsg m) throws ISOException {
		String f41 = m.hasField(41) ? m.getString(41).trim() : "";
		String f11 = m.hasField(11) ? ISOUtil.zeropad(m.getString(11).trim(), 6) : "";
		return f41 + "/" + f11;
	}

	private void purgeExpired() {
		synchronized (pending) {
			for (Iterator it = pending.entrySet().iterator(); it.hasNext();) {
				if (((ISORequest) ((Map.Entry) it.next()).getValue()).isExpired())
					it.remove();
			}
		}
	}

	private void disconnect() {
		try {
			channel.disconnect();
		} catch (Exception e) {
			Log.warn("ISOMUX: disconnect " + e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads what the peer sends and hands each message to its request or to the listener. */
	private class Receiver implements Runnable {
		public void run() {
			while (!terminated) {
				if (!channel.isConnected()) {
					sleep(200);
					continue;
				}
				try {
					ISOMsg m = channel.receive();
					ISORequest request = null;
					if (m.isResponse()) {
						String key = getKey(m);
						request = (ISORequest) pending.remove(key);
					}
					if (request != null && !request.isExpired()) {
						request.setResponse(m);
					} else if (requestListener != null) {
						requestListener.process(ISOMUX.this, m);
					} else {
						Log.warn("ISOMUX: unmatched message dropped, MTI " + m.getMTI());
					}
				} catch (ISOException e) {
					Log.error("ISOMUX: bad message received: " + e);
				} catch (Exception e) {
					if (!terminated) {
						Log.warn("ISOMUX: receive failed, reconnecting: " + e);
						disconnect();
					}
				}
			}
		}
	}
}
