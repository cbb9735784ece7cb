package com.airejb.subsubscribertype;

/** SubSubscriberType bean: no caller uses a method of it, so it has none. */
public class SubSubscriberTypeBean implements SubSubscriberType {
}
