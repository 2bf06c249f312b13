/*
 * Static helpers over one private SharedPreferences file and the app's resources. The session
 * account and the chosen rewards campaign are stored as Gson JSON and parsed again on every read.
 * Each getter therefore returns a new object, and changes to it stay unsaved until written back.
 * All token and customer-id getters derive from the stored session account, so replacing it
 * changes them at once. Writes use apply(), which updates the in-memory values immediately and
 * writes to disk in the background.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.apptizer.basic.rest.domain.RewardsCampaign;
import io.apptizer.basic.rest.domain.SessionAccount;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.clermont.app.R;

/**
 * App-wide helpers: the signed-in session, ids, prices, promo code and messages.
 * The session account is kept as Gson JSON in SharedPreferences "app_prefs" under
 * "session_account"; signed out means none is stored.
 */
public class AppUtils {

    public enum DialogType { FAILURE, NONE }

    /** Screen to open after sign-in (extra "SIGN_IN_ACTIVITY_FRAG_INTENT"). */
    public enum SignInTarget { MY_REWARDS, PURCHASE_HISTORY, CART, GROUP_ORDERING }

    /**
     * All four keys live in the same preferences file. The promo code and system user id hold
     * plain strings, and the other two hold JSON.
     */
    private static final String SESSION_ACCOUNT = "session_account";
    private static final String REWARDS_CAMPAIGN = "rewards_campaign";
    private static final String SYSTEM_USER_ID = "system_user_id";
    private static final String PROMO_CODE = "promo_code";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static SessionAccount getSessionAccount(Context context) {
        String json = preferences(context).getString(SESSION_ACCOUNT, null);
        // Returns null when signed out; otherwise Gson builds a new SessionAccount from the stored
        // JSON on every call.
        return json == null ? null : new Gson().fromJson(json, SessionAccount.class);
    }

    public static void saveSessionAccount(Context context, SessionAccount account) {
        preferences(context).edit().putString(SESSION_ACCOUNT, new Gson().toJson(account)).apply();
    }

    /** The session account in a list, or an empty list when signed out. */
    public static List<SessionAccount> getSignedInAccounts(Context context) {
        // Returns a new list on every call, so a caller may change it without touching what is
        // stored. The list never holds more than one account.
        List<SessionAccount> accounts = new ArrayList<>();
        SessionAccount account = getSessionAccount(context);
        if (account != null) {
            accounts.add(account);
        }
        return accounts;
    }

    /** The session account, which carries the rewards enrolment. */
    public static SessionAccount getRewardsProfile(Context context) {
        return getSessionAccount(context);
    }

    /** The stored rewards campaign (key "rewards_campaign"), or null. */
    public static RewardsCampaign getRewardsCampaign(Context context) {
        String json = preferences(context).getString(REWARDS_CAMPAIGN, null);
        return json == null ? null : new Gson().fromJson(json, RewardsCampaign.class);
    }

    public static void saveRewardsCampaign(Context context, RewardsCampaign campaign) {
        preferences(context).edit().putString(REWARDS_CAMPAIGN, new Gson().toJson(campaign)).apply();
    }

    /** Drops the rewards campaign from this order, so checkout goes on without its rules. */
    public static void clearRewards(Activity activity) {
        // Only the campaign key is removed; the session, promo code and system user id stay
        // stored.
        preferences(activity).edit().remove(REWARDS_CAMPAIGN).apply();
    }

    /** The session token, or null when signed out. */
    public static String getAccessToken(Context context) {
        SessionAccount account = getSessionAccount(context);
        return account == null ? null : account.getToken();
    }

    /** The session token, or "" when signed out. */
    public static String getToken(Context context) {
        String token = getAccessToken(context);
        // Built on getAccessToken, so a stored account whose token is null also gives "".
        return token == null ? "" : token;
    }

    /** The session token, or "" when signed out. */
    public static String getUserToken(Context context) {
        return getToken(context);
    }

    /** The signed-in customer's id, or "" when signed out. */
    public static String getCustomerId(Context context) {
        SessionAccount account = getSessionAccount(context);
        // A stored account without a customer id also gives "", so an empty result alone does not
        // tell whether anyone is signed in.
        return account == null || account.getCustomerId() == null ? "" : account.getCustomerId();
    }

    public static void saveUserId(Context context, String userId) {
        preferences(context).edit().putString(SYSTEM_USER_ID, userId).apply();
    }

    public static String getSystemUserId(Context context) {
        // Returns null until saveUserId has stored a value; this id is kept apart from the session
        // account.
        return preferences(context).getString(SYSTEM_USER_ID, null);
    }

    public static String getBusinessId(Context context) {
        // Read from the business_id string resource, so it needs no network access or sign-in.
        return context.getString(R.string.business_id);
    }

    public static String getCurrencySymbol(Context context) {
        return BusinessHelper.getBusinessInfo(context).getCurrency().getSymbol();
    }

    /** "4.5" gives "4.50". */
    public static String formatPrice(String price) {
        // Locale.US keeps a point as the decimal separator whatever the device locale. %.2f
        // rounds, so "4.567" gives "4.57", and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        return String.format(Locale.US, "%.2f", Double.parseDouble(price));
    }

    /** "4.5" gives "$4.50" for a business whose currency symbol is "$". */
    public static String formatPriceWithCurrency(Context context, String price) {
        return getCurrencySymbol(context) + formatPrice(price);
    }

    public static String getPromoCode(Context context) {
        return preferences(context).getString(PROMO_CODE, null);
    }

    public static void savePromoCode(Context context, String promoCode) {
        preferences(context).edit().putString(PROMO_CODE, promoCode).apply();
    }

    public static void clearPromoCode(Context context) {
        preferences(context).edit().remove(PROMO_CODE).apply();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses LENGTH_LONG, where showToast uses LENGTH_SHORT; the error helpers below all go through
     * this method.
     */
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorResponse(Context context, String code) {
        // The code fills the placeholder of the error_with_code string resource.
        showMessage(context.getString(R.string.error_with_code, code), context);
    }

    public static void showDefaultError(Context context) {
        showMessage(context.getString(R.string.default_error), context);
    }

    public static void handleErrorResponse(Activity activity) {
        // The activity serves only as a context, and the same default message appears whatever
        // went wrong.
        showDefaultError(activity);
    }

    /**
     * Shows the message (and the secondary message below it) in a dialog. A FAILURE dialog has an
     * alert icon. The positive button calls listener (when given); both buttons close the dialog.
     */
    public static void showDialog(String title, String message, String secondaryMessage, Context context,
                                  DialogType type, String positiveText, String negativeText,
                                  View.OnClickListener listener) {
        // With a secondary message, the two are joined by one empty line, so they show as two
        // paragraphs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(secondaryMessage == null ? message : message + "\n\n" + secondaryMessage)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (listener != null) {
                        // The dialog passed in is the shown AlertDialog and which is its positive
                        // button id, so the listener receives that Button view.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        if (negativeText != null) {
            // A null click listener still lets the button close the dialog; with no negativeText
            // there is only the positive button.
            builder.setNegativeButton(negativeText, null);
        }
        if (type == DialogType.FAILURE) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.show();
    }
}
