/*
 * Declares the operations CreditCardInfoBean offers on a customer's credit cards, debit cards and
 * direct debits: reading by customer with an optional number, inserting and updating each kind,
 * and clearing the current (primary) entry.
 */
package com.airejb.creditcardinfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import com.bravoro.objects.CreditCardInfoSer;

/**
 * Remote interface of the CreditCardInfo bean, implemented by CreditCardInfoBean.
 */
public interface CreditCardInfo {

	Hashtable getCreditCardTypes();

	CreditCardInfoSer viewCreditCardInfo(String subId, String cardNumber);

	CreditCardInfoSer viewDebitCardInfo(String subId, String cardNumber);

	ArrayList getDefaultCreditCard(String subId);

	ArrayList viewCreditCardInfo(String subId);

	Vector viewDebitCardInfo(String subId);

	boolean creatingCreditCardInfo(CreditCardInfoSer creditCardInfoSer);

	boolean resetCreditCardDetails(CreditCardInfoSer creditCardInfoSer);

	boolean setDeditCardInfo(CreditCardInfoSer debitCardInfoSer);

	boolean resetDebitCardDetails(CreditCardInfoSer debitCardInfoSer);

	/**
	 * Inserts the direct debit, and falls back to an update when the customer already holds that
	 * account number.
	 */
	boolean setDirectDebit(CreditCardInfoSer directDebitSer);

	Vector getDirectDebitInfo(String subId, String acctNbr, String acctFlag);

	String unsetPaymentMethod(String customerId, String payAcctNbr, String payTypeId);
}
