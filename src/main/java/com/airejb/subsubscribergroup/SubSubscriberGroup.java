/*
 * Declares the corporate group operations (login check, password change, group creation and
 * employee level creation), each reporting failure through its return value.
 */
package com.airejb.subsubscribergroup;

import java.util.Vector;
import com.bravoro.objects.SubSubscriberGroupSer;

/**
 * Remote interface of the SubSubscriberGroup bean, implemented by SubSubscriberGroupBean.
 */
public interface SubSubscriberGroup {

	/**
	 * The Vector holds one status, INVALID_USER, PASSWD_FAIL or SUCCESS, and is empty when the
	 * check could not run.
	 */
	Vector validate(String groupId, String pwd);

	boolean changeSubGroupPassword(String newPwd, String groupId);

	String setSubscriberGroup(SubSubscriberGroupSer subSubscriberGroupSer);

	/**
	 * Returns "0" when the level is stored, else "error"; commas are stripped from spendLimit
	 * before it is stored.
	 */
	String setEmployeeLevel(String corpGroupId, String empLevel, String descp, String spendLimit);
}
