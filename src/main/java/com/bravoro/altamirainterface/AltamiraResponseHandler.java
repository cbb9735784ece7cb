/*
 * Turns a raw pipe-delimited reply into a Hashtable of named fields, using the service description
 * from the caller to pick the field layout. A blank reply, one without any pipe, or one whose last
 * field starts with ERR_ is handled as an error before the service is checked. Otherwise each
 * known service reads its fields by position with a StringTokenizer and stores them under fixed
 * keys. Each branch puts ERROR_CODE and SUCCESS, with ERROR_CODE left empty when fields were
 * parsed.
 */
package com.bravoro.altamirainterface;

import com.bravoro.common.Utilities;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class AltamiraResponseHandler{
	/**
	 * Used only by the catch block below.
	 */
	static Logger Log = Logger.getLogger(AltamiraResponseHandler.class);
	/**
	 * Callers should test ERROR_CODE first: it is non-empty only for the two error branches. For
	 * example, "T1|Y|150" with ACCOUNT_INQUIRE gives TRANS_ID=T1, SUCCESS=Y, ACCOUNT_INQUIRE=150
	 * and ERROR_CODE="".
	 */
	public static Hashtable parseResponseMsg(String response,String serviceDesc){
		String errorCode = "";
		String transId = "";
		String responseStatus = "";
		String accountBalance = "";		
		String subID = "";
		String returnCode = "";
		String respFlag = "";
		String subType = "";
		String password = "";
		String creationDate = "";
		String subscriberType = "";
		String _vcFecPreactiva = "";
		String _vcFecActiva = "";
		String _subBalance = "";
		String _vcListaICC = "";
		String _subStatus = "";
		String _vcSbEstaPrep = "";
		String _vcEstaRec = "";
		String _vcPerfil = "";
		String _vcNumPUK = "";
		String _vcNumPUK2 = "";
		String _vcDesPrePago = "";
		String _vcDesTipTarjeta = "";
		String _vcDesPerfTarjeta = "";
		String _vcNomZonaOper = "";
		String _vcDesClaseTarjeta = "";
		String _vcDesSubClaseTarjeta = "";
		String _vcFecBaja = "";
		String _pdNumOrden = "";
		String _vcFecEstaPrep = "";
		String _vcCodCelula = "";
		String _vcDesCausbaja = "";
		String _flg_datper = "";
		String _snum_carrier = "";
		String _ldif_prioridad = "";
		String _taxId = "";
		String _cod_perfilabo = "";
		String _fec_perfilabo = "";
		String _cod_perfilsdp = "";
		String _sscod_tecnologia = "";
		String _snum_min = "";
		String _rpr_ret = "";
		String rechargeTrnasId = "";

		// Stays null unless a branch matches, so an unknown serviceDesc returns null. A null
		// serviceDesc also returns null, because equalsIgnoreCase(null) is false.
		Hashtable responseHt = null;
		StringTokenizer strTok = null;
		
		try{
			// A null reply becomes "" so the length check below cannot throw, and trimming stops
			// surrounding whitespace from counting as content.
			response = (response == null ? "" :response.trim());
			// A reply with no pipe cannot carry a transaction id and a value, so it gets the fixed
			// code ERR_ALT_CNF and no TRANS_ID key.
			if((response.length() == 0) || (response.indexOf("|") == -1)){
				responseHt = new Hashtable();
				responseHt.put("ERROR_CODE","ERR_ALT_CNF");
				responseHt.put("SUCCESS","");				
			}else if(response.substring(response.lastIndexOf("|")+1).startsWith("ERR_")){
					// error response: "<transId>|<errorCode>"
					responseHt = new Hashtable();
					// The ERR_ test above looks after the last pipe, but this split uses the first
					// pipe. "T9|ERR_TIMEOUT" gives TRANS_ID=T9 and ERROR_CODE=ERR_TIMEOUT, while
					// "T9|X|ERR_A" gives ERROR_CODE "X|ERR_A".
					transId = response.substring(0,response.indexOf("|")).trim();
					errorCode = response.substring(response.indexOf("|")+1).trim();					
					responseHt.put("TRANS_ID",transId);					
					responseHt.put("ERROR_CODE",errorCode);
					responseHt.put("SUCCESS","");
			}else if("ACCOUNT_INQUIRE".equalsIgnoreCase(serviceDesc)){
				responseHt = new Hashtable();
				// StringTokenizer treats a run of pipes as one delimiter and skips empty fields.
				// So "T1||50" yields T1 then 50, and 50 is stored as SUCCESS, not as the balance.
				// Missing trailing fields keep their "" defaults, and extra fields are ignored.
				strTok = new StringTokenizer(response,"|");
				if(strTok.hasMoreElements())
					transId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					responseStatus = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					accountBalance = ((String)strTok.nextElement()).trim();
				// The balance is stored under a key named after the service itself.
				responseHt.put("TRANS_ID",transId);
				responseHt.put("SUCCESS",responseStatus);	
				responseHt.put("ACCOUNT_INQUIRE",accountBalance);
				responseHt.put("ERROR_CODE","");
			}else if("ADJUST_ACCNT_BAL".equalsIgnoreCase(serviceDesc)){
				responseHt = new Hashtable();
				// Same three-field layout as ACCOUNT_INQUIRE, but the third field goes to
				// RETURN_CODE.
				strTok = new StringTokenizer(response,"|");
				if(strTok.hasMoreElements())
					transId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					respFlag = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					returnCode = ((String)strTok.nextElement()).trim();
				responseHt.put("TRANS_ID",transId);
				responseHt.put("SUCCESS",respFlag);	
				responseHt.put("RETURN_CODE",returnCode);
				responseHt.put("ERROR_CODE","");
			}else if("SUB_DETAILS".equalsIgnoreCase(serviceDesc)){
				responseHt = new Hashtable();
				// Reads up to 33 positional fields: the transaction id, the success flag, then 31
				// subscriber attributes in the fixed order below. Changing the order of these
				// reads changes which value lands under which key.
				strTok = new StringTokenizer(response,"|");
				if(strTok.hasMoreElements())
					transId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					respFlag = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcFecPreactiva = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcFecActiva = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_subBalance = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcListaICC = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_subStatus = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcSbEstaPrep = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcEstaRec = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcPerfil = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcNumPUK = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcNumPUK2 = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesPrePago = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesTipTarjeta = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesPerfTarjeta = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcNomZonaOper = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesClaseTarjeta = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesSubClaseTarjeta = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcFecBaja = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_pdNumOrden = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcFecEstaPrep = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcCodCelula = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_vcDesCausbaja = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_flg_datper = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_snum_carrier = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_ldif_prioridad = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_taxId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_cod_perfilabo = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_fec_perfilabo = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_cod_perfilsdp = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_sscod_tecnologia = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_snum_min = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					_rpr_ret = ((String)strTok.nextElement()).trim();
				// All 33 keys are always put, with "" for any field the reply did not supply, so
				// callers can read any key without a null check.
				responseHt.put("TRANS_ID",transId);
				responseHt.put("SUCCESS",respFlag);
				responseHt.put("VCFECPREACTIVA",_vcFecPreactiva);
				responseHt.put("VCFECACTIVA",_vcFecActiva);
				responseHt.put("SUB_BALANCE",_subBalance);
				responseHt.put("VCLISTAICC",_vcListaICC);
				responseHt.put("SUB_STATUS",_subStatus);
				responseHt.put("VCSBESTAPREP",_vcSbEstaPrep);
				responseHt.put("VCESTAREC",_vcEstaRec);
				responseHt.put("VCPERFIL",_vcPerfil);
				responseHt.put("VCNUMPUK",_vcNumPUK);
				responseHt.put("VCNUMPUK2",_vcNumPUK2);
				responseHt.put("VCDESPREPAGO",_vcDesPrePago);
				responseHt.put("VCDESTIPTARJETA",_vcDesTipTarjeta);
				responseHt.put("VCDESPERFTARJETA",_vcDesPerfTarjeta);
				responseHt.put("VCNOMZONAOPER",_vcNomZonaOper);
				responseHt.put("VCDESCLASETARJETA",_vcDesClaseTarjeta);
				responseHt.put("VCDESSUBCLASETARJETA",_vcDesSubClaseTarjeta);
				responseHt.put("VCFECBAJA",_vcFecBaja);
				responseHt.put("PDNUMORDEN",_pdNumOrden);
				responseHt.put("VCFECESTAPREP",_vcFecEstaPrep);
				responseHt.put("VCCODCELULA",_vcCodCelula);
				responseHt.put("VCDESCAUSBAJA",_vcDesCausbaja);
				responseHt.put("FLG_DATPER",_flg_datper);
				responseHt.put("SNUM_CARRIER",_snum_carrier);
				responseHt.put("LDIF_PRIORIDAD",_ldif_prioridad);
				responseHt.put("TAX_ID",_taxId);
				responseHt.put("COD_PERFILABO",_cod_perfilabo);
				responseHt.put("FEC_PERFILABO",_fec_perfilabo);
				responseHt.put("COD_PERFILSDP",_cod_perfilsdp);
				responseHt.put("SSCOD_TECNOLOGIA",_sscod_tecnologia);
				responseHt.put("SNUM_MIN",_snum_min);
				responseHt.put("RPR_RET",_rpr_ret);
				responseHt.put("ERROR_CODE","");
			}else if("TRANSX_STATUS".equalsIgnoreCase(serviceDesc)){
				responseHt = new Hashtable();
				strTok = new StringTokenizer(response,"|");
				if(strTok.hasMoreElements())
					transId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					respFlag = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					responseStatus = ((String)strTok.nextElement()).trim();
					// Despite the indentation, these puts run unconditionally: the if above
					// controls only the single assignment before them.
					responseHt.put("TRANS_ID",transId);
					responseHt.put("SUCCESS",respFlag);
					responseHt.put("TRANSX_STATUS",responseStatus);
					responseHt.put("ERROR_CODE","");
			}else if("SUBSCRIBER_RECHARGE".equalsIgnoreCase(serviceDesc)){
				responseHt = new Hashtable();
				strTok = new StringTokenizer(response,"|");
				if(strTok.hasMoreElements())
					transId = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					respFlag = ((String)strTok.nextElement()).trim();
				if(strTok.hasMoreElements())
					rechargeTrnasId = ((String)strTok.nextElement()).trim();
					// As in the branch above, these puts do not depend on the preceding if.
					responseHt.put("TRANS_ID",transId);
					responseHt.put("SUCCESS",respFlag);
					responseHt.put("SUBSCRIBER_RECHARGE",rechargeTrnasId);
					responseHt.put("ERROR_CODE","");
			}
		}catch(Exception exp){
			// The exception is logged with its stack trace and not rethrown, so the caller
			// receives null or whatever table was built before the failure.
			Log.error("Exception in  parseResponseMsg(2 args):AltamiraResponseHandler class :: "+ Utilities.getStackTraceAsString(exp));
		}
		// Returns null for an unrecognized service; otherwise a new table built on this call.
		return responseHt;
	}
}
