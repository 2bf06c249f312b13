/*
 * Checks BusinessHelper's flag readers against a business record written to the app_prefs shared
 * preferences under business_info, which the helpers read from. The one test runs three rounds
 * over a single JsonObject taken from the fake server's b1 data. First the record is used as
 * served. Then its store-front configs are edited and one plugin is dropped. Finally its configs
 * and plugins are removed. Each round rewrites the record with store before any helper is called,
 * so the helpers only ever see the latest write.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.apptizer.basic.rest.domain.PluginSummary;
import io.apptizer.basic.util.helper.BusinessHelper;

/** The business flags the screens rest on: plugins, purchase, rewards naming and analytics switches. */
public class BusinessHelperTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsFollowTheBusinessConfiguration() {
        // This is the live object from the server data, not a copy, so the edits below also change
        // what the fake server holds for b1.
        JsonObject info = server.data().getAsJsonObject("businesses").getAsJsonObject("b1").getAsJsonObject("info");
        store(info);
        List<PluginSummary> plugins = BusinessHelper.getBusinessInfo(context).getPluginSummary();
        // All four plugin flags are read from the one plugin summary list parsed out of the stored
        // record, not from the context.
        assertTrue(BusinessHelper.isOrderAheadAppsEnabled(plugins) && BusinessHelper.isFoodTruckBusiness(plugins)
                && BusinessHelper.isAnnouncementsEnabled(plugins) && BusinessHelper.isProductRecommendationEnabled(plugins));
        assertTrue(BusinessHelper.isPurchaseAllowed(context));
        assertTrue(BusinessHelper.isGoogleAnalyticsEnabled(context) && BusinessHelper.isFacebookAnalyticsEnabled(context));
        assertFalse(BusinessHelper.isStampCartEnabledBusiness(context));
        assertEquals("Points", BusinessHelper.getRewardsProviderName(context).get());
        assertEquals("My Points", BusinessHelper.StoreFrontConfigs.getRewardsTabName(context).get());

        JsonArray configs = info.getAsJsonObject("storeFrontConfigurations").getAsJsonArray("configs");
        // Setting the three rewards entries to null makes both Optional getters empty and rewards
        // read as off in the second round.
        setConfig(configs, "REWARDS_ENABLED", null);
        setConfig(configs, "REWARDS_PROVIDER_NAME", null);
        setConfig(configs, "REWARDS_TAB_NAME", null);
        setConfig(configs, "PURCHASE_DISABLED", "TRUE");
        // A value of "yes" is expected to read as disabled at the Facebook check below, so only
        // some spellings count as on.
        setConfig(configs, "FACEBOOK_ANALYTICS_ENABLED", "yes");
        // Dropping the entry at index 3 turns order-ahead off while food-truck stays on, so these
        // two flags depend on different plugin entries.
        info.getAsJsonArray("pluginSummary").remove(3);
        // The edits so far changed only the in-memory JsonObject, so nothing changes for the
        // helpers until the record is stored again.
        store(info);
        plugins = BusinessHelper.getBusinessInfo(context).getPluginSummary();
        assertFalse(BusinessHelper.isOrderAheadAppsEnabled(plugins));
        assertTrue(BusinessHelper.isFoodTruckBusiness(plugins));
        assertFalse(BusinessHelper.isPurchaseAllowed(context));
        assertTrue(BusinessHelper.isGoogleAnalyticsEnabled(context));
        assertFalse(BusinessHelper.isFacebookAnalyticsEnabled(context));
        assertFalse(BusinessHelper.getRewardsProviderName(context).isPresent());
        assertFalse(BusinessHelper.StoreFrontConfigs.getRewardsTabName(context).isPresent());
        assertFalse(BusinessHelper.isRewardsEnabledBusiness(context));

        // Without storeFrontConfigurations there is no PURCHASE_DISABLED entry, so purchase is
        // allowed again while Google analytics reads as off.
        info.remove("storeFrontConfigurations");
        info.remove("pluginSummary");
        store(info);
        assertFalse(BusinessHelper.isOrderAheadAppsEnabled(BusinessHelper.getBusinessInfo(context).getPluginSummary()));
        assertTrue(BusinessHelper.isPurchaseAllowed(context));
        assertFalse(BusinessHelper.isGoogleAnalyticsEnabled(context));
        assertFalse(BusinessHelper.getRewardsProviderName(context).isPresent());
    }

    /** Stores the business as MainActivity does at start. */
    private void store(JsonObject info) {
        // commit writes synchronously, so the record is on disk before the next helper call reads
        // it.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putString("business_info", info.toString()).commit();
    }
}
