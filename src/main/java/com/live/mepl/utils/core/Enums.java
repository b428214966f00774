package com.live.mepl.utils.core;

/**
 * Intent extra keys and payment sources, passed as their toString() names.
 */
public class Enums {

    public enum INTENT_KEY {
        Title, WebView_Url, Payment_From, BroadCasterList, listPosition
    }

    public enum PAYMENT_FROM {
        Subscription, Gift
    }
}
