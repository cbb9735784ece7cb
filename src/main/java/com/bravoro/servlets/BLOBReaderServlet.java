/*
 * Sends back the image stored in C_IMAGE of the T_PIN_DENOMINATION row whose C_PIN_DENOMINATION_ID
 * equals the denominationId request parameter. POST requests are handled the same way as GET. The
 * imgFormat parameter selects the content type. Any error is printed to standard output and ends
 * the request, and the result set, statement and connection are always closed in finally.
 */
package com.bravoro.servlets;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.dbconnection.DBConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.sql.Blob;

public class BLOBReaderServlet extends HttpServlet {
	/**
	 * This overrides the doPost method.
	 */
	public void doPost(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * This overrides the doGet method.
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		Blob blb = null;
		AttributeReader.getValue("airadaURL");
		AttributeReader.getValue("airadaUsername");
		AttributeReader.getValue("airadaPassword");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DBConnection.getConnection();
			String denominationId = null;
			// A missing parameter gives null, which is bound as is at the placeholder below.
			denominationId = request.getParameter("denominationId");
			String imgFormat = null;
			imgFormat = request.getParameter("imgFormat");
			StringBuffer sql = new StringBuffer(0);
			sql.append(" SELECT C_IMAGE\t\t\t\t\t\t\t\t\t\t");
			sql.append(" FROM \tT_PIN_DENOMINATION\t\t\t\t\t\t\t");
			sql.append(" WHERE C_PIN_DENOMINATION_ID =  ?\t");
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, denominationId);
			rs = stmt.executeQuery();

			// Only the first matching row is read. If no row matches, blb stays null and
			// getBinaryStream throws, which the catch block handles, so no bytes are written.
			if (rs.next()) {

				blb = rs.getBlob("C_IMAGE");
			}
			InputStream in = blb.getBinaryStream();

			OutputStream out = response.getOutputStream();
			// The match ignores case, so "GIF" gives image/gif and "jpg" or "JPEG" give
			// image/jpeg. Any other value, or none, leaves the content type unset.
			if (imgFormat != null && imgFormat.equalsIgnoreCase("gif")) {
				response.setContentType("image/gif");
			} else if (
				imgFormat != null
					&& (imgFormat.equalsIgnoreCase("jpeg")
						|| imgFormat.equalsIgnoreCase("jpg"))) {
				response.setContentType("image/jpeg");
			}
			// Copies the stream in chunks of up to 10000 bytes until read returns -1. A 25000-byte
			// image takes reads of 10000, 10000 and 5000.
			byte[] buf = new byte[10000];
			int length = 0;
			while (in != null && (length = in.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
		} catch (Exception exp) {
			System.out.println(
				"EXCEPTION IN BLOBReaderServlet.java ==> " + exp);
			// The finally block still runs after this return, so the database resources are
			// released on the error path too.
			return;
		} finally {
			DBConnection.closeConnection(rs, stmt, conn,
					"BLOBServlet");
		}
	}
}
