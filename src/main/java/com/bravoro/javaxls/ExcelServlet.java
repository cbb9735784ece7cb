/*
 * Serves spreadsheet export and import over HTTP, and handles POST the same way as GET. With
 * operation=write, WriteExcel builds workbook bytes that are sent as a downloadable .xls file. Any
 * other operation treats the request body as an uploaded file, skips its leading lines and passes
 * the rest to ReadExcel, then redirects to a page carrying the result message.
 */
package com.bravoro.javaxls;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.AiradaDate;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelServlet extends HttpServlet
{
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	
	{
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	
	{

		String operation = request.getParameter("operation");
		if(operation.equals("write"))
		{
			// Colons in the current date become hyphens because ':' is not allowed in Windows file
			// names.
			String fileName = AttributeReader.getValue("JavaXLS","FILE_NAME")+AiradaDate.getCurrentDate().replace(':','-')+".xls";
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition","attachment; filename=\"" + fileName+ "\"");
			WriteExcel writeExcelObj=new WriteExcel();
			byte[] xlsByteData = writeExcelObj.writeExcel(fileName);	
			OutputStream out = response.getOutputStream();
			out.write(xlsByteData);
		}
		else
		{
			response.setContentType("text/html");
			ServletInputStream inStream = request.getInputStream();

			// skip the multipart header lines before the file content
			byte[] junk = new byte[1024];
			int bytesRead = 0;

			// Each readLine reads up to 1024 bytes and its count is discarded, so ReadExcel
			// receives the stream positioned after the fourth line.
			bytesRead = inStream.readLine(junk, 0, junk.length);
			bytesRead = inStream.readLine(junk, 0, junk.length);
			bytesRead = inStream.readLine(junk, 0, junk.length);
			bytesRead = inStream.readLine(junk, 0, junk.length);
			ReadExcel readExcelObj = new ReadExcel(request.getParameter("by"));
			String msg	=	readExcelObj.readExcel(inStream);
			response.sendRedirect("networkadmin/corpHierarchyExcel.jsp?msg="+msg);
		}
	}
	
}
