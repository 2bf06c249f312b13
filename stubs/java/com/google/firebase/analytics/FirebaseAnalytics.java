// Stand-in for Google's Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which is not
// available here: it keeps the logged events in memory, in order, instead of sending them; tests read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per process; each logEvent adds (name, parameters) to getLoggedEvents().
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * The context is not read, whereas the real getInstance uses it to set up analytics on first
     * call.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Events are appended with no check of name or parameters, which the real logEvent validates
     * before sending.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new Pair<>(name, params));
    }

    public List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }

    /** Parameter names the app puts in its event bundles. */
    public static class Param {
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String ITEMS = "items";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_VARIANT = "item_variant";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SHIPPING = "shipping";
        public static final String TAX = "tax";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    /** Event names the app logs. */
    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String PURCHASE = "purchase";
        public static final String REMOVE_FROM_CART = "remove_from_cart";
    }
}
