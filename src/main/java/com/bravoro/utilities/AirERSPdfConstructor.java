package com.bravoro.utilities;

import com.bravoro.attributereader.AttributeReader;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.Watermark;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

public class AirERSPdfConstructor extends PdfPageEventHelper  {

	public static String[] AirSupportedFonts = new String[] { "VERDANA", "ARIAL", "HELVETICA", "SANS-SERIF"};

		/*
		*Number of Pages in a PDF marked with this field. Initially Set to -1.
		*/
		public  int NOOFPAGES=-1;	
	
		public static Color darkgray = Color.decode("#425A86");
		public static Color lightyellow = Color.decode("#E6EAF2");
		
		public static Color lightgreen = Color.decode("#C6D2EA");
		public static Color white = Color.white;

		/**
		 * These fonts are built while the class loads, in textual order, so AirSupportedFonts must
		 * stay declared above them. If it is moved below, getSupportedFont receives null and fails
		 * reading its length.
		 */
		public static Font headerTxt = getSupportedFont(AirSupportedFonts, 15,	Font.BOLD, Color.decode("#333333"));

		public static Font strongerTxt = getSupportedFont(AirSupportedFonts, 11,Font.BOLD, Color.decode("#333333"));

		public static Font redTxt = getSupportedFont(AirSupportedFonts, 12, Font.NORMAL,Color.decode("#ff0000"));
		public static Font whiteBldTxt = getSupportedFont(AirSupportedFonts, 10,Font.BOLD, Color.white);
		public static Font smallerTxt = getSupportedFont(AirSupportedFonts, 9, Font.NORMAL,Color.decode("#000000"));
		
		public static int CENTER=Table.ALIGN_CENTER;
		public static int RIGHT=Table.ALIGN_RIGHT;
		public static int LEFT=Table.ALIGN_LEFT;
		public static int JUSTIFIED=Table.ALIGN_JUSTIFIED;
		public static int TOP=Cell.ALIGN_TOP;
		public static int MIDDLE=Cell.ALIGN_MIDDLE;
		public static int BOTTOM=Cell.ALIGN_BOTTOM;

	/**
	 * generates the PDF document written into the configured PDF directory
	 * @param fileName
	 * @return
	 * @throws DocumentException
	 * @throws FileNotFoundException
	 */
	public Document generatePdfDocument(String fileName) throws DocumentException,FileNotFoundException{
		Document pdfDocument=new Document(PageSize.A4);
		AttributeReader attObj = new AttributeReader();
		// If PDFDOCPATH is not configured, a null parent makes the file resolve from fileName
		// alone, relative to the working directory.
		String way=attObj.getValue("PDFDOCPATH");
		File newFile=new File(way, fileName);
		// The output file is created or truncated here, before the document is opened.
		PdfWriter writer=PdfWriter.getInstance(pdfDocument,new FileOutputStream(newFile));
		// Registers this instance for page events so onStartPage counts this document's pages.
		// Reusing one instance for several documents keeps adding to the same NOOFPAGES.
		writer.setPageEvent(this);
		return pdfDocument;
	}

	public void setHeaderPdf(Document pdfDocument,String ecudAdd)throws DocumentException, BadElementException, IOException{
		// False means no page number is appended to the header text.
		HeaderFooter header=new HeaderFooter(new Phrase(ecudAdd),false);
		header.setBorderWidth(0);
		pdfDocument.setHeader(header);
	}
	

	/**
	 * sets the background image 
	 * @param pdfDocument
	 * @param logoImgUrl
	 * @throws DocumentException
	 * @throws BadElementException
	 * @throws IOException
	 */

	public boolean setBackGroudToPdf(Document pdfDocument, URL logoImgUrl)throws DocumentException,BadElementException, IOException {
		Image bgImg = null;
		Watermark watermark = null;        
		bgImg =	Image.getInstance(Toolkit.getDefaultToolkit().createImage(logoImgUrl),null);
		// Stretched to the exact page size, so the image's aspect ratio is not kept.
		bgImg.scaleAbsolute(pdfDocument.getPageSize().width(),pdfDocument.getPageSize().height());            
		watermark = new Watermark(bgImg, 0.0f, 1.0f);
		watermark.setAlignment(Image.MIDDLE);
		return pdfDocument.add(watermark);
 }

	/**
	 * generates a table
	 * @param noOfRows
	 * @param noOfColmns
	 * @param cellSpace
	 * @param cellPadding
	 * @param widths
	 * @param fitPage
	 * @param cellFitPage
	 * @param border
	 * @param borderColor
	 * @param backgroundColor
	 * @return
	 * @throws BadElementException
	 * @throws DocumentException
	 */

