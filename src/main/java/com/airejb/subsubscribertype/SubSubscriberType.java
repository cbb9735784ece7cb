package com.airejb.subsubscribertype;

/**
 * Remote interface of the SubSubscriberType bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface SubSubscriberType {
}
