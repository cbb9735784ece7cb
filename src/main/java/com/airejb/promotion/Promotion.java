package com.airejb.promotion;

/**
 * Remote interface of the Promotion bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface Promotion {
}
