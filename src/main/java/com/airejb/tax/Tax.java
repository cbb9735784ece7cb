package com.airejb.tax;

/**
 * Remote interface of the Tax bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface Tax {
}
