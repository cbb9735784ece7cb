package standin.jboss;

import java.io.File;

/**
 * Starts AirERS once per test JVM as the README's start command does (JBossMain.start()),
 * on a new database in target/test-data (the test PoolBundle.properties).
 */
public class ServerFixture {

	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		delete(new File("target/test-data"));
		JBossMain.start();
		started = true;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}
}
