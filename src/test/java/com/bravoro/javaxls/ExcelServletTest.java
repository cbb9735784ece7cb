/*
 * Tests the servlet's workbook download and upload against a running server. download fetches the
 * generated .xls with a GET. filled copies it into a writable jxl workbook and types a group, a
 * business unit, a level and an employee onto sheets 2 to 4. upload posts those bytes as a
 * hand-built multipart body and returns the redirect target. Each test starts the server fixture
 * first. The upload tests then check the database rows the servlet wrote, or that no employee row
 * is written when the employee sheet loses a column.
 */
package com.bravoro.javaxls;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The corporate hierarchy workbook of ExcelServlet (web.xml, JBoss stand-in's Jetty): downloaded with
 * operation=write, filled in as an administrator would, and uploaded as a multipart POST with the
 * parameters in the query string.
 */
public class ExcelServletTest {

	private static final String URL = "http://127.0.0.1:18080/ExcelServlet";

	@Test
	public void writeListsTheReferenceData() throws Exception {
		ServerFixture.start();
		exec("INSERT INTO T_LOCATION_M VALUES (1401, 'Loja')");

		Workbook book = Workbook.getWorkbook(new ByteArrayInputStream(download()));
		assertEquals(5, book.getNumberOfSheets());
		Sheet ref = book.getSheet("Reference Data");
		Cell loja = ref.findCell("Loja");
		// A reference entry's code sits one column left of its name, so the cell before the name
		// must hold the id 1401 inserted above.
		assertEquals("1401", ref.getCell(loja.getColumn() - 1, loja.getRow()).getContents());
		assertNotNull(ref.findCell("Credit Card"));
		assertNotNull(book.getSheet("Employee Creation Screen").findCell("Employee Id**"));
	}

	@Test
	public void uploadCreatesGroupsLevelsAndEmployees() throws Exception {
		ServerFixture.start();
		// msg=0 is the success redirect; filled("141", false) yields group xls-141, unit
		// xls-141-bu, level L141 and employee 593141.
		assertEquals("networkadmin/corpHierarchyExcel.jsp?msg=0", upload(filled("141", false)));

		// NULLS FIRST puts the primary group, which has no parent, before the business unit whose
		// parent is xls-141; the creator comes from by=xlsadmin in upload's query string.
		assertArrayEquals(new String[][] {{null, "1", "2", "1", "xlsadmin"}, {"xls-141", "2", "2", null, "xlsadmin"}}, rows("SELECT C_SUB_PARENT_GROUP_ID, C_PAYMENT_GROUP_TYPE_ID,"
				+ " C_LOCATION_ID, C_PAYMENT_TYPE_ID, C_CREATED_BY FROM T_SUB_SUBSCRIBER_GROUP WHERE C_SUB_SUBSCRIBER_GROUP_ID LIKE 'xls-141%' ORDER BY 1 NULLS FIRST"));
		// The limit was typed as the text "1,500" and comes back as 1500.
		assertArrayEquals(new String[][] {{"xls-141", "Senior", "1500"}}, rows("SELECT C_SUB_SUBSCRIBER_GROUP_ID, C_LEVELDESCRIPTION, C_SPENDING_LIMIT_AMOUNT"
				+ " FROM T_EMPLOYEE_LEVELS WHERE C_EMPLOYEE_LEVEL_ID = 'L141'"));
		assertArrayEquals(new String[][] {{"593141", "2", "xls-141-bu", "2", "L141", "1500", "Eva"}}, rows("SELECT C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_SUB_SUBSCRIBER_GROUP_ID,"
				+ " C_LOCATION_ID, C_EMPLOYEE_LEVEL_ID, C_MAX_SPENDING_AMOUNT_LIMIT, C_FIRST_NAME FROM T_SUB_SUBSCRIBER_DETAILS WHERE C_TAX_IDENTIFICATION = 'TAX141'"));
	}

	@Test
	public void employeesWithoutTheEmployeeIdColumnAreRefused() throws Exception {
		ServerFixture.start();
		// Column 2 holds each employee row's second value, the id "593"+id, so removing it makes
		// the servlet answer msg=ERROR.
		assertEquals("networkadmin/corpHierarchyExcel.jsp?msg=ERROR", upload(filled("142", true)));
		// The refused upload must leave no employee behind.
		assertEquals(0, rows("SELECT C_SUB_SUBSCRIBER_ID FROM T_SUB_SUBSCRIBER_DETAILS WHERE C_TAX_IDENTIFICATION = 'TAX142'").length);
	}

	/** GET operation=write: the .xls bytes (the servlet leaves a copy in the working folder: removed). */
	private static byte[] download() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(URL + "?operation=write").openConnection();
		assertEquals("application/vnd.ms-excel", http.getContentType());
		String disposition = http.getHeaderField("Content-Disposition");
		// The file name may hold only digits, spaces and hyphens between the fixed prefix and
		// .xls.
		assertTrue(disposition, disposition.matches("attachment; filename=\"CorporateHierarchy_[0-9 -]+\\.xls\""));
		byte[] xls = http.getInputStream().readAllBytes();
		// The text between the first quote and the closing quote is the file name, which deletes
		// the copy the servlet wrote to the working folder.
		new File(disposition.substring(disposition.indexOf('"') + 1, disposition.length() - 1)).delete();
		return xls;
	}

	/** The downloaded workbook with a primary group, a business unit, a level and an employee filled in. */
	private static byte[] filled(String id, boolean withoutEmployeeId) throws Exception {
		// jxl copies a workbook read from a file (one read from a stream gives a write-access record too long to write)
		File xls = File.createTempFile("corp", ".xls");
		Files.write(xls.toPath(), download());
		// Passing the read workbook as source gives a writable copy that write() saves back into
		// the same temp file.
		WritableWorkbook book = Workbook.createWorkbook(xls, Workbook.getWorkbook(xls));
		// Sheet index 2 is the third sheet; on it, rows 12 and 13 take the primary group and then
		// the business unit that names it as parent.
		row(book.getSheet(2), 12, "1", "xls-" + id, "", "Corp " + id, "99" + id, "1", "8", "Ana", "Vera", "2", "pw", "pw", "", "1");
		row(book.getSheet(2), 13, "1A", "xls-" + id + "-bu", "xls-" + id, "Unit " + id, "77" + id, "1", "", "Luis", "Mora", "2", "pw", "pw", "", "1");
		row(book.getSheet(3), 8, "L" + id, "Senior", "1,500");
		row(book.getSheet(4), 9, "1", "593" + id, "xls-" + id + "-bu", "TAX" + id, "L" + id, "Eva", "Paz", "", "pw", "pw");
		if (withoutEmployeeId)
			book.getSheet(4).removeColumn(2);
		// The workbook must be written and closed before the file's bytes are read back.
		book.write();
		book.close();
		byte[] filled = Files.readAllBytes(xls.toPath());
		xls.delete();
		return filled;
	}

	/**
	 * cells[i] lands in column 1+i, so column 0 is never written.
	 */
	private static void row(WritableSheet sheet, int row, String... cells) throws Exception {
		for (int i = 0; i < cells.length; i++)
			sheet.addCell(new Label(1 + i, row, cells[i]));
	}

	/** POST of the workbook as a form's file field: the redirect it answers. */
	private static String upload(byte[] xls) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(URL + "?operation=upload&by=xlsadmin").openConnection();
		// Without this, the client would follow the 302 and the Location header could not be read.
		http.setInstanceFollowRedirects(false);
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XLSPART");
		OutputStream out = http.getOutputStream();
		// CRLF separates the part headers, and the empty line after them starts the file bytes.
		out.write(("--XLSPART\r\nContent-Disposition: form-data; name=\"file\"; filename=\"corp.xls\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes());
		out.write(xls);
		// The boundary with a trailing "--" ends the multipart body.
		out.write("\r\n--XLSPART--\r\n".getBytes());
		out.close();
		assertEquals(302, http.getResponseCode());
		// Stripping the host leaves the relative path the assertions compare against.
		return http.getHeaderField("Location").replace("http://127.0.0.1:18080/", "");
	}
}
