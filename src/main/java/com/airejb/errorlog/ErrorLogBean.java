package com.airejb.errorlog;

/** ErrorLog bean: no caller uses a method of it, so it has none. */
public class ErrorLogBean implements ErrorLog {
}
