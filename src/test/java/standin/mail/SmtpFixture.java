package standin.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The SMTP server of the setting SMTP_HOST (127.0.0.1) for the tests: GreenMail on 127.0.0.1:25 (SendMail sends
 * on the SMTP port), started once per test JVM. Tests find their mail among all received by its subject.
 */
public class SmtpFixture {

	private static GreenMail greenMail = null;

	public static synchronized GreenMail start() {
		// GreenMail is started once, so port 25 is bound once and all tests share the same
		// received mail.
		if (greenMail == null) {
			greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			greenMail.start();
		}
		return greenMail;
	}
}
