package com.bravoro.airershiaclient;

/**
 * The <code>HIAErrorCodes</code> class represents set of HIA result codes which
 * are reterived to client.
 *
 */

public class HIAErrorCodes {

  private HIAErrorCodes() {
  }

  public static final String SUCCESS = "0";
        /**
         * HIAConnector detects this code by searching responses for "ERROR: 4099".
         */
        public static final String HIA_INTERNALERROR = "4099";
	/**
	 * A mutable static shared by every caller.
	 */
	public static int intErrorCount=0;

}
