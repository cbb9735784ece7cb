package com.bravoro.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.ftp.FtpFixture;

/**
 * A file sent by AirFTP to the FTP server of connection 1001 (Apache FtpServer in the tests), and the status it reports.
 */
public class AirFTPTest {

	@Test
	public void fileReachesTheFtpServer() throws Exception {
		File home = FtpFixture.start();
		File file = File.createTempFile("LoyaltyPoints_15_", ".txt");
		Files.write(file.toPath(), "5550100|120\n5550101|80\n".getBytes());

		// AirFTP reports the outcome as "SUCCESS" or "FAILED" and does not throw. A wrong password
		// and a missing file both give "FAILED".
		assertEquals("SUCCESS", AirFTP.sendFile(file, "127.0.0.1", "airers", "airers"));
		// The file lands in the FTP home under its own name, with the same bytes.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(home, file.getName()).toPath()));

		assertEquals("FAILED", AirFTP.sendFile(file, "127.0.0.1", "airers", "wrong"));
		assertEquals("FAILED", AirFTP.sendFile(new File(file.getPath() + ".missing"), "127.0.0.1", "airers", "airers"));
		file.delete();
	}
}
