package com.airejb.partnership;

import java.util.Vector;
import com.bravoro.objects.PartnershipSer;

/**
 * Remote interface of the Partnership bean, implemented by PartnershipBean.
 */
public interface Partnership {

	boolean resetPartnerPassword(String partnerId, String oldPwd, String newPwd);

	Vector validate(String userId, String pwd);

	PartnershipSer getPartnerRecord(String partnerId);
}
