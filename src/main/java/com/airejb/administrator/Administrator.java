package com.airejb.administrator;

/**
 * Remote interface of the Administrator bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface Administrator {
}
