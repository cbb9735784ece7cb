package com.bravoro.psinterface;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Daily job that reads pins from T_PIN_ASSOCIATION, asks the prepaid server for each pin's debit
 * card status, and writes mapped statuses back.
 */
public class GetPinStatus {
  static Logger Log = Logger.getLogger(GetPinStatus.class);

  public GetPinStatus()
  {
  }
  /**
   * This will be called once per day by Timer
   * It get the pin for which ,pin status is to be checked from Air ERS system
   *
  */
  public static void process()
  {
    try
    {
      Enumeration _enum;
      int reqRefKey = -1;
      String pinNumber = "";
      // Keys are pin numbers and every value starts as "". A pin whose lookup fails or returns a
      // nonzero code keeps "", which the update step skips.
      Hashtable htPins = getPinsFromAirERSSystem();

      if( htPins != null && htPins.size() > 0 )
      {
        _enum = htPins.keys();
        Hashtable htResp;
        AirERSPrepaidInterface airErsPrepaidInterface = new AirERSPrepaidInterface();

        // make message and send to prepaid server
        while( _enum.hasMoreElements() )
        {
          reqRefKey = -1;
          htResp = null;
          pinNumber = (String)_enum.nextElement();
          // if prepaid server request failed
          reqRefKey = airErsPrepaidInterface.getPinStatus(pinNumber);
          // A key of -1 means no request was made, so this pin stays unchanged in the database.
          if( reqRefKey == -1 )
            continue;

          // now get Hashtable from DB for the request
          htResp = BCGIMessageParser.getParameters(reqRefKey);
          // if hashtable is null
          if(htResp == null)
          {
            Log.error("Failed to get Account Balance for subscriber: " + pinNumber);
            continue;
          }
          // Only return code "0" replaces the placeholder status.
          if(htResp.get("RETURN_CODE") != null && ((String)htResp.get("RETURN_CODE")).equals("0"))
          {
            // if pin status is not present then do not update
            String status = null;
            status = (String) htResp.get("DEBIT_CARD_STATUS");
            if(status == null || status.trim().length() < 0 )
            {
              // remove the pin from list
              htPins.remove(pinNumber);
              continue;
            }
            // update the pin
            htPins.put(pinNumber,status );
          }// eo if( return code==0 )
        }// eo while
      }// eo main if
      //update the pin status in database
      updatePinStatusInAirERSSystem(htPins);
      return;
    } catch (Exception exp) {
      Log.error("GetPinStatus : process()" + exp);
    }
  }//eo fn
  /**
   * this will update the satus of pins in AirERS system considering the allocated pins from T_PIN_ASSOCIATION Table
  */
  public static void updatePinStatusInAirERSSystem(Hashtable htPinStatus)
  {
    // For T_PIN_ASSOCIATION
    ResultSet rs                 = null;
    Connection conn              = null;
    PreparedStatement pstmt      = null;
    StringBuffer    sql          = null;

    try
    {
       conn    =  DBConnection.getConnection();

       if(conn == null)
         return;

       if( htPinStatus != null && htPinStatus.size() > 0 )
       {
         sql  =  new StringBuffer();
         sql.append(" UPDATE T_PIN_ASSOCIATION \t\t");
         sql.append(" SET\tC_COMPLETION_STATUS = ?\t");
         sql.append(" WHERE\tC_PIN_NUMBER\t\t= ? ");

         pstmt    =  conn.prepareStatement(sql.toString());
         Enumeration _enum = htPinStatus.keys();
         String pinNbr = "";
         String status = "";

         while( _enum.hasMoreElements() )
         {
          pinNbr = (String) _enum.nextElement();
          status = (String)htPinStatus.get(pinNbr);

          if( status != null && pinNbr != null )
          {
            // Case is ignored. "A" becomes 2 (assigned) and "U" becomes 1 (used); "I", "" and any
            // other value are skipped, so that row keeps its current status.
            if(status.equalsIgnoreCase("A") )
              status = "2";//assigned
            else if(status.equalsIgnoreCase("I"))
              continue;
            else if(status.equalsIgnoreCase("U"))
              status = "1";//used
            else
              continue;

            pstmt.setInt(1,Integer.parseInt(status.trim()));
            // The pin must parse as a long. A non-numeric pin throws, which ends the loop, and
            // later pins are not updated in this run.
            pstmt.setLong(2,Long.parseLong(pinNbr.trim()));

            pstmt.executeUpdate();
           }
          }
        }//eo if(htPinStatus != null)
        return;
    }
    catch(Exception ex)
    {
      Log.error("GetPinStatus : updatePinStatusInAirERSSystem (Hashtable)" + ex);
    }
    finally
    {
      // Runs on both success and failure.
      DBConnection.closeConnection(pstmt,conn,"PinStatusJob");
    }
  }//eo fn
  /**
   * this will get the pin numbers from the Air ERS system which are on allocated from CLS
  */
  public static Hashtable getPinsFromAirERSSystem()
  {
    // For T_PIN_ASSOCIATION
    ResultSet rs                 = null;
    Statement stmt               = null;
    Connection conn              = null;
    Hashtable ht              	 = null;
    StringBuffer sql             = null;

    try
    {
       conn    =  DBConnection.getConnection();

       if(conn == null)
         return null;

       sql =  new StringBuffer(0);

       sql.append(" SELECT C_PIN_NUMBER\t\t\t\t");
       sql.append(" FROM \tT_PIN_ASSOCIATION\t\t\t");
       sql.append(" WHERE C_COMPLETION_STATUS <> 1\t\t");


       stmt = conn.createStatement();
       rs = stmt.executeQuery(sql.toString());

       ht = new Hashtable();
       while( rs.next() )
        ht.put(Utilities.getValidData(rs.getObject(1),"string"),"");
    }
    catch(Exception ex)
    {
      Log.error("GetPinStatus : getPinsFromAirERSSystem ()" );
      return null;
    }
    finally
    {
          DBConnection.closeConnection(rs,stmt,conn,"PinStatusJob");
    }
    return(ht);
  }//eo fn

}
