// Stand-in for the Facebook SDK's AppEventsConstants (com.facebook.appevents), which is not available here:
// the event and parameter names the app uses.
package com.facebook.appevents;

/**
 * Event and parameter names for AppEventsLogger.
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
    public static final String EVENT_PARAM_CONTENT = "fb_content";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
    public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "fb_payment_info_available";
}
