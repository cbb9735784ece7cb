package com.bravoro.ivrinterface;

/**
 * Constants of the IVR client: the texts of the IVR return codes.
 */
public class IVRConstants {

	/**
	 * The text of an IVR error code.
	 */
	public static synchronized String getMessage(String errorCode) {
		if (IVRReturnMessage.getReturnMessage(IVRReturnMessage.NO_ERROR) == null)
			IVRReturnMessage.loadReturnMessages();
		return IVRReturnMessage.getReturnMessage(errorCode);
	}
}
