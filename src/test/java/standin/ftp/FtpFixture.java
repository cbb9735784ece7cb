package standin.ftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The FTP server of connection row 1001 (airers.sql: 127.0.0.1, user airers, password airers) for the tests:
 * an Apache FtpServer on 127.0.0.1:21 (AirFTP and FTPSender connect on the FTP port), started once per test JVM,
 * whose user's home folder is target/ftp.
 */
public class FtpFixture {

	public static final File HOME = new File("target/ftp").getAbsoluteFile();

	private static FtpServer server = null;

	public static synchronized File start() throws Exception {
		// The server is built only once, so a second call in the same JVM does not try to bind
		// port 21 again and fail.
		if (server == null) {
			// The user's home folder is created before any login can need it.
			HOME.mkdirs();
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			// On Unix-like systems, binding a port below 1024 needs extra rights.
			listener.setPort(21);
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("airers");
			user.setPassword("airers");
			user.setHomeDirectory(HOME.getPath());
			// Without WritePermission, the user could only read, and uploads to the home folder
			// would be refused.
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			factory.getUserManager().save(user);
			server = factory.createServer();
			server.start();
		}
		return HOME;
	}
}
