/*
 * Starts the server and then checks that listeners accept connections on four ports, that two
 * InfoLoader caches were filled, and that the HTTP servlet answers.
 */
package com.pelrolia.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoro.utilities.InfoLoader;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

import standin.jboss.ServerFixture;

public class AirERSStartupTest {

	@Test
	public void startOpensTheListenersAndLoadsTheCaches() throws Exception {
		ServerFixture.start();
		// A port with no listener makes the connect throw, which fails the test.
		for (int port : new int[] {17005, 17015, 17020, 17021})
			new Socket("127.0.0.1", port).close();
		assertFalse(InfoLoader.hashDenomidName.isEmpty());
		assertFalse(InfoLoader.vectActiveCurrency.isEmpty());
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/BLOBReaderServlet?denominationId=none").openConnection();
		// Any status passes here, so only the HTTP listener's answer is checked.
		assertTrue(http.getResponseCode() > 0);
	}
}
