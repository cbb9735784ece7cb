import static org.junit.Assert.assertEquals;

import com.bravoro.airershiaclient.HIAConnection;
import com.bravoro.airershiaclient.HIAResponseHandler;

import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.Test;

/**
 * An HIA retrieve through HIAConnection against the project's HIAServerSimulator on 127.0.0.1,
 * parsed by HIAResponseHandler as HIAClient.sendMessage does.
 * (In the default package, beside the simulator, to close its server socket.)
 */
public class HIAReplyTest {

	@Test
	public void retrieveReplyGivesTheAskedParameters() throws Exception {
		ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		free.close();
		Thread simulator = new Thread(new Runnable() {
			public void run() {
				HIAServerSimulator.main(new String[] {String.valueOf(port)});
			}
		});
		simulator.setDaemon(true);
		simulator.start();
		for(int i = 0; i < 100 && HIAServerSimulator.sock == null; i++)
			Thread.sleep(50);

		HIAConnection conn = new HIAConnection("127.0.0.1", port, "airers", "secret");
		try {
			String request = "R 593991234567,SERVICE=PPS,BALANCE=,PIN=,STATE=,FROM_DATE=2030-01-01";
			conn.write(request);
			// The login took the simulator's greeting for its reply, so the LI reply may still come first.
			String response = conn.read();
			if(response.indexOf("HIA>" + request) == -1)
				response = conn.read();

			Hashtable ht = HIAResponseHandler.parseResponse(response);

			assertEquals("0", ht.get("ERROR"));
			assertEquals("0000", ht.get("ID"));
			assertEquals("Action Completed Successfully", ht.get("ERROR_DESC"));
			assertEquals("PPS", ht.get("SERVICE"));
			assertEquals("20.00", ht.get("BALANCE"));
			assertEquals("aeiou", ht.get("PIN"));
			assertEquals("Active", ht.get("STATE"));
			assertEquals("", ht.get("FROM_DATE"));
			assertEquals(8, ht.size());
		}
		finally {
			conn.disconnect();
			HIAServerSimulator.sock.close();
		}
	}
}
