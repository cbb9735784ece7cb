/*
 * Holds the string constants that AltamiraInterface uses to build requests and read replies. Each
 * request joins its fields with TOKEN_SEPERATOR. After a '#' trailer it adds one of the operation
 * names here. That same name is passed to AltamiraResponseHandler.parseResponseMsg to choose how
 * the reply is parsed. The other groups are field keys, numeric service codes and fixed default
 * request values.
 */
package com.bravoro.altamirainterface;

public class AltParameters {
	
	/**
	 * Goes between every pair of request fields. getValidData only trims a value and does not
	 * remove '|', so a value containing '|' would shift every field after it.
	 */
	public static final String TOKEN_SEPERATOR = "|";
	public static final String RETURN_CODE 			= "RETURN_CODE";
	public static final String SUBSCRIBER_TYPE 		= "SUBSCRIBER_TYPE";
	public static final String PASSCODE			 	= "PASSCODE";
	public static final String CREATION_DATE 		= "CREATION_DATE";
	public static final String SUBSCRIBER_STATUS 	= "SUBSCRIBER_STATUS";
	public static final String COS					= "COS";
	public static final String SUBSCRIBER_ID 		= "SUBSCRIBER_ID";
	public static final String PAYMENT_AMOUNT		= "PAYMENT_AMOUNT";
	public static final String PROMOTION_AMOUNT		= "PROMOTION_AMOUNT";
	/**
	 * When building, sending or parsing a request throws, AltamiraInterface returns a new table
	 * holding only this key, mapped to ALTAMIRA_ERROR. Callers should test for this key instead of
	 * catching an exception.
	 */
	public static final String ERROR_CODE     		= "ERROR_CODE";
	public static final String SUCCESS     			= "SUCCESS";
	public static final String TRANS_ID     		= "TRANS_ID"; 
	/**
	 * ACCOUNT_INQUIRE, ADJUST_ACCNT_BAL, SUB_DETAILS, TRANSX_STATUS and SUBSCRIBER_RECHARGE each
	 * end one request in AltamiraInterface. Each is also the layout argument to the parser in that
	 * same method, so changing one changes both the wire message and the parse.
	 */
	public static final String ACCOUNT_INQUIRE   	= "ACCOUNT_INQUIRE";
	public static final String ADJUST_ACCNT_BAL   	= "ADJUST_ACCNT_BAL";
	public static final String SUB_INQUIRY   		= "SUB_INQUIRY";
	public static final String SUB_DETAILS   		= "SUB_DETAILS";
	public static final String TRANSX_STATUS   		= "TRANSX_STATUS";
	public static final String SUBSCRIBER_RECHARGE  = "SUBSCRIBER_RECHARGE";
	
	//Service types
	public static final String ACCOUNT_INQUIRE_SERV  	= "100";
	/**
	 * Codes are strings and are not listed in numeric order: SUB_RECHARGE is 103, listed after
	 * 105.
	 */
	public static final String ADJUST_ACCNT_BAL_SERV   	= "101";
	public static final String SUB_DETAILS_SERV   		= "102";
	public static final String TRANS_OPERAT_STATUS   	= "105";
	public static final String SUB_RECHARGE    			= "103";
	
	// Fetch Details utilties
	public static final String VCFECPREACTIVA	 	= "VCFECPREACTIVA";
	public static final String VCFECACTIVA 		= "VCFECACTIVA";
	public static final String SUB_BALANCE 		= "SUB_BALANCE";
	public static final String VCLISTAICC 		= "VCLISTAICC";
	public static final String SUB_STATUS 		= "SUB_STATUS"; 	// subscriber status
	public static final String VCSBESTAPREP 		= "VCSBESTAPREP";
	public static final String VCESTAREC 			= "VCESTAREC";
	public static final String VCPERFIL 			= "VCPERFIL";
	public static final String VCNUMPUK 			= "VCNUMPUK";
	public static final String VCNUMPUK2 			= "VCNUMPUK2";
	public static final String VCDESPREPAGO 		= "VCDESPREPAGO";
	public static final String VCDESTIPTARJETA 	= "VCDESTIPTARJETA";
	public static final String VCDESPERFTARJETA 	= "VCDESPERFTARJETA";
	public static final String VCNOMZONAOPER 		= "VCNOMZONAOPER";
	public static final String VCDESCLASETARJETA 	= "VCDESCLASETARJETA";
	public static final String VCDESSUBCLASETARJETA = "VCDESSUBCLASETARJETA";
	public static final String VCFECBAJA 			= "VCFECBAJA";
	public static final String PDNUMORDEN 		= "PDNUMORDEN";
	public static final String VCFECESTAPREP 		= "VCFECESTAPREP";
	public static final String VCCODCELULA			= "VCCODCELULA";
	public static final String VCDESCAUSBAJA 		= "VCDESCAUSBAJA";
	public static final String FLG_DATPER			= "FLG_DATPER";
	public static final String	SNUM_CARRIER		= "SNUM_CARRIER";
	public static final String  LDIF_PRIORIDAD		= "LDIF_PRIORIDAD";
	public static final String TAX_ID				= "TAX_ID";
	public static final String COD_PERFILABO		= "COD_PERFILABO";
	public static final String FEC_PERFILABO		= "FEC_PERFILABO";
	public static final String COD_PERFILSDP		= "COD_PERFILSDP";
	public static final String SSCOD_TECNOLOGIA	= "SSCOD_TECNOLOGIA";
	public static final String SNUM_MIN			= "SNUM_MIN";
	public static final String	RPR_RET				= "RPR_RET";
	
	public static final String N_REGS  = "1";
	public static final String ULT_REG  = "-1";
	/**
	 * A single blank is the same placeholder that getValidData writes for a null or empty string
	 * field, so this default and a missing value look the same on the wire.
	 */
	public static final   String CREATED_DATE = " ";
	public static final  String END_DATE = " ";
	public static final  String NO_ICC = " ";
	public static final  String PAY_AMOUNT = "6";
	public static final  String STACK_MARKET_CODE = "1";
	public static final  String NO_OF_DAYS = " ";
	public static final  String OPER_MODE = "00";
	public static final  String OPER_USER = "PPGA";
	public static final  String CONCERN_FLAG = "I";
	public static final  String RECHARGE_TYPE = "O";
	public static final  String SUB_TYPE = "1";
	
}
