/*
 * Writes one message as a settlement file named by today's date and a card-type extension, and for
 * the ISO module passes it on through FTPSender. All the work happens in the constructor: it reads
 * SETTLE_PATH, creates that folder, maps the type code to an extension, writes the message ending
 * in CR LF, then sends.
 */
package com.bravoro.service;

import com.bravoro.jposinterface.jposhelper.FTPSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DropToFolder {
    public DropToFolder(String message, String module, String ext) {
        
        FileOutputStream targetFileStr = null;
        File targetFile = null;
        
        try {
            Date date = new Date();
            // Day, month and two-digit year form the base name, so files of one day share it.
            SimpleDateFormat monyr = new SimpleDateFormat("ddMMyy");
            String newfl= monyr.format(date);
            
            String filePath=com.bravoro.attributereader.AttributeReader.getValue("SETTLE_PATH");
            new File(filePath).mkdirs();
            
            // Map the card type code to the file extension
            if(ext !=null && ext.equalsIgnoreCase("1"))
            {
            	ext="AMX";
            }
            else if(ext !=null && ext.equalsIgnoreCase("3"))
            {
            	ext="DIN";
            }
            else if(ext !=null && ext.equalsIgnoreCase("4"))
            {
            	ext="MAS";
            }
            else if(ext !=null && ext.equalsIgnoreCase("5"))
            {
            	ext="VIS";
            }
            else
            {
            	ext="txt";
            }
                    
            String nextToken= message; 
            targetFile = new File(filePath+ "/" +newfl +"."+ext);
            // Opened without append, so a later message with the same day and extension replaces
            // the file.
            targetFileStr = new FileOutputStream(targetFile);
            
            String data=nextToken; 
            targetFileStr.write(data.getBytes());
            targetFileStr.write((byte)13);
            targetFileStr.write((byte)10);
            targetFileStr.flush();
            targetFileStr.close();
          
            if (module!=null && module.equals("ISO"))
            {   
                // Only the base name and extension are passed, not the folder.
                FTPSender.sendFile(newfl,ext);
            }
            
        } 
        catch (IOException ex) {
            System.out.println("IO Exception " + ex);
            // Rethrown unchecked with the cause kept, so the caller sees the failure.
            throw new RuntimeException("Settlement file could not be written: " + targetFile, ex);
        }
    }

}
