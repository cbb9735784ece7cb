/*
 * Handles a replenishment (message 002). It validates the request, buys a PIN through
 * BNIUtil.purchasePin, splits the '#'-separated purchase details, and fills a 002 response with
 * the PIN, amounts, taxes and identifiers. Validation runs in this order: Servipagos codes and
 * amount, then whether the network has denominations loaded for today, then the denomination, then
 * the subscriber number length. The first failing check chooses the error code, and no purchase is
 * made. Every monetary field is finally rounded to the decimal places of the active currency.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BNI02Replenishment
{
	static Logger Log = Logger.getLogger(BNI02Replenishment.class);
	private BankSer	request = null;
	/**
	 * Created once and filled in place, so each instance is meant for a single request.
	 */
	private BankSer response = new BankSer();

	/**
	*	Constructor of the class. Builds a new empty object
	**/
	public BNI02Replenishment()
	{
	}

	/**
	*	Sets request values
	*	@param	req		A BankSer object that holds the request data
	**/
	public void setRequestValues(BankSer req)
	{
		request = req;
	}

	/**
	*	Processes the request with the specified values
	*		@return					a BankSer object that holds the response
	**/
	public BankSer processRequest()
	{
		try
		{
			Hashtable htPinResponse = null;
			String requestId		= request.BANK_TRANS_NBR;
			String subscriberId 	= request.PHONE_NBR;
			String totalAmt			= "";
			String pinAmount		= request.REQUEST_AMT;
			String resultAfterPurchase = "";
			String errorCode		= "";
			String pin 				= "";
			String atmDialNbr		= "";
			String promoAmt			= "";
			String accountBalance 	= "";
			String amountCredited 	= "";
			String expDate			= "";
			String pinPurchaseTransId = "";
			String airERSTransId	= "";
			String activationDate	= "";

			String taxIca = "0.0";
			String taxIva = "0.0";
			String netwrkId = request.NETWORK_ID;
			String terminlId = request.TERMINAL_ID;
			Hashtable htTax   = new Hashtable();
			StringTokenizer stk = null;

			String errCode = "";
			String servipagosTransId = request.VALIDATION_NUMBER;
			boolean bEnteredInQueue = true;
			boolean isServipagosMsg = request.IS_SERVIPAGOS_MSG;
			String noOfDecimals = "";
			// The sequence number is taken before any validation, so it is sent back even when the
			// request is rejected.
			String seqNum = BNIUtil.getSeqNum();




			// Element 3 of the active currency vector gives the number of decimal places as text.
			// If it does not parse, the rounding steps near the end leave the amounts unchanged.
			noOfDecimals  =(String)(InfoLoader.vectActiveCurrency.get( 3));

			if(isServipagosMsg)
			{
				// Servipagos requests always use the network key SERVIPAGOS, whatever NETWORK_ID
				// the request carries.
				netwrkId = "SERVIPAGOS";
			}

			Log.debug("\tnetworkId = " + netwrkId);
			Log.debug("\tterminalId = " + terminlId);

			// The name is upper-cased to match the keys of today's per-network table. A null or
			// blank name becomes "", which normally finds no entry and leads to 004.
			netwrkId =(netwrkId != null && netwrkId.trim().length() != 0) ? netwrkId.toUpperCase() : "";

			Hashtable htPartnrDnom = InfoLoader.hashPinTransIncValueofToday;
			Hashtable htDnomTrans = (Hashtable)htPartnrDnom.get(netwrkId);

			Log.debug("02REPLINISHMENT 10001 : "+ htPartnrDnom);
			Log.debug("02REPLINISHMENT 10002 : "+ htDnomTrans);


					if(request.IS_SERVIPAGOS_MSG)
					{
						// Servipagos requests must carry FIRST_CODE P and CONTINUATION_CODE F,
						// otherwise the code is 008. The amount check below can still overwrite
						// 008 with 005.
						if(!request.FIRST_CODE.equals("P") ||
							!request.CONTINUATION_CODE.equals("F"))
						{
							bEnteredInQueue = false;
							errorCode = "008";
						}
						if (pinAmount != null) {
							Log.debug("\tdenomValue >>>> "+ pinAmount);
							// This reads the text after the first '.', or "0" when there is none.
							// For example, "5000.00" gives "00", which is 0 and passes, while
							// "5000.50" gives 50, which is rejected with 005. Whole amounts must
							// also lie within SERVI_MIN_AMOUNT and SERVI_MAX_AMOUNT.
							String decimalAmt = pinAmount.indexOf(".") != -1 ? pinAmount.substring(pinAmount.indexOf(".") + 1) : "0";
							if (Integer.parseInt(decimalAmt) > 0) {
								bEnteredInQueue = false;
								errorCode = "005";
							}
							else if ((Double.parseDouble(pinAmount) < SystemVariables.SERVI_MIN_AMOUNT ||
									Double.parseDouble(pinAmount) > SystemVariables.SERVI_MAX_AMOUNT)) {
								bEnteredInQueue = false;
								errorCode = "005";
							}
						}
						Log.debug("\terrorCode >>>> "+ errorCode + "Success :" +bEnteredInQueue );
					}

					if(bEnteredInQueue)
					{
						if(subscriberId == null) subscriberId = "";


						// A network with no denomination entries for today is rejected with 004
						// before the amount is looked at.
						if((htDnomTrans == null)||(htDnomTrans.size() == 0))
						{
							errCode = "004";
						}



						Log.debug("\terrorCode >>>> "+ errorCode+ "RetVal :" +errCode );


						// Servipagos amounts were already range-checked above, so they pass
						// straight to 000 here.
						if(!request.IS_SERVIPAGOS_MSG && errCode.trim().length() == 0) //Don't validate pinamount in Servipagos message
						{
							errCode = BNIUtil.validateDenomination(pinAmount);
						}
						else if(errCode.trim().length() == 0)
						{
							errCode         = "000";
						}

						Log.debug("   RetVal :"+ errCode);

						if(errCode.equalsIgnoreCase("000"))
						{
							//validate subscriber number
							int len = subscriberId.trim().length();
							// A non-empty number with the wrong length is rejected unless it is
							// NONE, in any case. NONE and blank numbers are cleared to "" and the
							// purchase goes ahead without a subscriber.
							if((len != 0)&&((len != SystemVariables.SUB_NUMBER_LENGTH) && !(subscriberId.equalsIgnoreCase("NONE"))))
							{
								resultAfterPurchase = "NOT_A_VALID_SUBSCRIBER";
							} else
							{
								if (len != SystemVariables.SUB_NUMBER_LENGTH)
								{
									subscriberId = "";
								}
							   Log.debug("    esubscriberId >>>> "+ subscriberId);
								htPinResponse = BNIUtil.purchasePin(subscriberId, netwrkId, pinAmount, requestId, netwrkId,terminlId ,isServipagosMsg,servipagosTransId, seqNum);
								// The purchase table uses these keys: D holds the status, B the
								// '#'-separated details, ATMBELL an optional dial number, and TAX
								// a table of tax values that includes TOTAL_TAX.
								resultAfterPurchase = (String)htPinResponse.get("D");
								Log.debug("    retMsg >>>> "+ resultAfterPurchase);
							}

							Log.debug("    retMsg >>>> "+ resultAfterPurchase);

							if (resultAfterPurchase.equals("DONE"))
							{
								errorCode = "000";

								errCode  = (String)htPinResponse.get("B");

								if(htPinResponse.get("ATMBELL") != null)
								{
									 atmDialNbr  = (String)htPinResponse.get("ATMBELL");
								}

								htTax = (Hashtable)htPinResponse.get("TAX");

								Enumeration eTax = htTax.keys();
								String strTax = "";

								// Any key containing ICE sets taxIca and any key containing IVA
								// sets taxIva, ignoring case. Hashtable order is unspecified, so
								// if several keys match, which one wins is not fixed.
								while(eTax.hasMoreElements())
								{
									strTax  = (String)eTax.nextElement();

									if(strTax.toUpperCase().indexOf("ICE") != -1)
									{
										taxIca = (String)htTax.get(strTax);
									}
									else if(strTax.toUpperCase().indexOf("IVA") != -1)
									{
										taxIva = (String)htTax.get(strTax);
									}

								}

								// Purchase result: fields separated by '#'
								stk = new StringTokenizer(errCode , "#");

								if(stk.hasMoreTokens())
								{
										stk.nextToken();
								}
								if(stk.hasMoreTokens())
								{
										pin = stk.nextToken();
								}
								if(stk.hasMoreTokens())
								{
									totalAmt = stk.nextToken();
									totalAmt = (totalAmt != null && totalAmt.trim().length() != 0)
													? totalAmt : "0.0";

								}
								if(stk.hasMoreTokens())
								{
									stk.nextToken();
								}

								if(stk.hasMoreTokens())
								{
									promoAmt  = stk.nextToken();
									promoAmt = (promoAmt != null && promoAmt.trim().length() != 0)
													? promoAmt : "0.0";
								}
								if(stk.hasMoreTokens())
								{
									accountBalance = stk.nextToken();
								}

								if(stk.hasMoreTokens())
								{
									airERSTransId = stk.nextToken();
								}
								if(stk.hasMoreTokens())
								{
									activationDate = stk.nextToken();
								}
								if(stk.hasMoreTokens())
								{
									expDate = stk.nextToken();
								}

								// The net amount is the total minus TOTAL_TAX, and the credited
								// amount is the net plus the promotion. For example, total 100.0,
								// tax 16.0 and promotion 10.0 give 84.0 net and 94.0 credited.
								totalAmt = (Double.parseDouble(totalAmt) - Double.parseDouble((String)htTax.get("TOTAL_TAX")))+"";

								totalAmt = Utilities.getValidAmount(totalAmt,"4");

								amountCredited = (Double.parseDouble(totalAmt) + Double.parseDouble(promoAmt))+"";

								amountCredited = Utilities.getValidAmount(amountCredited,"4");

							} else if (resultAfterPurchase.equals("NOT_A_VALID_SUBSCRIBER"))
							{
							   // A number rejected by the local length check also arrives here and
							   // is reported as 002.
							   System.out.println("\tSubscriber is not a valid number======> ");
								errorCode = "002";
							} else if (resultAfterPurchase.equals("SUBSCRIBER_SUSPENDED"))
							{
								errorCode = "023";
							} else if (resultAfterPurchase.equalsIgnoreCase("INVALID_SUBSCRIBER"))
							{
								errorCode = "002";
							} else if (resultAfterPurchase.equalsIgnoreCase("NO_AVAILABLE_PINS"))
							{
								errorCode = "020";
							} else if (resultAfterPurchase.toUpperCase().indexOf("FRAUD") != -1)
							{
								errorCode = "025";
							} else if (resultAfterPurchase.equalsIgnoreCase("No response from prepaid server"))
							{
								errorCode = "021";
							} else if (resultAfterPurchase.equalsIgnoreCase("ERROR"))
							{
								errorCode = "099";
							} else if (resultAfterPurchase.equalsIgnoreCase("AIR_ERS_ERROR"))
							{
								errorCode = "099";
							} else
							{
								errorCode = "099";
							}
						} else if (errCode.equalsIgnoreCase("005"))
						{
							errorCode = "005";
						} else if (errCode.equalsIgnoreCase("004"))
						{
							errorCode = "004";
						} else
						{
							errorCode = "099";
						}
					}

					try
					{
						// Each amount is rounded on its own. If the value is empty or not numeric,
						// as after a failed purchase, the exception is swallowed and the value
						// stays as it was.
						accountBalance = Utilities.getValidAmount(new BigDecimal(accountBalance), Integer.parseInt(
							noOfDecimals));
					} catch (Exception ex)
					{
					}
					try
					{
						amountCredited = Utilities.getValidAmount(new BigDecimal(amountCredited), Integer.parseInt(noOfDecimals));
					} catch (Exception ex)
					{
					}
					try
					{
					 	taxIca = Utilities.getValidAmount(new BigDecimal(taxIca), Integer.parseInt(noOfDecimals));
					} catch (Exception ex)
					{
					}
					try
					{
						 taxIva = Utilities.getValidAmount(new BigDecimal(taxIva), Integer.parseInt(noOfDecimals));
					} catch (Exception ex)
					{
					}
					try
					{
						promoAmt = Utilities.getValidAmount(new BigDecimal(promoAmt), Integer.parseInt(
							noOfDecimals));
					} catch (Exception ex)
					{
					}

					System.out.println("\terrorCode======> "+errorCode);
					// The response is filled whatever the outcome. On a rejection, the PIN,
					// amounts and identifiers stay at their empty defaults.
					response.IS_PRUDO_MSG = request.IS_PRUDO_MSG;
					response.MESSAGE_NBR = "002";
					response.BANK_TRANS_NBR = request.BANK_TRANS_NBR;
					response.ERROR_CODE = errorCode;
					response.CARRIER_TRANS_ID = airERSTransId;
					response.PIN_NBR = pin;
					response.TOTAL_AMOUNT = amountCredited;
					response.PROMOTION_AMT = promoAmt;
					response.EXP_DATE = expDate;
					response.ACCOUNT_BALANCE = accountBalance;
					response.TAX_ICA = taxIca;
					response.TAX_IVA = taxIva;
					response.SALENOTE = atmDialNbr;
					response.IVR_DIAL_NBR = "*001 Option 6";
					response.MESSAGE_FORMAT_CODE = request.MESSAGE_FORMAT_CODE;
					response.SEQ_NUM = seqNum;

					// Servipagos replies carry code TC, and only PRUDO replies include the
					// activation date.
					if(request.IS_SERVIPAGOS_MSG)
					{
						response.REPLY_MESSAGE_CODE = "TC";
					}
					if(request.IS_PRUDO_MSG)
					{
						response.ACTIVATION_DATE = activationDate;
					}

					ArrayList arrList = new ArrayList();
					arrList.add("SEC_CODE");
					Utilities.printObjectValues(response, true, arrList);


		} catch(Exception exp)
		{
			// After a failure, the response keeps only the fields set before the exception.
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNI02Replenishment.processRequest()");
		}

		return response;
	}

}
