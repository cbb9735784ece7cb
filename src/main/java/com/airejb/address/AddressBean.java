package com.airejb.address;

/** Address bean: no caller uses a method of it, so it has none. */
public class AddressBean implements Address {
}
