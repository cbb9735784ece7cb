/*
 * Handles a message-22 request that buys a PIN for a subscriber and reports the result. After
 * setRequestValues stores the request and creates the response, processRequest validates the
 * amount, checks the phone length and calls ATMUtil.purchasePin. On a DONE status it reads the
 * authorization number, gross amount and expiry from a '#'-separated result string, and the taxes
 * from a tax table. Unless an exception interrupts it, the same ten items are appended, with
 * defaults where nothing was found, followed by the close tag.
 */
package com.bravoro.atminterface.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public	class   ATM22AccreditationMinutes{
static Logger Log = Logger.getLogger(ATM22AccreditationMinutes.class);

  private ATMMessage atmRequest = null;
  private ATMMessage atmResponse = null;

        public  void setRequestValues(ATMMessage atmRequest){

                this.atmRequest = atmRequest;
                this.atmResponse = new ATMMessage( "" , 2 );

        }


        public  ATMMessage processRequest(){

        try{

          String errorMsg = "";
          String errorCode = "";
          String atmTransId = atmRequest.getValue("NUMTRAN");      //Tag to fetch Transaction Id
          String subscriberId = atmRequest.getValue("TELEFONO");   //Tag to fetch Phone Number
          // The distributor passed to purchasePin is the fixed ATMConstants.BANK_ID, not a value
          // from the request.
          String distributorId = ATMConstants.BANK_ID;
          String denomValue = atmRequest.getValue("VALOR");        //Tag to fetch Amount
		  String airERSTransNbr = "";
          String pinNumber = "";
		  String numNv = "";
		  // These defaults go into the reply when a tax or field is not found or the purchase
		  // fails.
		  String  valueICE = "0.0";
		  String  valueIVA = "0.0";
		  String  validTill = "";
		  String  totalAmt = "0.0";
		  String swRetVal   = "";
  		  StringTokenizer strTok = null;
		  Hashtable purchasePinResultHt = null;
		  Hashtable taxHt               = new Hashtable();
		  String retMsg = "";

          //Validates the Denom
		  String retVal = ATMUtil.validateDenomination(denomValue);

          // "000" means the amount is valid; "011", or any other code, skips the purchase
          // entirely.
          if(retVal.equalsIgnoreCase("000")){

			  if (subscriberId.trim().length() != SystemVariables.SUB_NUMBER_LENGTH)	{
				retMsg = "NOT_A_VALID_SUBSCRIBER";
			  }
			  else{
			  //Pin Purchase
				purchasePinResultHt = ATMUtil.purchasePin(subscriberId,distributorId,denomValue,atmTransId);
				// A null "D" entry makes the DONE comparison throw; the catch then returns the
				// response with no items.
				retMsg = (String)purchasePinResultHt.get("D");
			  }

			  if(retMsg.equals("DONE")){
			  //Done
					  errorCode = "000";
					  swRetVal  = (String)purchasePinResultHt.get("B");

                      // NUMNV stays empty when the purchase result has no ATMBELL entry.
                      if(purchasePinResultHt.get("ATMBELL") != null){
					    numNv     = (String)purchasePinResultHt.get("ATMBELL");
					  }

					  taxHt     = (Hashtable)purchasePinResultHt.get("TAX");

 					  Enumeration enumTax = taxHt.keys();
					  String  key = "";

					  // Keys are matched case-insensitively on the substrings ICE and IVA, with
					  // ICE tested first. If several keys match, the last one enumerated wins, and
					  // Hashtable enumeration order is unspecified.
					  while(enumTax.hasMoreElements()){
							key = (String)enumTax.nextElement();

							if(key.toUpperCase().indexOf("ICE") != -1){
								valueICE   = (String)taxHt.get(key);
							}
							else {
								if(key.toUpperCase().indexOf("IVA") != -1){
									  valueIVA   = (String)taxHt.get(key);
								}
							}
					  }

					  //swRetVal----> Result String of the PIN purchase
					  strTok = new StringTokenizer(swRetVal,"#");


					  // Token positions are fixed: 1 is skipped, 2 is the PIN, 3 the gross amount,
					  // 4 to 6 are skipped, 7 the authorization number, 8 is skipped and 9 the
					  // expiry. StringTokenizer merges consecutive '#' into one delimiter, so an
					  // empty field shifts every later token one place left.
					  if(strTok.hasMoreTokens()){
						strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							pinNumber     = strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
								  totalAmt =  strTok.nextToken();
								  totalAmt = (totalAmt == null)?"0.0":(totalAmt.trim().length() == 0)?"0.0":totalAmt;
					  }

					  if(strTok.hasMoreTokens()){
							strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							airERSTransNbr = strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							strTok.nextToken();
					  }

					  if(strTok.hasMoreTokens()){
							validTill     = strTok.nextToken();
                            // A "0" expiry is replaced by the fixed far-future default before
                            // parsing as dd/MM/yyyy. An unparseable value throws ParseException
                            // into the catch.
                            validTill     = (validTill == null)?"31/12/9999":(validTill != null && validTill.equalsIgnoreCase("0"))?"31/12/9999":validTill;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                            Date dt = sdf.parse(validTill);
                            TimeZone tz = TimeZone.getDefault();

                            // The parsed date goes to Utilities.getTodaysDate with the yyyy-MM-dd
                            // pattern and the default time zone.
                            validTill = String.valueOf(Utilities.getTodaysDate(tz,"yyyy-MM-dd",dt));
					  }


					  //Net amount without the taxes
        				totalAmt = String.valueOf(Double.parseDouble(totalAmt) -  Double.parseDouble((String)taxHt.get("TOTAL_TAX")));
					  // The line above subtracts TOTAL_TAX from the gross amount: for example,
					  // 12.5 minus 2.5 gives 10.0, which is then formatted here. A missing
					  // TOTAL_TAX entry throws NullPointerException into the catch, and no items
					  // are appended.
					  totalAmt = Utilities.getValidAmount(totalAmt,"4");



			  }
			  else if(retMsg.equals("NOT_A_VALID_SUBSCRIBER")){
			  //Failed
					 errorCode = "001";
			  }
			  else{
			  //Failed
					 errorCode = "999";
			  }

          }
          else if(retVal.equalsIgnoreCase("011")){
              errorCode = "011";
          }
          else{
              errorCode = "999";
          }

           // All outcomes meet here, so a failed request still carries NUMAUT, VALORN and the
           // other fields with their defaults.
           errorMsg  = ATMReturnMessage.getReturnMessage(errorCode);
		   atmResponse.appendItem("CODMSG","22");
	       atmResponse.appendItem("RETORNO",errorCode);
	       atmResponse.appendItem("RETMSG", errorMsg);
           atmResponse.appendItem("NUMTRAN",atmRequest.getValue("NUMTRAN")); //This is what is being send on request
           atmResponse.appendItem("NUMAUT",airERSTransNbr);
           atmResponse.appendItem("NUMNV",numNv);
           atmResponse.appendItem("VALORN",totalAmt);
           atmResponse.appendItem("VALORICE",valueICE);
           atmResponse.appendItem("VALORIVA",valueIVA);
           atmResponse.appendItem("EXPIRACION",validTill);

	       // The close tag is added on every path that reaches this point; the exception path
	       // skips it.
	       atmResponse.addCloseTag();


    }
    catch(Exception exp){
        Log.error( Utilities.getStackTraceAsString(exp) + "\n" +
                        "ATMInterface::ATM22AccreditationMinutes.processRequest()");
           }
           return atmResponse;
   }
}
