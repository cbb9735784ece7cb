package com.bravoro.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A PDF built as the invoice code would: in the folder PDFDOCPATH, with a watermark image of that folder and a paragraph.
 */
public class AirERSPdfConstructorTest {

	@Test
	public void pdfHasTheWatermarkAndTheText() throws Exception {
		File dir = new File("target/test-data");   // PDFDOCPATH of the test PoolBundle
		dir.mkdirs();
		File logo = new File(dir, "watermark.png");
		// A blank 20 x 30 PNG is enough, since only the placing of the watermark is checked.
		ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", logo);

		AirERSPdfConstructor pdf = new AirERSPdfConstructor();
		Document doc = pdf.generatePdfDocument("invoice-15.pdf");
		// The background must be set before the document is opened.
		assertTrue(pdf.setBackGroudToPdf(doc, logo.toURI().toURL()));
		pdf.openPdfDocument(doc);
		pdf.constructParagraph(doc, "Invoice 15 for Loja", AirERSPdfConstructor.headerTxt, AirERSPdfConstructor.CENTER);
		pdf.closePdfDocument(doc);

		PdfReader reader = new PdfReader(new File(dir, "invoice-15.pdf").getPath());
		assertEquals(1, reader.getNumberOfPages());
		// NOOFPAGES counts the pages written and must match the page count of the file.
		assertEquals(1, pdf.NOOFPAGES);
		String page = new String(reader.getPageContent(1), "ISO-8859-1");
		// 595 x 842 points is A4, so the watermark is stretched over the whole page.
		assertTrue(page, page.matches("(?s).*595 0 0 842 0 1 cm /img[0-9]+ Do.*"));   // the watermark over the whole A4 page
		assertTrue(page, page.contains("(Invoice 15 for Loja)Tj"));

		try {
			// A missing watermark image throws IOException rather than returning false.
			pdf.setBackGroudToPdf(pdf.generatePdfDocument("invoice-15b.pdf"), new File(dir, "missing.png").toURI().toURL());
			fail("a missing watermark image");
		} catch (IOException expected) {
		}
	}
}
