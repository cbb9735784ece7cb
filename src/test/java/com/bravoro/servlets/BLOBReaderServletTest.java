/*
 * Stores a small GIF as the image of denomination 1402 in the test database, then reads it back
 * over HTTP from the running server and checks the content type and every byte. It also checks
 * that an unknown denomination gets status 200 with an empty body. ServerFixture.start() must run
 * first, because it creates the database and the server that the insert and the requests use.
 */
package com.bravoro.servlets;

import static com.bravoro.JobData.exec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * A denomination's image stored in T_PIN_DENOMINATION.C_IMAGE, read back through BLOBReaderServlet.
 */
public class BLOBReaderServletTest {

	@Test
	public void storedImageComesBackByteForByte() throws Exception {
		ServerFixture.start();
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 2, 0xFF8800);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", gif);
		// The GIF bytes are bound to the single placeholder, so they fill C_IMAGE.
		exec("INSERT INTO T_PIN_DENOMINATION (C_PIN_DENOMINATION_ID, C_DENOMINATION_VALUE, C_DENOMINATION_STATUS, C_IMAGE) VALUES (1402, 14, '0', ?)", gif.toByteArray());

		HttpURLConnection http = get("1402");
		assertEquals("image/gif", http.getContentType());
		assertArrayEquals(gif.toByteArray(), http.getInputStream().readAllBytes());

		// an unknown denomination: an empty answer, no error status
		http = get("1499");
		assertEquals(200, http.getResponseCode());
		assertEquals(0, http.getInputStream().readAllBytes().length);
	}

	private static HttpURLConnection get(String denominationId) throws Exception {
		// The id is put into the query string as it is, so callers pass plain digits; the format
		// is always gif.
		return (HttpURLConnection) new URL("http://127.0.0.1:18080/BLOBReaderServlet?denominationId=" + denominationId + "&imgFormat=gif").openConnection();
	}
}
