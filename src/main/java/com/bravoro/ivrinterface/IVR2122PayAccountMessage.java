/*
 * Takes a payment for a subscriber account from an IVR call and reports the outcome. The payment
 * source comes either from the account's stored cards or bank accounts, matched against the last
 * four digits in STOREDACCOUNTNO, or from new details in the request. A new credit card is first
 * checked with IVRUtil.isValidCreditCardNumber. IVRUtil.payAccount then charges it, and its result
 * vector fills the transaction ID, balance, promotion and charge fields. Error codes set earlier
 * stay unless a later step overwrites them, and the reply is sent as message type 22.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.CreditCardInfoSer;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IVR2122PayAccountMessage
{
	static Logger Log = Logger.getLogger(IVR2122PayAccountMessage.class);
        private IVRMessage ivrRequest = null;
        private IVRMessage ivrResponse = null;

	public IVR2122PayAccountMessage()
	{
	}

	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		this.ivrResponse = new IVRMessage("",2);
	}

	public IVRMessage processRequest()
	{
		try
		{
			String chargeAmount = "";
			String promotionAmt = "";
			String transId = "";
			String errorCode = "";
			String cardNumber = "";
			String cardType = "";
			String expDate = "";
			String pinNumber = "" ;
			String accType = null;
			String acctBal = "";
			String paymentType = "";
			// Stays F unless payAccount reports SUCCESS, so every other path replies with a
			// failure flag.
			String successFlag = "F";
			String bankName = "";
			String routingNumber = "";

			String channelId = ivrRequest.getValue("CHANNELID");
			String messageId = ivrRequest.getValue("MESSAGEID");
			String userAccNo = ivrRequest.getValue("USRACCTNO");
			String userAcctType = ivrRequest.getValue("USRACCTTYPE");
			String paymentVal = ivrRequest.getValue("PAYMENTVALUE");
			paymentVal = IVRUtil.getIVRAmountWithDecimalPoint(paymentVal);
			String storedPaymentFlag =  ivrRequest.getValue("STOREDPAYMENTFLAG");

			String storedAccNo = ivrRequest.getValue("STOREDACCOUNTNO");
			String taxRuc = ivrRequest.getValue("TAXRUC");
			int count = 0;
			int collectionSize = 0;
			boolean paymentFlag = false;
			boolean isValid = true;
			Vector newPayVt = null;

			// STOREDPAYMENTFLAG must be present: a null value throws here and ends in the
			// unknown-error reply.
			if(storedPaymentFlag.equalsIgnoreCase("Y")) // If previous payment info exists
			{
				paymentType = ivrRequest.getValue("STOREDPAYTYPE");
				cardType = ivrRequest.getValue("STOREDCARDTYPE");

				// For stored payments, type 3 looks up credit cards, type 4 debit cards and type 5
				// direct-debit bank accounts. Any other type sets code 37.
				if(paymentType.equals("3"))
				{
					ArrayList arrayList = IVRUtil.viewCreditCardInfo(userAccNo);

					if(arrayList != null && arrayList.size() > 0)
					{
						collectionSize = arrayList.size();
						CreditCardInfoSer cardSer = null ;

						for(count = 0 ; count < collectionSize ; count++)
						{
							cardSer = (CreditCardInfoSer)arrayList.get(count);
							cardNumber = cardSer.CREDIT_CARD_NUMB.trim();

							// A stored card matches when its type code equals the requested one
							// and its last four characters equal STOREDACCOUNTNO. The first match
							// wins.
							if(cardType.equals(cardSer.CREDIT_CARD_TYPE_CODE) && storedAccNo.equals(cardNumber.substring(cardNumber.length()-4)))
							{
								expDate = cardSer.EXPIRE_DATE;

								if(expDate.indexOf("/") != -1)
								{
									// For an expiry written as AB/CD this keeps characters 0-1 and
									// 3-4, giving ABCD.
									expDate = expDate.substring(0,2)+expDate.substring(3,5);// MM/YY to MMYY
								}

								pinNumber = cardSer.CREDIT_CARD_PIN_NUMB;
								paymentFlag = true;
								break;
							}
						}
					}
				}
				else if(paymentType.equals("4"))
				{
					Vector vec = IVRUtil.viewDebitCardInfo(userAccNo);

					if(vec != null)
					{
						collectionSize = vec.size();
						CreditCardInfoSer cardSer = null ;

						for(count = 0 ; count < collectionSize ; count++)
						{
							cardSer = (CreditCardInfoSer)vec.get(count);
							cardNumber = cardSer.DEBIT_CARD_NUMB.trim();

							// A debit card must also carry CURRENT_ACCOUNT_FLAG Y. Its account
							// type and routing number are kept for the charge.
							if(cardType.equals(cardSer.DEBIT_CARD_TYPE_CODE) &&// only the current account is used
                               (cardSer.CURRENT_ACCOUNT_FLAG.equalsIgnoreCase("Y")) &&
                                (storedAccNo.equals(cardNumber.substring(cardNumber.length()-4))))
                            {
								expDate = cardSer.EXPIRE_DATE;

								if(expDate.indexOf("/") != -1)
								{
									expDate = expDate.substring(0,2)+expDate.substring(3,5);// MM/YY to MMYY
								}

								pinNumber = cardSer.DEBIT_CARD_PIN_NUMB;
								accType = cardSer.ACCOUNT_TYPE;
								routingNumber = cardSer.BANK_ROUTING_NUMB;
                                paymentFlag = true;
                                break;
							}
						}//end:for(count = 0 ; count < collectionSize ; count++)
					}//end:if(vec != null)

				}
				else if(paymentType.equals("5"))
				{
					Vector directDebitVt = IVRUtil.getDirectDebitInfo(userAccNo,null,"Y");

					if(directDebitVt != null)
					{
						collectionSize = directDebitVt.size();
						CreditCardInfoSer directDebitSer = null;

						for(count = 0; count < collectionSize; count++)
						{
							directDebitSer = (CreditCardInfoSer)directDebitVt.elementAt(count);

							cardNumber = directDebitSer.BANK_ACCOUNT_NUMB.trim();

							// A bank account matches on its last four digits and the
							// current-account flag only. No card type is compared.
							if(storedAccNo.equals(cardNumber.substring(cardNumber.length()-4)) && (directDebitSer.CURRENT_ACCOUNT_FLAG.equalsIgnoreCase("Y")))
							{
								routingNumber = directDebitSer.BANK_ROUTING_NUMB;
								cardNumber = directDebitSer.BANK_ACCOUNT_NUMB;
								paymentFlag = true;
								break;
							}
						}
					}
				}
				else
				{
					errorCode = "37";
				}

				// Code 47 applies only when no earlier code was set, so an unknown payment type
				// keeps 37.
				if((errorCode.equals("")) && (!paymentFlag))
				{
					errorCode = "47"; // no stored account matches the one sent by the IVR
				}

			}// end:if(storedPaymentFlag.equalsIgnoreCase("Y"))
			else// new payment details are taken from the request
			{
				expDate = ivrRequest.getValue("NEWEXPDATE");
				accType = ivrRequest.getValue("ACCOUNTTYPE");
				// The account type sent by the IVR is mapped through getAirERSAcctType before it
				// is used.
				accType = IVRUtil.getAirERSAcctType(accType);
				cardNumber = ivrRequest.getValue("NEWACCOUNTNO");
				pinNumber = ivrRequest.getValue("NEWSECCODE");
				paymentType = ivrRequest.getValue("NEWPAYTYPE");
				cardType = ivrRequest.getValue("NEWCARDTYPE");
				paymentFlag = true;
			}//end else(storedPaymentFlag)

			// a newly entered credit card is validated
			if(paymentType.equals("3") && (storedPaymentFlag.equalsIgnoreCase("N")))
			{
				// Only new credit cards are checked here, and only when the flag is N in any case.
				// A flag other than Y or N takes the new-details branch but skips this check.
				isValid = IVRUtil.isValidCreditCardNumber(cardNumber,cardType);
			}
			else
			{
				isValid = true; // other cases are not validated here
			}

			if(!isValid)
			{
				// Code 23 replaces any earlier code, and a card that fails the check is never
				// charged.
				errorCode = "23";
			}
			else if(paymentFlag && isValid)
			{
				// Reached only when a payment source was found. With no match, code 37 or 47 is
				// sent and no charge is attempted.
				newPayVt = IVRUtil.payAccount(userAccNo,cardNumber,pinNumber,expDate, paymentType,cardType,accType,paymentVal, userAcctType,taxRuc);

				// A null or empty result leaves the error code as it was set before, which is
				// empty on the new-details path.
				if((newPayVt != null) && (newPayVt.size() > 0))
				{
					String retCode = (String)newPayVt.elementAt(0);

					// The success path reads elements 1 to 4, so a shorter vector throws and ends
					// in the unknown-error reply. FINANCIAL_REJECT maps to 41, and any other
					// return code maps to 43.
					if(retCode.equalsIgnoreCase("SUCCESS"))
					{
						successFlag = "S";
						errorCode = "00";
						transId = (String)newPayVt.elementAt(1);
						acctBal = (String)newPayVt.elementAt(2);
						promotionAmt = (String)newPayVt.elementAt(3);
						chargeAmount = (String)newPayVt.elementAt(4);
					}
					else if(retCode.equalsIgnoreCase("FINANCIAL_REJECT"))
					{
						errorCode = "41";
					}
					else
					{
						errorCode = "43";
					}
				}
			}//end: if(paymentFlag && isValid)

			// Amount fields go through getIVRAmountWithDecimalPoint even when they are still empty
			// after a failure.
			ivrResponse.appendItem("SUCCESSFLAG",successFlag);
			ivrResponse.appendItem("ERRORCODE",errorCode);
			ivrResponse.appendItem("USRACCTNO",userAccNo);
			ivrResponse.appendItem("PAYMENTVALUE",IVRUtil.getIVRAmountWithDecimalPoint(paymentVal));
			ivrResponse.appendItem("PROMOTIONAMT",IVRUtil.getIVRAmountWithDecimalPoint(promotionAmt));
			ivrResponse.appendItem("CHARGEAMT",IVRUtil.getIVRAmountWithDecimalPoint(chargeAmount));
			ivrResponse.appendItem("TRANSID",transId);
			ivrResponse.appendItem("ACCTBAL",IVRUtil.getIVRAmountWithDecimalPoint(acctBal));
			ivrResponse.setHeaders(channelId,messageId,"22");
		}//end: try
		catch(Exception exp )
		{
			exp.printStackTrace();
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"22");
			Log.error(Utilities.getStackTraceAsString(exp)+ "\n" + "IVRInterface::IVR2122PayAccountMessage.processRequest()");
		}
		return ivrResponse;
	}
}
