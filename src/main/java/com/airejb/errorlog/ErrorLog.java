package com.airejb.errorlog;

/**
 * Remote interface of the ErrorLog bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface ErrorLog {
}
