/*
 * Turns subscriber, amount and distributor values from incoming requests into calls on AIRISOUtil,
 * and maps the text those calls return onto two-digit response codes. validateTelephone checks
 * subscriber length, then subscriber status, then denomination, then spending limits.
 * accreditateMin and purchasePinReq both call purchasePin, read its tax table and its
 * '#'-separated result string by position, and return a Hashtable keyed by ECODE plus detail keys.
 * processCancel and isValidPartner delegate after light checks, and insertRejectreason forwards a
 * record. Every method except the constructor catches any Exception and logs it, so callers get a
 * default value rather than an exception.
 */
package com.bravoro.isoserver;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ISOProcess
{
  /**
   * Static logger shared by every catch block; the class keeps no other state.
   */
  static Logger Log = Logger.getLogger(ISOProcess.class.getName());
  

  public ISOProcess() {}
  
  /**
   * Returns "00" when the request may proceed, otherwise an error code. With subscriberNumber
   * "NONE", the subscriber and spending-limit checks are skipped and only the denomination decides
   * the result. A null subscriberNumber throws inside the try and yields "98".
   */
  public String validateTelephone(String subscriberNumber, String denomValue, String distID)
  {
    String errorCode = "";
    String result;
    try
    {
      String msisdn = subscriberNumber;
      result = "";
      // "NONE" means no subscriber is attached to the request
      if (msisdn.equalsIgnoreCase("NONE")) {
        msisdn = "";
        result = "SUCCESS";
      } else if (msisdn.trim().length() != SystemVariables.SUB_NUMBER_LENGTH) {
        result = "NOT_A_VALID_SUBSCRIBER";
      } else {
        // Only the first element of the returned array is used, as the status text.
        String[] arry = AIRISOUtil.validateSubscriber(msisdn);
        result = arry[0];
      }
      if (result.equals("SUCCESS"))
      {
        // A null denomination is validated as an empty string rather than throwing.
        denomValue = denomValue == null ? "" : denomValue;
        
        errorCode = AIRISOUtil.validateDenomination(denomValue);
        System.out.println("errorCode from SUB" + errorCode);
        
        if (errorCode.trim().equals("00")) {
          result = "SUCCESS";
        } else {
          result = "INVALID_AMOUNT";
        }
      } 
      System.out.println("retVal" + result);

      // A subscriber-free request (empty msisdn) gets "00" here without any spending-limit check;
      // a failed limit check gives "98".
      if (result.equalsIgnoreCase("SUCCESS"))
      {
        if (msisdn.trim().length() == 0)
        {
          errorCode = "00";
        }
        else if ((msisdn.trim().length() > 0) && 
          (AIRISOUtil.checkSpendingLimits(msisdn, denomValue, distID)))
        {
          errorCode = "00";
        }
        else
        {
          errorCode = "98";
        }
      }
      else if (result.equalsIgnoreCase("NOT_A_VALID_SUBSCRIBER"))
      {
        // NOT_A_VALID_SUBSCRIBER and INVALID_SUBSCRIBER both map to "01".
        errorCode = "01";
      }
      else if (result.equalsIgnoreCase("INVALID_AMOUNT"))
      {
        errorCode = "11";
      }
      else if (result.equals("SUBSCRIBER_SUSPENDED"))
      {
        // Unlike the neighbouring checks, SUBSCRIBER_SUSPENDED is matched case-sensitively.
        errorCode = "23";
      }
      else if (result.equalsIgnoreCase("INVALID_SUBSCRIBER"))
      {
        errorCode = "01";
      }
      else if (result.toUpperCase().indexOf("FRAUD") != -1)
      {
        // Any status containing FRAUD, in any letter case, maps to "25".
        errorCode = "25";
      }
      else if (result.equalsIgnoreCase("No response from prepaid server"))
      {
        errorCode = "07";
      }
      else
      {
        // Unrecognised statuses share "98" with failed spending limits and caught exceptions.
        errorCode = "98";
      }
    }
    catch (Exception exp)
    {
      Log.error(
        Utilities.getStackTraceAsString(exp) + "\n" + 
        "isoserver::ISOProcess.validateTelephone()");
      errorCode = "98";
    }
    
    return errorCode;
  }
  


  /**
   * Buys through AIRISOUtil.purchasePin and returns a table. When the status is DONE, the table
   * holds ECODE "00" with ICE, IVA, SYSTRAN, EXPDT and TOTAMT. On any other status, the table
   * holds only the mapped ECODE. If an exception is caught, the table comes back empty, so callers
   * must handle a missing ECODE.
   */
  public Hashtable accreditateMin(String subscriberNumber, String distid, String purAmount, String aTMDistTransId, String salesPerson)
  {
    Hashtable sysHash = new Hashtable();
    
    String errorCode = "";
    String ver = "";
    try
    {
      String atmTransID = "";
      String airERSTransNumber = "";
      String pinNumber = "";
      
      String numNVal = "";
      String value_ICE = "0.0";
      String value_IVA = "0.0";
      

      String cardCost = "";
      String tokenCost = "";
      String tokenDisPercentage = "";
      String expiryDate = "";
      String totAmount = "0.0";
      String totTrans = "";
      StringTokenizer strTok = null;
      Hashtable ht = null;
      Hashtable taxHash = new Hashtable();
      String finalMsg = "";
      
      atmTransID = aTMDistTransId;
      ver = "00";
      if (ver.equalsIgnoreCase("00"))
      {
        ht = AIRISOUtil.purchasePin(subscriberNumber, distid, purAmount, atmTransID, salesPerson);
        


        // Key D holds the status text; key B holds the '#'-separated purchase result, and key TAX
        // holds a Hashtable of tax values.
        finalMsg = (String)ht.get("D");
        
        if (finalMsg.equals("DONE"))
        {
          errorCode = "00";
          ver = (String)ht.get("B");
          
          if (ht.get("ATMBELL") != null)
          {
            numNVal = (String)ht.get("ATMBELL");
          }
          // A tax name containing ICE (any case) fills value_ICE, and one containing IVA fills
          // value_IVA; a name containing both goes to ICE. Absent taxes stay "0.0". If several
          // names match, the last one enumerated wins, and Hashtable order is unspecified.
          taxHash = (Hashtable)ht.get("TAX");
          Enumeration enums = taxHash.keys();
          String tName = "";
          while (enums.hasMoreElements())
          {
            tName = (String)enums.nextElement();
            if (tName.toUpperCase().indexOf("ICE") != -1)
            {
              value_ICE = (String)taxHash.get(tName);

            }
            else if (tName.toUpperCase().indexOf("IVA") != -1)
            {
              value_IVA = (String)taxHash.get(tName);
            }
          }
          // purchase result fields are '#'-separated and read by position
          strTok = new StringTokenizer(ver, "#");
          
          // Token order: amount, PIN, total amount, total transactions, card cost, token cost,
          // system transaction number, discount percentage, expiry date. StringTokenizer drops
          // empty fields, so "10##5" yields only two tokens, and later values shift one position
          // left.
          if (strTok.hasMoreTokens())
          {
            purAmount = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            pinNumber = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            totAmount = strTok.nextToken();
            totAmount = (totAmount == null) || (totAmount.trim().length() == 0) ? "0.0" : 
              totAmount;
          }
          

          if (strTok.hasMoreTokens())
          {
            totTrans = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            cardCost = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            tokenCost = strTok.nextToken();
          }
          

          if (strTok.hasMoreTokens())
          {
            airERSTransNumber = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            tokenDisPercentage = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            expiryDate = strTok.nextToken();
            // An expiry of "0" is replaced by a fixed date. Any other value is parsed as
            // dd/MM/yyyy and reformatted as yyyy-MM-dd in the default time zone; an unparseable
            // value throws and the table is returned empty.
            if ((expiryDate != null) && (expiryDate.equals("0")))
            {
              expiryDate = "2005-03-17";
            }
            else
            {
              SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
              Date todayDate = sdf.parse(expiryDate);
              TimeZone tz = TimeZone.getDefault();
              expiryDate = Utilities.getTodaysDate(tz, "yyyy-MM-dd", todayDate) + "";
            }
          }
          // TOTAMT is the total minus TOTAL_TAX; for example "112.0" minus "12.0" gives "100.0",
          // which is then passed to getValidAmount with "2". A missing TOTAL_TAX makes parseDouble
          // throw, so no keys are put.
          totAmount = Double.parseDouble(totAmount) - Double.parseDouble((String)taxHash.get("TOTAL_TAX")) + "";
          
          totAmount = Utilities.getValidAmount(totAmount, "2");
          

          sysHash.put("ECODE", errorCode);
          sysHash.put("ICE", value_ICE);
          sysHash.put("IVA", value_IVA);
          sysHash.put("SYSTRAN", airERSTransNumber);
          sysHash.put("EXPDT", expiryDate);
          sysHash.put("TOTAMT", totAmount);
        }
        else if (finalMsg.equals("NOT_A_VALID_SUBSCRIBER"))
        {
          // Status mapping matches validateTelephone, except that an unknown status gives "99"
          // here instead of "98".
          errorCode = "01";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equals("SUBSCRIBER_SUSPENDED"))
        {
          errorCode = "23";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equalsIgnoreCase("INVALID_SUBSCRIBER"))
        {
          errorCode = "01";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.toUpperCase().indexOf("FRAUD") != -1)
        {
          errorCode = "25";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equalsIgnoreCase("No response from prepaid server"))
        {
          errorCode = "07";
          sysHash.put("ECODE", errorCode);
        }
        else
        {
          errorCode = "99";
          sysHash.put("ECODE", errorCode);
        }
      }
    }
    catch (Exception exp)
    {
      Log.error(
        Utilities.getStackTraceAsString(exp) + "\n" + 
        "isoserver::ISOProcess.accreditateMin()");
    }
    
    return sysHash;
  }
  


  /**
   * Same purchase flow as accreditateMin, but the result also carries PINNUM and a tenth token is
   * read as the card number. There is no "0" expiry special case, so any expiry that isn't
   * dd/MM/yyyy throws.
   */
  public Hashtable purchasePinReq(String subscriberNumber, String distID, String purAmount, String aTMDistTransId, String salesPerson)
  {
    Hashtable sysHash = new Hashtable();
    try
    {
      int purDenomVal = 1;
      String errorMsg = "";
      String errorCode = "";
      String ver = "";
      String atmTransID = "";
      String airERSTransNumber = "";
      String pinNumber = "";
      
      String numNVal = "";
      String value_ICE = "0.0";
      String value_IVA = "0.0";
      
      String cardNumber = "";
      String cardCost = "";
      String tokenCost = "";
      String tokenDisPercentage = "";
      String expiryDate = "";
      String totAmount = "0.0";
      String totTrans = "";
      String finalMsg = "";
      
      StringTokenizer strTok = null;
      Hashtable ht = null;
      Hashtable taxHash = new Hashtable();
      

      atmTransID = aTMDistTransId;
      ver = "00";
      if (ver.equalsIgnoreCase("00"))
      {
        ht = AIRISOUtil.purchasePin(subscriberNumber, distID, purAmount, atmTransID, salesPerson);
        

        finalMsg = (String)ht.get("D");
        
        if (finalMsg.equals("DONE"))
        {
          errorCode = "00";
          ver = (String)ht.get("B");
          
          if (ht.get("ATMBELL") != null)
          {
            numNVal = (String)ht.get("ATMBELL");
          }
          taxHash = (Hashtable)ht.get("TAX");
          Enumeration enums = taxHash.keys();
          String tName = "";
          while (enums.hasMoreElements())
          {
            tName = (String)enums.nextElement();
            if (tName.toUpperCase().indexOf("ICE") != -1)
            {
              value_ICE = (String)taxHash.get(tName);

            }
            else if (tName.toUpperCase().indexOf("IVA") != -1)
            {
              value_IVA = (String)taxHash.get(tName);
            }
          }
          // purchase result fields are '#'-separated and read by position
          strTok = new StringTokenizer(ver, "#");
          
          if (strTok.hasMoreTokens())
          {
            purAmount = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            pinNumber = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            totAmount = strTok.nextToken();
            totAmount = (totAmount == null) || (totAmount.trim().length() == 0) ? "0.0" : 
              totAmount;
          }
          

          if (strTok.hasMoreTokens())
          {
            totTrans = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            cardCost = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            tokenCost = strTok.nextToken();
          }
          

          if (strTok.hasMoreTokens())
          {
            airERSTransNumber = strTok.nextToken();
          }
          if (strTok.hasMoreTokens())
          {
            tokenDisPercentage = strTok.nextToken();
          }
          // Because these two keys are put before the expiry is parsed, a later exception leaves
          // the caller with ECODE "00" and PINNUM but none of the other keys.
          sysHash.put("ECODE", errorCode);
          sysHash.put("PINNUM", pinNumber);
          if (strTok.hasMoreTokens())
          {
            expiryDate = strTok.nextToken();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date todayDate = sdf.parse(expiryDate);
            TimeZone tz = TimeZone.getDefault();
            expiryDate = Utilities.getTodaysDate(tz, "yyyy-MM-dd", todayDate) + "";
          }
          

          if (strTok.hasMoreTokens())
          {
            cardNumber = strTok.nextToken();
          }
          // As in accreditateMin, a missing TOTAL_TAX entry throws here, after ECODE and PINNUM
          // are already in the table.
          totAmount = Double.parseDouble(totAmount) - Double.parseDouble((String)taxHash.get("TOTAL_TAX")) + "";
          
          totAmount = Utilities.getValidAmount(totAmount, "2");
          

          sysHash.put("ECODE", errorCode);
          sysHash.put("ICE", value_ICE);
          sysHash.put("IVA", value_IVA);
          sysHash.put("SYSTRAN", airERSTransNumber);
          sysHash.put("PINNUM", pinNumber);
          sysHash.put("EXPDT", expiryDate);
          sysHash.put("TOTAMT", totAmount);
        }
        else if (finalMsg.equals("NOT_A_VALID_SUBSCRIBER"))
        {
          errorCode = "01";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equals("SUBSCRIBER_SUSPENDED"))
        {
          errorCode = "23";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equalsIgnoreCase("INVALID_SUBSCRIBER"))
        {
          errorCode = "01";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.toUpperCase().indexOf("FRAUD") != -1)
        {
          errorCode = "25";
          sysHash.put("ECODE", errorCode);
        }
        else if (finalMsg.equalsIgnoreCase("No response from prepaid server"))
        {
          errorCode = "07";
          sysHash.put("ECODE", errorCode);
        }
        else
        {
          // Unknown purchase statuses map to "99".
          errorCode = "99";
          sysHash.put("ECODE", errorCode);
        }
      }
    }
    catch (Exception exp)
    {
      Log.error(
        Utilities.getStackTraceAsString(exp) + "\n" + 
        "isoserver::ISOProcess.purchasePinReq()");
    }
    
    return sysHash;
  }
  


  /**
   * Returns "01" when the trimmed subscriber length is neither SUB_NUMBER_LENGTH nor zero, and
   * "11" for a negative amount. Otherwise it returns whatever cancelPinTransaction gives. Any
   * exception, such as a non-numeric amount or a null subscriber, leaves the initial "99".
   */
  public String processCancel(String subscriberNumber, String cancelAmount, String salesPerson, String distID, String aTMDistTransID)
  {
    String msg = "";
    String msisdn = "";
    String result = "99";
    String amount = "";
    
    try
    {
      msisdn = subscriberNumber;
      if (msisdn.equalsIgnoreCase("NONE"))
      {
        msisdn = "";
      }
      else if ((msisdn.trim().length() != SystemVariables.SUB_NUMBER_LENGTH) && (msisdn.trim().length() != 0))
      {
        result = "01";
        // msg serves only as a flag that skips the amount check and the cancellation.
        msg = "NOT_EXIST";
      }
      amount = cancelAmount;
      if (msg.trim().length() == 0) {
        // Zero passes; only strictly negative amounts are rejected before cancellation.
        if (Double.parseDouble(amount) < 0.0) {
          result = "11";
        } else {
          result = AIRISOUtil.cancelPinTransaction(aTMDistTransID, msisdn, salesPerson, distID, amount);
        }
      }
      
    }
    catch (Exception exp)
    {

      Log.error(
        Utilities.getStackTraceAsString(exp) + "\n" + 
        "isoserver::ISOProcess.processCancel()");
    }
    
    return result;
  }
  



  /**
   * Returns AIRISOUtil's verdict, or false if that call throws.
   */
  public boolean isValidPartner(String mID)
  {
    boolean result = false;
    
    try
    {
      result = AIRISOUtil.isValidPartner(mID);
    }
    catch (Exception exp)
    {
      Log.error(
        Utilities.getStackTraceAsString(exp) + "\n" + 
        "isoserver::ISOProcess.processCancel()");
    }
    
    return result;
  }
  



  /**
   * Forwards all twelve values unchanged and in the same order. A failure is logged with the
   * exception text only, without a stack trace, and is not reported to the caller.
   */
  public void insertRejectreason(String customerId, String distributorId, String paymentCardType, String custAccntNumb, String paymentTypeId, String sq_pinPurTransId, String pinDenominationId, String tempCustomerType, String replenishmentId, String errorCode, String payAmount, String errorDesc)
  {
    try
    {
      AIRISOUtil.insertRejectreason(customerId, distributorId, paymentCardType, custAccntNumb, paymentTypeId, sq_pinPurTransId, pinDenominationId, tempCustomerType, replenishmentId, errorCode, payAmount, errorDesc);
    }
    catch (Exception exp) {
      Log.error("ISOProcess :: insertRejectreason(.....) : " + exp);
    }
  }
}