	public Table generateTable(int noOfRows,int noOfColmns,float cellSpace,float cellPadding,int[] widths,boolean fitPage,boolean cellFitPage,int border,Color borderColor,Color backgroundColor) throws BadElementException,DocumentException{
		Table datatable=new Table(noOfColmns, noOfRows);
		datatable.setPadding(cellSpace);
		datatable.setSpacing(cellPadding);
		if(widths!=null){
		datatable.setWidths(widths);
		}
		datatable.setTableFitsPage(fitPage);
		datatable.setCellsFitPage(cellFitPage);		
		datatable.setBorderWidth(border);
		datatable.setBorderColor(borderColor);
		datatable.setBackgroundColor(backgroundColor);
		return datatable;
}

	public boolean isSupportedFont(String fontName) {
	    boolean isRegFont = false;
	   for( Iterator i = FontFactory.getRegisteredFonts().iterator(); i.hasNext(); ) {
	     String element = i.next().toString();
	           // Compared ignoring case because the registry's names may be cased differently from
	           // the caller's.
	           if (element.equalsIgnoreCase(fontName)) {
	            isRegFont = true;
	            break;
	            }
	   }
	   return isRegFont;
}

	private static Font getSupportedFont(String[] fontNames, float size,int style, Color color) {
	    Font returnFont = null;
	    int argLength = fontNames.length;
	    String tempString="";

	   // Returns the first registered font, in registry order, that matches any wanted name. The
	   // order of fontNames sets no priority. fontNames must not be null.
	   for( Iterator i = FontFactory.getRegisteredFonts().iterator(); i.hasNext(); ) {
	     tempString = i.next().toString();
	      if (fontNames!=null) {
	          for (int x = 0; x < argLength; x++) {
	             if (tempString.equalsIgnoreCase(fontNames[x])) {
	               returnFont = FontFactory.getFont(tempString, size, style,color);
	               return returnFont;
	            }
	         }
	       }
	   }         
	   // Helvetica is one of the built-in PDF fonts, so this fallback needs no registration.
	   returnFont = FontFactory.getFont("Helvetica", size, style,color);
	   return returnFont;
	  }

	/**
	 * Constructs a paragraph from the content and adds it to the document.
	 * @param pdfDocument
	 * @param content
	 * @param ContentFont
	 * @param align
	 * @throws DocumentException 
	 */
	public void constructParagraph(Document pdfDocument,String content,Font ContentFont,int align) throws DocumentException{
		Paragraph paragraph=new Paragraph();
		paragraph.setAlignment(align);
		Phrase phrase=new Phrase();
		phrase.add(new Chunk(content,ContentFont));
		paragraph.add(phrase);
		pdfDocument.add(paragraph);
	}
	
	
	/**
	 * Constructs a cell from the content and adds it to the table.
	 * @param datatable
	 * @param content
	 * @param contentFont
	 * @param align
	 * @throws BadElementException
	 */
	public void constructCell(Table datatable,String content,Font contentFont,Color bgColor,int align,int vAlign,int colspan,int rowspan,int borderWidth,boolean isNowrap) throws BadElementException{
		Cell cell=new Cell(new Phrase(content,contentFont));
		if(bgColor!=null){
			cell.setBackgroundColor(bgColor);
		}
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(vAlign);
		cell.setColspan(colspan);
		cell.setRowspan(rowspan);
		cell.setNoWrap(isNowrap);
		cell.setBorderWidth(borderWidth);
		datatable.addCell(cell);
	}
	/**
	 * sets the logo in the PDF Report
	 * @param pdfDocument
	 * @param logoImgUrl
	 * @throws DocumentException
	 * @throws BadElementException
	 * @throws IOException
	 */
	public void setLogoInPdf(Document pdfDocument,URL logoImgUrl)throws DocumentException,BadElementException,IOException{
		Image logoImg=null;
		Cell logoCell=null;
		int noOfColms=1;
		Table table=new Table(noOfColms);
		table.setBorderWidth(0);
		table.setPadding(0);
		table.setSpacing(0);
        logoImg =Image.getInstance(Toolkit.getDefaultToolkit().createImage(logoImgUrl),null);
        logoCell=new Cell();
        logoCell.setBorderWidth(0);
        logoCell.add(logoImg);
        table.addCell(logoCell);
		pdfDocument.add(table);		
	}
	
	
	/**
	 * sets the logo in the PDF Report
	 * @param pdfDocument
	 * @param logoImgUrl
	 * @param ecudAdd
	 * @throws DocumentException
	 * @throws BadElementException
	 * @throws IOException
	 */
	public void setLogoInPdf(Document pdfDocument,URL logoImgUrl, String ecudAdd)throws DocumentException,BadElementException,IOException{
		
		Phrase phrase = new Phrase();
		phrase.add(new Chunk(ecudAdd, strongerTxt));
		
		Image logoImg=null;
		Cell logoCell=null;
		int noOfColms=3;
		Table table=new Table(noOfColms);
		
		table.setBorderWidth(0);
		table.setPadding(0);
		table.setSpacing(0);
		
		logoCell = new Cell();
		logoCell.setBorderWidth(0);
		// The address spans two of the three columns and the logo takes the remaining one.
		logoCell.setColspan(2);
		logoCell.add(phrase);
		table.addCell(logoCell);
		
		
        logoImg =Image.getInstance(Toolkit.getDefaultToolkit().createImage(logoImgUrl),null);
        logoCell=new Cell();
        logoCell.setBorderWidth(0);
        logoCell.add(logoImg);
        table.addCell(logoCell);
        
        
        
		pdfDocument.add(table);	
		
	}
	
