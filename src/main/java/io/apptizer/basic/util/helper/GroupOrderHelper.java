/*
 * Keeps a single group order as one Gson JSON string in preferences, and every change reads the
 * whole object, changes it and writes it back. addMember and activateOrder both create a new order
 * when none is stored, so either one can start an order. resetGroupOrder removes the key, after
 * which getGroupOrderInfo returns null again.
 */
package io.apptizer.basic.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.apptizer.basic.util.helper.dao.GroupOrderInfo;
import io.apptizer.basic.util.helper.dao.GroupOrderMember;

/**
 * Keeps the group order on the device (SharedPreferences "app_prefs", key "group_order", Gson).
 */
public class GroupOrderHelper {

    private static final String KEY = "group_order";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private static void save(Context context, GroupOrderInfo info) {
        // apply updates the in-memory preferences at once, so a read straight after a save sees
        // the change.
        preferences(context).edit().putString(KEY, new Gson().toJson(info)).apply();
    }

    /** The stored group order, or null when none was started. */
    public static GroupOrderInfo getGroupOrderInfo(Context context) {
        String json = preferences(context).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, GroupOrderInfo.class);
    }

    public static void addMember(Context context, String name) {
        // Names are not checked, so adding the same name twice stores two members.
        GroupOrderInfo info = getGroupOrderInfo(context);
        if (info == null) {
            info = new GroupOrderInfo();
        }
        info.getMembers().add(new GroupOrderMember(name));
        save(context, info);
    }

    public static void activateOrder(Context context) {
        GroupOrderInfo info = getGroupOrderInfo(context);
        if (info == null) {
            info = new GroupOrderInfo();
        }
        // The existing members are kept and only the flag changes; nothing in this class sets it
        // back to false except resetGroupOrder.
        info.setActive(true);
        save(context, info);
    }

    /** Forgets the group order and its members. */
    public static void resetGroupOrder(Context context) {
        preferences(context).edit().remove(KEY).apply();
    }
}
