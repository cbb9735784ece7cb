package standin.jboss;

import java.io.File;
import java.net.Socket;

/**
 * Starts AirERS once per test JVM as the README's start command does (JBossMain.start()),
 * on a new database in target/test-data (the test PoolBundle.properties), after the peers
 * it talks to, each by its own main on the port of its connection row.
 */
public class ServerFixture {

	private static boolean started = false;

	public static synchronized void start() throws Exception {
		// The fixture runs once per JVM; later calls from any test class return at once on the
		// running server.
		if (started)
			return;
		// Each JVM starts on a fresh database, deleted before any server opens it.
		delete(new File("target/test-data"));
		// The peers are started before JBossMain.start(), so AirERS can connect to them at start.
		// Each peer's first argument is its port; the rest are its accounts or amounts.
		startPeer("standin.comverse.HIAServer", 17010, "17010", "771400001=20.00", "771400002=20.00", "771400003=20.00", "771300001=20.00", "771300002=20.00", "593991310001=20.00", "593991310002=20.00", "593117001=20.00", "593117002=20.00", "593117003=20.00", "593991234567=20.00", "593991234568=20.00", "593991234569=20.00", "593900090501=20.00", "593900002501=20.00", "593900002301=20.00", "593900002101=20.00", "593900000901=20.00", "593900000503=20.00", "593900000501=20.00", "593900000301=20.00", "593099220001=20.00", "593099210001=20.00", "593099210002=20.00", "593099220002=20.00", "593900002302=20.00", "593900000601=20.00");
		startPeer("standin.paymenthost.PaymentHost", 17002, "17002");
		startPeer("standin.guayaquil.GuayaquilAuthServer", 17031, "17031", "20.00");
		startPeer("standin.internacional.InternacionalAuthServer", 17036, "17036", "20.00");
		startPeer("BCGIServerSimulator", 17004, "17004");
		startPeer("standin.altamira.AltamiraServer", 17082, "17082", "593900002502=12.34");
		startPeer("standin.pichincha.PichinchaAuthServer", 17009, "17009", "1000000001:1234:50.00", "1000000002:4321:5.00");
		JBossMain.start();
		// started is set only after everything has started, so a failed start is tried again on
		// the next call.
		started = true;
	}

	/**
	 * Runs a peer's main in a daemon thread and waits until it listens on the port.
	 */
	public static void startPeer(final String mainClass, int port, final String... args) throws Exception {
		Thread peer = new Thread(new Runnable() {
			public void run() {
				try {
					// The cast to Object passes args as the single String[] parameter instead of
					// spreading it as varargs.
					Class.forName(mainClass).getMethod("main", String[].class).invoke(null, (Object) args);
				} catch (Exception e) {
					// A main that fails only prints here; startPeer then fails after its wait.
					e.printStackTrace();
				}
			}
		}, mainClass);
		// As a daemon thread, the peer does not keep the JVM alive after the tests end.
		peer.setDaemon(true);
		peer.start();
		// It waits up to 100 × 100 ms = 10 s for the port to accept.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException(mainClass + " does not listen on " + port);
	}

	private static void delete(File f) {
		// listFiles() gives null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}
}
