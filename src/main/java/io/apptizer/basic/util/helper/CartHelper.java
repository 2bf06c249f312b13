/*
 * Keeps the cart as two Gson JSON lists in private preferences, one list for each line subtype,
 * and works out counts, totals and the cart screen's figures. Every read builds new objects from
 * JSON, so changing a returned item does nothing until a whole list goes back through
 * updateListOfCartItems. That method splits a mixed list by type and overwrites both keys in one
 * apply. getItemCount and getTotal read the stored cart. renderCartView,
 * updateCartViewWithRedeemableItem and removeNonRedeemableCartItems work only on the list the
 * caller passes, so the caller must save any change itself.
 */
package io.apptizer.basic.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.basic.util.helper.dao.CartBundledItem;
import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.basic.util.helper.dao.CartItemVariant;
import io.apptizer.basic.util.helper.dao.CartSingleItem;
import io.apptizer.basic.util.helper.dao.DurationGroup;
import io.apptizer.clermont.app.R;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import listeners.RedeemableItemsListener;
import util.AppUtils;

/**
 * The cart stored on the device: SharedPreferences "cart", single items under "single_items" and
 * bundled items under "bundled_items" (Gson JSON lists).
 */
public class CartHelper {

    /**
     * Reads and writes must use the same key; getItems and updateListOfCartItems both go through
     * this constant.
     */
    private static final String SINGLE_ITEMS = "single_items";
    private static final String BUNDLED_ITEMS = "bundled_items";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("cart", Context.MODE_PRIVATE);
    }

    public static ArrayList<CartSingleItem> getItems(Context context) {
        // With "[]" as the default, a cart that was never saved gives an empty list rather than
        // null.
        String json = preferences(context).getString(SINGLE_ITEMS, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<CartSingleItem>>() {}.getType());
    }

    public static List<CartBundledItem> getBundledItems(Context context) {
        String json = preferences(context).getString(BUNDLED_ITEMS, "[]");
        // The TypeToken names the concrete subclass to build, and the stored JSON carries no type
        // marker, which is why singles and bundles need separate keys.
        return new Gson().fromJson(json, new TypeToken<ArrayList<CartBundledItem>>() {}.getType());
    }

    /** Replaces the stored cart with these items. */
    public static void updateListOfCartItems(Context context, List<CartItem> items) {
        // Each subtype goes to its own key so that getItems and getBundledItems can read it back
        // with a concrete type.
        List<CartSingleItem> singles = new ArrayList<>();
        List<CartBundledItem> bundles = new ArrayList<>();
        for (CartItem item : items) {
            if (item instanceof CartSingleItem) {
                singles.add((CartSingleItem) item);
            } else {
                // Any CartItem that is not a CartSingleItem is cast to CartBundledItem, so another
                // subclass would throw ClassCastException here.
                bundles.add((CartBundledItem) item);
            }
        }
        Gson gson = new Gson();
        // Both keys change in one editor, so an in-memory read never mixes singles from one save
        // with bundles from another; apply updates memory at once and writes to disk in the
        // background.
        preferences(context).edit()
                .putString(SINGLE_ITEMS, gson.toJson(singles))
                .putString(BUNDLED_ITEMS, gson.toJson(bundles))
                .apply();
    }

    /** Units in the cart: the sum of the quantities of all lines. */
    public static int getItemCount(Context context) {
        // Counts units, not lines: a single line with quantity 2 and a bundle with quantity 3 give
        // 5.
        int count = 0;
        for (CartItem item : allItems(context)) {
            count += item.getQuantity();
        }
        return count;
    }

    private static List<CartItem> allItems(Context context) {
        // The singles are copied into a new list so that the bundles can be appended under the
        // common CartItem type.
        List<CartItem> items = new ArrayList<>(getItems(context));
        items.addAll(getBundledItems(context));
        return items;
    }

    private static double sum(List<CartItem> items) {
        double total = 0;
        for (CartItem item : items) {
            // Example: unit price 4.5 times quantity 2 adds 9.0. A single item's unit price
            // already includes its addons, and double sums can carry small rounding error.
            total += item.getUnitPrice() * item.getQuantity();
        }
        return total;
    }

    /** Sum over the stored cart of unit price times quantity, before tax. */
    public static double getTotal(Activity activity) {
        // Reads the saved preferences, so edits held only in memory are not counted.
        return sum(allItems(activity));
    }

    /**
     * Shows the empty state when items is empty; otherwise the list, the tax line and the total
     * (items plus the business's tax percentage).
     */
    public static void renderCartView(Activity activity, View root, List<CartItem> items) {
        // An empty list shows only the empty view, but the tax and total lines below are still
        // set, both to zero.
        boolean empty = items.isEmpty();
        root.findViewById(R.id.cartEmptyView).setVisibility(empty ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.cartContentLayout).setVisibility(empty ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.checkoutBtnArea).setVisibility(empty ? View.GONE : View.VISIBLE);

        BusinessInfo business = BusinessHelper.getBusinessInfo(activity);
        double subtotal = sum(items);
        // taxPercentage is a percentage: a subtotal of 20.0 at 8.5 gives a tax of 1.7 and a
        // displayed total of 21.7. Each amount is passed to AppUtils.formatPriceWithCurrency as
        // String.valueOf of the double.
        double tax = subtotal * business.getTaxPercentage() / 100;
        ((TextView) root.findViewById(R.id.taxView)).setText(activity.getString(R.string.cart_tax_text,
                AppUtils.formatPriceWithCurrency(activity, String.valueOf(tax))));
        ((TextView) root.findViewById(R.id.cartTotalText)).setText(activity.getString(R.string.cart_total_text,
                AppUtils.formatPriceWithCurrency(activity, String.valueOf(subtotal + tax))));
    }

    /**
     * True when no groups are named or configured, or when one of the named duration groups'
     * [startTime, endTime) holds the current time in the given time zone.
     */
    public static boolean getDurationGroupVisibility(List<String> visibilityGroups, List<DurationGroup> durationGroups,
                                                     String timezoneId, Context context) {
        // A null or empty input on either side means no restriction, so the item is shown.
        if (visibilityGroups == null || visibilityGroups.isEmpty() || durationGroups == null || durationGroups.isEmpty()) {
            return true;
        }
        // Only the time of day counts, taken in the zone that BusinessHoursCommonUtil.zoneOf gives
        // for the id.
        LocalTime now = LocalTime.now(BusinessHoursCommonUtil.zoneOf(timezoneId));
        for (DurationGroup group : durationGroups) {
            // Names must match exactly. Example: "lunch" from 11:00 to 14:00 matches at 11:00 but
            // not at 14:00. A span whose end is not after its start, such as 22:00 to 02:00, never
            // matches, and LocalTime.parse throws on text that is not in a form such as 11:00.
            if (visibilityGroups.contains(group.getName())
                    && !now.isBefore(LocalTime.parse(group.getStartTime()))
                    && now.isBefore(LocalTime.parse(group.getEndTime()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the signed-in user's redeemable stamp items (GET /business/{b}/stamps/redeemable-items)
     * off the main thread, adds each one not yet in the list as a redeemable line that costs nothing,
     * then hands the list to the listener on the main thread. An error answer or no connection
     * leaves the list as it is.
     */
    public static void updateCartViewWithRedeemableItem(Context context, View root, List<CartItem> items,
                                                        RedeemableItemsListener listener) {
        // The business id is read when the call is made, not when the subscription runs.
        String url = String.format("/business/%s/stamps/redeemable-items", AppUtils.getBusinessId(context));
        // fromCallable runs the request on an io thread; anything the call throws reaches the
        // error consumer below, which only logs it.
        Single.fromCallable(() -> new RestClient(context).getObjectWithAuthorization(url, AppUtils.getAccessToken(context), CartSingleItem[].class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Any other answer skips the listener entirely and leaves items unchanged.
                    if (answer instanceof CartSingleItem[]) {
                        for (CartSingleItem stamp : (CartSingleItem[]) answer) {
                            // Only redeemable lines with the same product id count as duplicates.
                            // A paid line of the same product does not block the free line, and a
                            // second lookup adds no second copy.
                            if (items.stream().noneMatch(item -> item.isRedeemable() && item.getItemId().equals(stamp.getProductId()))) {
                                // A variant price of 0 with no addons gives a unit price of 0, so
                                // the line adds nothing to sums or tax; the quantity is 1.
                                CartSingleItem line = new CartSingleItem(stamp.getProductId(), stamp.getProductName(),
                                        new CartItemVariant(stamp.getVariant().getTypeSku(), stamp.getVariant().getTypeName(), 0), 1);
                                line.setRedeemable(true);
                                // items is changed in place on the main thread, and the listener
                                // receives that same list instance.
                                items.add(line);
                            }
                        }
                        listener.onRedeemableItemsChanged(items);
                    }
                }, error -> Log.d("CartHelper", "Redeemable stamp items not loaded: " + error.getMessage()));
    }

    /** The redeemable items of the list; each removed item is logged as REMOVE_FROM_CART. */
    public static List<CartItem> removeNonRedeemableCartItems(List<CartItem> items, FirebaseAnalytics analytics,
                                                              Context context) {
        // The result is a new list, and the input list is not changed.
        List<CartItem> kept = new ArrayList<>();
        for (CartItem item : items) {
            if (item.isRedeemable()) {
                kept.add(item);
            } else {
                // One REMOVE_FROM_CART event goes out per removed line; the quantity is sent as a
                // long and the id is the product or bundle id.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, item.getItemId());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getItemName());
                params.putLong(FirebaseAnalytics.Param.QUANTITY, item.getQuantity());
                analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);
            }
        }
        return kept;
    }
}
