package com.airejb.promotion;

/** Promotion bean: no caller uses a method of it, so it has none. */
public class PromotionBean implements Promotion {
}
