/*
 * A plain data holder for one transaction's details: public String fields that callers set and
 * read directly, with Java serialization support.
 */
package com.bravoro.common;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one, and
 * copies serialized earlier then fail to load.
 */
public class TransDetails implements Serializable{
    public TransDetails(){
        
    }
    /**
     * Every field starts null until it is assigned.
     */
    public String TRANSACTION_ID;
    public String TRANSACTION_DATE;
    public String TRANSACTION_TIME;
    public String TRANSACTION_FORMAT;
    public String TRANSACTION_TYPE;
    public String BATCHED_TRANSACTION_ID;
    public String TRANSACTION;
    public String PAYMENT_TYPE_ID;
    public String PAYMENT_AMT;
    public String FIN_REF_NO;
    public String MESSAGE_TYPE;
    public String CARDNO;
    public String EXPDATE;
    public String SETTLEMENT_TRANS_ID;
    public String HEX_TRANSACTION;
    public String TAXES;
}
