package standin;

// The accept/serve loop of the bank authorization stand-ins (GuayaquilAuthServer, InternacionalAuthServer,
// PichinchaAuthServer): each client on its own daemon thread, each message read from it answered by the stand-in.

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class AuthServer {

	/** a stand-in's answer: the bytes to write back for one message read (buf[0..read)) */
	public interface Answer {
		byte[] answer(byte[] buf, int read) throws Exception;
	}

	/**
	 * serves the port until the program ends; a client's connection is closed at its end, at an error, or at a
	 * read of no more than header bytes
	 */
	public static void serve(String name, int port, int header, Answer answer) throws Exception {
		ServerSocket server = new ServerSocket(port);
		while (true) {
			final Socket socket = server.accept();
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(name, socket, header, answer);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	private static void serve(String name, Socket socket, int header, Answer answer) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buf = new byte[2000];
			int read;
			// one read is one message, as the client writes them
			while ((read = in.read(buf)) > header) {
				out.write(answer.answer(buf, read));
				out.flush();
			}
		} catch (Exception e) {
			System.out.println(name + ": " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception ignore) {
			}
		}
	}
}
