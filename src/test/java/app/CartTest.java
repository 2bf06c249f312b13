/*
 * Drives the pre-order cart screen of MainActivity under Robolectric. Each test seeds the cart
 * through CartHelper and the business and rewards records in app_prefs, then opens the cart and
 * presses checkout. It then reads the dialog or started activity that results. Several checkout
 * paths finish with the cart reload removing p5, which waitUntilCartLoadDropsInactiveItem polls
 * for, so the cart in such tests holds p5 on purpose.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragments.MyRewardsFragment;
import app.fragments.PreOrderCartFragment;
import io.apptizer.basic.activity.BusinessStoresActivity;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.basic.rest.response.ProductResponse;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.dao.CartBundledItem;
import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.basic.util.helper.dao.CartItemAddon;
import io.apptizer.basic.util.helper.dao.CartItemVariant;
import io.apptizer.basic.util.helper.dao.CartSingleItem;
import io.apptizer.clermont.app.R;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import util.AppUtils;

/** The cart: items, totals, stamp items looked up, reset, and every way checkout can go. */
public class CartTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Removes the first plugin whose id matches and leaves the array unchanged when none does;
     * returning straight after the removal keeps the loop from advancing over the array it just
     * changed.
     */
    private void removePlugin(JsonObject business, String id) {
        JsonArray plugins = business.getAsJsonArray("pluginSummary");
        for (JsonElement plugin : plugins) {
            if (plugin.getAsJsonObject().get("id").getAsString().equals(id)) {
                plugins.remove(plugin);
                return;
            }
        }
    }

    /**
     * Builds a cart line with a single variant named "[base]" at the given SKU and unit price,
     * with no addons.
     */
    private static CartSingleItem item(String productId, String name, String sku, double price, int quantity) {
        return new CartSingleItem(productId, name, new CartItemVariant(sku, "[base]", price), quantity);
    }

    /**
     * Replaces the whole stored cart with exactly these items; with no arguments it stores an
     * empty cart.
     */
    private void putCart(CartItem... items) {
        CartHelper.updateListOfCartItems(context, Arrays.asList(items));
    }

    private void store(String key, String json) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    /**
     * Wraps the given rule objects in a campaign named "c" and stores it as the applied rewards
     * campaign.
     */
    private void storeCampaign(String rules) {
        store("rewards_campaign", "{\"name\":\"c\",\"rewardRules\":[" + rules + "]}");
    }

    /**
     * Waits for the fragment's view as well as its type, because the fragment can be shown before
     * its view exists, and the checkout click needs that view.
     */
    private MainActivity openCart() {
        MainActivity activity = startMain();
        activity.openCart();
        waitFor(() -> shown(activity) instanceof PreOrderCartFragment && shown(activity).getView() != null);
        return activity;
    }

    private static void checkout(MainActivity activity) {
        activity.findViewById(R.id.checkoutBtnArea).performClick();
    }

    /**
     * Returns null both when no dialog was ever shown and when the latest one has been dismissed,
     * so assertNull(dialog()) means the last dialog closed.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void waitUntilCartLoadDropsInactiveItem() {
        waitFor(() -> CartHelper.getItems(context).stream().noneMatch(i -> i.getProductId().equals("p5")));
    }

    @Test
    public void cartListsItemsTaxTotalAndLooksUpStampItemsOnceAndResetKeepsThem() throws Exception {
        storeFrontConfig("STAMP_CART_ENABLED", "true");
        signIn("alice@example.com");
        // The line total is 2 × (4.50 + 2 × 0.50) = 11.00, so the addon price counts once per
        // addon unit and again per item unit.
        CartSingleItem latte = new CartSingleItem("p1", "Latte", new CartItemVariant("p1-l", "Large", 4.5), 2);
        latte.setAddons(List.of(new CartItemAddon("Extra shot", 0.5, 2)));
        putCart(latte, new CartBundledItem("bd1", "Breakfast combo", 6.0, 1));
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_cart);
        // The stamp item arrives later than the stored lines, so the test waits for its name
        // before reading the screen.
        waitFor(() -> texts(activity).contains("Free cappuccino"));
        List<String> texts = texts(activity);
        assertTrue(texts.containsAll(List.of("Latte", "$11.00", "$0.00", "Breakfast combo", "$6.00", "Place order")));
        // The combo adds 6.00 to give 17.00. The expected tax of 1.36 is 8% of that, and 17.00 +
        // 1.36 gives the 18.36 total.
        assertTrue(texts.contains("Tax: $1.36"));
        assertTrue(texts.contains("Total: $18.36"));

        // Resetting the cart keeps only p2, the free cappuccino stamp line. It logs one
        // REMOVE_FROM_CART event for the removed latte.
        shadowOf(activity).clickMenuItem(R.id.action_reset_cart);
        dialog().findViewById(R.id.removeItemButton).performClick();
        assertEquals(List.of("p2"), CartHelper.getItems(context).stream().map(CartSingleItem::getProductId).toList());
        assertTrue(texts(activity).contains("Total: $0.00"));
        // Lets the list rebuild its rows before they are counted.
        settle();
        RecyclerView rows = activity.findViewById(R.id.cartItemList);
        assertEquals(1, rows.getChildCount());
        assertEquals("Free cappuccino", ((TextView) rows.getChildAt(0).findViewById(R.id.cartItemName)).getText().toString());
        assertEquals(1, FirebaseAnalytics.getInstance(context).getLoggedEvents().stream()
                .filter(e -> e.first.equals(FirebaseAnalytics.Event.REMOVE_FROM_CART) && "p1".equals(e.second.getString("item_id"))).count());

        // A trampoline IO scheduler runs the cart's background work on the calling thread, so
        // reopening finishes its load before the asserts. Resetting in finally keeps the override
        // out of later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            open(activity, R.id.menu_cart, PreOrderCartFragment.class);
        } finally {
            RxJavaPlugins.reset();
        }
        // A single cappuccino row after reopening shows the stamp item is not added a second time.
        assertEquals(1, texts(activity).stream().filter("Free cappuccino"::equals).count());
        assertTrue(texts(activity).contains("Total: $0.00"));
    }

    @Test
    public void alcoholWarningThenSignInWhenSignedOut() {
        // With the recommendation plugin gone, checkout skips the recommendations dialog and goes
        // straight to the alcohol check.
        removePlugin(businessInfo(), "Apptizer-Product-Recommendation");
        storeFrontConfig("PurchaseRestrictedAge", "18");
        CartSingleItem beer = item("p9", "Beer", "p9-r", 5, 1);
        beer.setAlcoholicProduct(true);
        putCart(beer);
        MainActivity activity = openCart();
        checkout(activity);
        AlertDialog warning = dialog();
        // The 18 in the message comes from the PurchaseRestrictedAge config set above.
        assertEquals("Your cart holds alcohol. You must be 18 or older to order it.",
                ((TextView) warning.findViewById(R.id.alcoholWarningText)).getText().toString());
        warning.findViewById(R.id.acceptAlcoholProductsButton).performClick();

        // With no one signed in, accepting the warning sends the user to sign in with CART as the
        // return target and finishes MainActivity.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("CART", signIn.getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderAheadMissingShowsErrorNamingPickedOrOwnBusinessLeadingToStores() {
        removePlugin(businessInfo(), "Apptizer-Order-Ahead");
        putCart(item("p1", "Latte", "p1-s", 3.5, 1));
        MainActivity activity = openCart();
        checkout(activity);
        // With no preferred business stored, the message names the app's own business.
        assertEquals("Harbor Coffee is not taking orders ahead right now. Please pick another store.",
                ((TextView) dialog().findViewById(R.id.orderAheadErrorReason)).getText().toString());
        dialog().dismiss();

        // A copy with only the name changed shows that a stored preferred_business takes over the
        // name in the message.
        JsonObject preferred = businessInfo().deepCopy();
        preferred.addProperty("businessName", "Pier Truck");
        store("preferred_business", preferred.toString());
        checkout(activity);
        AlertDialog error = dialog();
        assertEquals("Pier Truck is not taking orders ahead right now. Please pick another store.",
                ((TextView) error.findViewById(R.id.orderAheadErrorReason)).getText().toString());
        // The redirect opens the store list and closes the error dialog.
        error.findViewById(R.id.redirectToStore).performClick();
        Intent stores = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessStoresActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT", stores.getStringExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT"));
        assertNull(dialog());
    }

    @Test
    public void recommendationsDialogSkipsToCartLoad() throws Exception {
        // The fixed time zone makes the hour-based product filtering give the same result on every
        // run.
        businessInfo().addProperty("timezoneId", HomeBannersTest.noonZone());
        signIn("alice@example.com");
        putCart(item("p3", "Green tea", "p3-r", 2.5, 1), item("p5", "Pumpkin muffin", "p5-r", 3.25, 1));
        MainActivity activity = openCart();
        checkout(activity);
        waitFor(() -> dialog() != null);
        // The dialog offers only products not already in the cart.
        String shown = HomeBannersTest.text(dialog().getWindow().getDecorView());
        assertTrue(shown.contains("Goes well with your order"));
        assertTrue(shown.contains("Croissant"));
        assertFalse(shown.contains("Green tea"));
        assertFalse(shown.contains("Pumpkin muffin"));

        dialog().findViewById(R.id.skipRecommendation).performClick();
        waitUntilCartLoadDropsInactiveItem();
        assertEquals("p3", CartHelper.getItems(context).get(0).getProductId());
        // Only the 2.50 green tea is left after p5 is dropped, and 2.50 plus 8% tax gives 2.70.
        assertTrue(texts(activity).contains("Total: $2.70"));
    }

    @Test
    public void campaignTappedInMyRewardsGivesThresholdDialogThatRemovesRewardsOrAddsProducts() throws Exception {
        removePlugin(businessInfo(), "Apptizer-Product-Recommendation");
        signIn("alice@example.com");
        putCart(item("p1", "Latte", "p1-s", 3.5, 2), item("p5", "Pumpkin muffin", "p5-r", 3.25, 1));
        MainActivity activity = startMain();
        open(activity, R.id.menu_my_rewards, MyRewardsFragment.class);
        waitFor(() -> texts(activity).contains("Spend and save"));
        ((RecyclerView) activity.findViewById(R.id.rewardsList)).getChildAt(0).performClick();
        assertEquals("Spend and save applied to your order", ShadowToast.getTextOfLatestToast());
        open(activity, R.id.menu_cart, PreOrderCartFragment.class);
        checkout(activity);
        // Choosing to add more products restarts MainActivity and finishes this one, with the
        // campaign still applied.
        dialog().findViewById(R.id.addMoreProduct).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity second = openCart();
        checkout(second);
        // Removing the reward clears the stored campaign, so the next checkout gets past the
        // threshold check and reaches the cart load.
        dialog().findViewById(R.id.rewardRemoveBtn).performClick();
        assertNull(dialog());
        assertNull(AppUtils.getRewardsCampaign(context));
        checkout(second);
        waitUntilCartLoadDropsInactiveItem();
    }

    @Test
    public void rewardsThresholdsAddUpExactlyAndAnEqualTotalPasses() throws Exception {
        removePlugin(businessInfo(), "Apptizer-Product-Recommendation");
        signIn("alice@example.com");
        // Only the amount-based thresholds count, giving 0.1 + 0.2 = 0.30. If the points rule's
        // 100 were added, the equal total below could not pass.
        storeCampaign("{\"ruleType\":\"AMOUNT_BASED_DISCOUNT_RULE\",\"discountValue\":1.0,\"threshold\":0.1},"
                + "{\"ruleType\":\"POINTS_BASED_RULE\",\"discountValue\":0.0,\"threshold\":100.0},"
                + "{\"ruleType\":\"AMOUNT_BASED_DISCOUNT_RULE\",\"discountValue\":2.0,\"threshold\":0.2}");
        // 2 × 0.145 = 0.29 falls short of 0.30, so checkout shows the threshold dialog.
        putCart(item("p1", "Latte", "p1-s", 0.145, 2));
        MainActivity activity = openCart();
        checkout(activity);
        assertNotNull(dialog().findViewById(R.id.rewardRemoveBtn));
        dialog().dismiss();

        // 2 × 0.15 = 0.30 equals the threshold. In plain double arithmetic 0.1 + 0.2 comes out
        // slightly above 0.3, so passing here needs the thresholds to add up exactly. The
        // zero-quantity p5 adds nothing to the total.
        putCart(item("p1", "Latte", "p1-s", 0.15, 2), item("p5", "Pumpkin muffin", "p5-r", 3.25, 0));
        checkout(activity);
        assertNull(dialog());
        waitUntilCartLoadDropsInactiveItem();
    }

    @Test
    public void filterRecommendationsDropsCartInactiveAndOutOfHoursProducts() {
        businessInfo().addProperty("timezoneId", HomeBannersTest.noonZone());
        putCart(item("p1", "Latte", "p1-l", 4.5, 1));
        MainActivity activity = openCart();
        PreOrderCartFragment cart = (PreOrderCartFragment) shown(activity);
        List<ProductResponse> kept = cart.filterRecommendations(products());
        // Inactive p5 and breakfast-only p4b are dropped. Only one p1 survives, because the cart
        // holds SKU p1-l and the product SKU P1-L is matched without regard to case.
        assertEquals(List.of("p1", "p4"), kept.stream().map(ProductResponse::getProductId).toList());

        putCart();
        kept = cart.filterRecommendations(products());
        // With an empty cart, both p1 variants are kept.
        assertEquals(List.of("p1", "p1", "p4"), kept.stream().map(ProductResponse::getProductId).toList());
    }

    /** p1 in its small and large variants, inactive p5, breakfast-only p4b and lunch-only p4. */
    private List<ProductResponse> products() {
        String json = "[" + product("p1", "p1-S", true, "") + "," + product("p1", "P1-L", true, "") + ","
                + product("p5", "p5-r", false, "") + "," + product("p4b", "p4-b", true, "\"Breakfast\"") + ","
                + product("p4", "p4-r", true, "\"Lunch\"") + "]";
        // Wrapping the result in an ArrayList gives filterRecommendations a resizable list.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ProductResponse[].class)));
    }

    /**
     * groups is inserted raw into disabledGroups, so an empty string gives an empty array and
     * callers pass quoted names.
     */
    private static String product(String id, String sku, boolean active, String groups) {
        return "{\"productId\":\"" + id + "\",\"activeForOrderAhead\":" + active + ",\"variants\":{\"types\":[{\"sku\":\""
                + sku + "\",\"price\":1.0,\"disabledGroups\":[" + groups + "]}]}}";
    }
}
