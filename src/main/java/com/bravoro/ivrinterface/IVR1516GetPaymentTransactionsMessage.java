/*
 * Answers an IVR request for a subscriber's payment history: SUBNO, FROMDATE and TODATE from the
 * request go to IVRUtil.getCustomerPaymentDetails, and selected entries of the returned list
 * become numbered item groups in the response. setRequestValues must run before processRequest,
 * because it stores the request and creates the empty response that processRequest fills and
 * returns. Any exception turns the reply into an unknown-error response with message type 16.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.PaymentSer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class IVR1516GetPaymentTransactionsMessage
{
	static Logger Log = Logger.getLogger(IVR1516GetPaymentTransactionsMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	public IVR1516GetPaymentTransactionsMessage()
	{
	}

	/**
	 * Required before processRequest. Each call replaces the response, so items from an earlier
	 * request are dropped.
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		this.ivrResponse = new IVRMessage("",2);
	}

	public IVRMessage processRequest()
	{
		try
		{
			int count = 0;
			String subId = "";
			String fromDate = "";
			String toDate = "";
			String errorMsg = "00";
			String successFlag = "S";
			String loyaltyPoints = "";
			ArrayList  transHistAl = null;
			PaymentSer paymentSer = null;

			subId = ivrRequest.getValue("SUBNO");
			toDate = ivrRequest.getValue("TODATE");
			fromDate = ivrRequest.getValue("FROMDATE");

			transHistAl = IVRUtil.getCustomerPaymentDetails(subId, fromDate,toDate);

			// Detail items are gathered here and appended to the response as one block after the
			// summary fields.
			IVRMessage ivrMsgPaymentDetails = new IVRMessage("",2);

			int transHistAlSize;

			if ((transHistAl != null) && (transHistAl.size() > 0))
			{
				transHistAlSize = transHistAl.size();

				// Worked through: a list of 30 reads indices 5 to 24, giving 20 detail groups and
				// error code 48. A list of 3 never enters the loop, so NOOFTRANSACTIONS is 0 and
				// the code stays 00.
				if(transHistAlSize > 25)
				{
					transHistAlSize = 25; // at most 25 entries of the list are read
				}

				for(int index = 5; index < transHistAlSize; index++) // the first 5 entries are skipped
				{
					paymentSer = (PaymentSer)transHistAl.get(index);
					// The groups are numbered from 1 by count, not by index. count only advances
					// for non-null entries, so a null entry leaves no gap in the numbering.
					if(paymentSer != null)
					{
						ivrMsgPaymentDetails.appendItem("PAYMENTTYPE",IVRUtil.getPaymentTypeId(paymentSer.PAYMENT_TYPE_DESCP),count + 1);
						ivrMsgPaymentDetails.appendItem("CARDTYPE",IVRUtil.getCardTypeId(paymentSer.PAYMENT_CARD_TYPE),count + 1);

						// Only the last four characters of the card number are sent. A null
						// number, or one of four characters or fewer, sends an empty string.
						ivrMsgPaymentDetails.appendItem("ACCOUNTNO",(paymentSer.CARD_NUMB != null && paymentSer.CARD_NUMB.length() > 4 ? paymentSer.CARD_NUMB.substring(paymentSer.CARD_NUMB.length() - 4,paymentSer.CARD_NUMB.length()) : "") ,count + 1);

						ivrMsgPaymentDetails.appendItem("DENOMVAL",IVRUtil.getIVRAmountWithDecimalPoint(paymentSer.DENOMINATION_VALUE),count + 1);
						ivrMsgPaymentDetails.appendItem("PROMOTIONVAL",paymentSer.PROMOTION_AMOUNT,count + 1);
						ivrMsgPaymentDetails.appendItem("LOYALTYPOINTS",paymentSer.LOYALTY_POINTS,count + 1);
						ivrMsgPaymentDetails.appendItem("CHARGEAMT",paymentSer.FINAL_AMOUNT,count + 1) ;
						ivrMsgPaymentDetails.appendItem("TRANSDATE",paymentSer.TRANSACTION_DATETIME,count + 1);
						ivrMsgPaymentDetails.appendItem("INITIATOR",paymentSer.REPLENISHMENT_CHANNEL_DESC,count + 1);
						count++;
					}
				}//end:for(int index = 5

				/*
				 * Send an error code back to the IVR if more than
				 * 25 payment transactions have been found.
				*/

				if(transHistAl.size() > 25)
				{
					errorMsg = "48"; // more than 25 transactions found
				}
			}//end:if((transHistAl != null
			else
			{
				// Code 31 covers a null or empty list, and NOOFTRANSACTIONS is then 0.
				errorMsg = "31";
			}

			ivrResponse.appendItem("SUCCESSFLAG",successFlag);
			ivrResponse.appendItem("ERRORCODE",errorMsg);
			ivrResponse.appendItem("SUBNO",ivrRequest.getValue("SUBNO"));
			ivrResponse.appendItem("NOOFTRANSACTIONS",count + "");
			ivrResponse.appendItem(ivrMsgPaymentDetails);
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"16");
		}//end: try
		catch(Exception exp )
		{
			// The response is reset to an unknown-error message that uses the same channel,
			// message ID and type 16 as the normal path.
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"16");
			Log.error(Utilities.getStackTraceAsString(exp)+ "\n" + "IVRInterface::IVR1516GetPaymentTransactionsMessage.processRequest()");
		}

		return ivrResponse;
	}
}
