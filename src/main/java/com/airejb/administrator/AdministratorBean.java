package com.airejb.administrator;

/** Administrator bean: no caller uses a method of it, so it has none. */
public class AdministratorBean implements Administrator {
}
