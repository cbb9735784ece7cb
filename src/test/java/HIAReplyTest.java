/*
 * Sends one retrieve request over a raw HIAConnection, parses the reply text into a Hashtable and
 * checks each key. Parameters sent empty come back with values, and FROM_DATE, though sent with a
 * date, is expected back empty.
 */
import static org.junit.Assert.assertEquals;

import com.bravoro.airershiaclient.HIAConnection;
import com.bravoro.airershiaclient.HIAResponseHandler;

import java.util.Hashtable;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * An HIA retrieve through HIAConnection against the Comverse stand-in (started by ServerFixture),
 * parsed by HIAResponseHandler as HIAClient.sendMessage does.
 */
public class HIAReplyTest {

	@Test
	public void retrieveReplyGivesTheAskedParameters() throws Exception {
		// The server fixture must be up before the connection to port 17010 is opened.
		ServerFixture.start();
		int port = 17010;

		HIAConnection conn = new HIAConnection("127.0.0.1", port, "airers", "secret");
		try {
			String request = "R 593991234567,SERVICE=PPS,BALANCE=,PIN=,STATE=,FROM_DATE=2030-01-01";
			conn.write(request);
			String response = conn.read();

			Hashtable ht = HIAResponseHandler.parseResponse(response);

			assertEquals("0", ht.get("ERROR"));
			assertEquals("0000", ht.get("ID"));
			assertEquals("Action Completed Successfully", ht.get("ERROR_DESC"));
			assertEquals("PPS", ht.get("SERVICE"));
			assertEquals("20.00", ht.get("BALANCE"));
			assertEquals("", ht.get("PIN"));
			assertEquals("Active", ht.get("STATE"));
			assertEquals("", ht.get("FROM_DATE"));
			// Eight keys: ERROR, ID and ERROR_DESC plus the five parameters asked for.
			assertEquals(8, ht.size());
		}
		finally {
			// Disconnecting in finally closes the socket even when an assertion fails.
			conn.disconnect();
		}
	}
}