	/**
	 * sets the address header with an empty logo cell in the PDF Report
	 * @param pdfDocument
	 * @param ecudAdd
	 * @throws DocumentException
	 * @throws BadElementException
	 * @throws IOException
	 */
	public void setLogoInPdf(Document pdfDocument, String ecudAdd)throws DocumentException,BadElementException,IOException{
		
		Phrase phrase = new Phrase();
		phrase.add(new Chunk(ecudAdd, strongerTxt));
		
		Image logoImg=null;
		Cell logoCell=null;
		int noOfColms=3;
		Table table=new Table(noOfColms);
		// Moves the whole table to the next page rather than splitting it.
		table.setTableFitsPage(true);
		
		table.setBorderWidth(0);
		table.setPadding(0);
		table.setSpacing(0);
		
		logoCell = new Cell();
		logoCell.setBorderWidth(0);
		logoCell.setColspan(2);
		logoCell.add(phrase);
		table.addCell(logoCell);
		
		logoCell = new Cell();
		logoCell.setBorderWidth(0);
		
		// The empty cell keeps the row at three columns so the layout matches the version with a
		// logo.
		logoCell.add(new Phrase("")); // empty placeholder where the logo image would go
        table.addCell(logoCell);
        
		pdfDocument.add(table);	
	}
	
	
	
	
	//Page Functions
	/**
	 * Opens the PDF Document
	 * @param pdfDocument
	 */
	public void openPdfDocument(Document pdfDocument){
		pdfDocument.open();
	}
	/**
	 * Closes the PDF Document  
	 * @param pdfDocument
	 */

	public void closePdfDocument(Document pdfDocument){
		pdfDocument.close();
	}
	
	
	
	//Table Breaks
	/**
	 * This sets the above chunk of pdf table as page Header
	 * @param tableObj
	 */
	
	public void setAboveChuckAsPageHeader(Table tableObj){
			// Rows added before this call become header rows, repeated on each page the table
			// spans. Call it after the header rows and before any body rows.
			tableObj.endHeaders();
		}
	
	
		/*
		* Saves the No of pages in the Pdf.
		*/
		
		 public void onStartPage(PdfWriter writer, Document document)
		 {
		        // Starting at -1, this holds one less than the pages started: after three pages it
		        // is 2.
		        NOOFPAGES++;          
		 }

		 /*
		 set page numbers
		 */
		 public void setPageNumbers(Document document,int noOfPages) {
			 // The text is fixed when this is called, so every later page repeats this number.
			 // Passing false stops iText from appending its own page number.
			 document.setFooter(new HeaderFooter(new Phrase(document.getPageNumber() +" of " +noOfPages),false));
			}
		 
		 
		 
		//Invoice Generator Common Panel
		 /**
		  * Invoice top panel
		  * @param distInvoicePdf
		  * @param billAdd
		  * @param invoiceTopPanel
		  * @return
		  * @throws BadElementException
		  * @throws DocumentException
		  */
			public Table constructInvoiceTopPanel(AirERSPdfConstructor distInvoicePdf,String billAdd,Table invoiceTopPanel)throws BadElementException,DocumentException
			{
				distInvoicePdf.constructCell(invoiceTopPanel,billAdd,AirERSPdfConstructor.strongerTxt,null,AirERSPdfConstructor.LEFT,AirERSPdfConstructor.TOP,1,1,0,false);
				
				//---Invoice Info
				Table invoiceInfoTable = distInvoicePdf.generateTable(1,2,1,1,null,false, true,0,null,null);
				
				// The caller gets the nested two-column table back to fill with invoice details.
				invoiceTopPanel.insertTable(invoiceInfoTable);
				return invoiceInfoTable;
			}
			
}
