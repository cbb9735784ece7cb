package com.airejb.tax;

/** Tax bean: no caller uses a method of it, so it has none. */
public class TaxBean implements Tax {
}
