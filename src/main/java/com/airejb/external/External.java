package com.airejb.external;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;
import com.bravoro.objects.ExtSer;
import com.bravoro.objects.FraudManagementSer;
import com.bravoro.objects.TransDet;

/**
 * Remote interface of the External bean, implemented by ExternalBean.
 */
public interface External {

	/**
	 * Pays, assigns a PIN and tops up; keys "D" (status), "B" ('#'-joined details), "TAX", "ATMBELL".
	 */
	Hashtable setPaymentForPins(TransDet transDet);

	/**
	 * Taxes of a transaction: "TOTAL_TAX", "IVA", "ICE"; con is the caller's open transaction, left open.
	 */
	Hashtable setTransactionTaxes(String transNo, String paymentAmt, Connection con);

	/**
	 * null or "" when the payment passes, else the rejection message.
	 */
	String fraudCheck(FraudManagementSer fraudSer);

	Hashtable transferAmount(String srcAccType, String srcAccNo, String amount, String destAccType, String destAccNo, String channel);

	Vector setNewPayment(ExtSer extSer);

	String cancelPinTransaction(String finInstRefNbr, String phoneNbr, String bankId, String networkId, String carrierTransId, String amount);

	void cancelInterfacePinTransaction(String transId, String finInstRefNbr, String interfaceId, boolean prepaidCallFlag);

	String getPrepaidInterfaceConnectionId(String subId);

	/**
	 * Activates a sold PIN on the subscriber's account: '#'-joined details, else the reason it is refused.
	 */
	String activatePin(String pin, String subId);

	void insertRejectreason(String customerId, String distributorId, String paymentCardType, String custAccntNumb, String paymentTypeId,
			String sq_pinPurTransId, String pinDenominationId, String tempCustomerType, String replenishmentId,
			String errorCode, String payAmount, String errorDesc);
}
