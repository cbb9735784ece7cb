package com.airejb.airmanage;

/**
 * Home of the AirManage bean, bound in JNDI as "com.airejb.airmanage".
 */
public interface AirManageHome {

	AirManageRemote create();
}
