/*
 * On create it starts a background load of the business; when that ends, a good result is saved to
 * shared preferences, an empty catalogue cache triggers a category refresh, and the screen named
 * by the sign-in extra is shown. After that, the options menu and the public openCart and
 * onRewardsActionClick calls swap fragments into main_content_layout, each replacing whatever was
 * there. All fragment changes go through showFragment.
 */
package io.apptizer.basic.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import app.fragments.CategoryListFragment;
import app.fragments.FavouritesFragment;
import app.fragments.GroupOrderingFragment;
import app.fragments.MerchantViewFragment;
import app.fragments.MyRewardsFragment;
import app.fragments.NotificationsFragment;
import app.fragments.PreOrderCartFragment;
import app.fragments.PurchaseHistoryFragment;
import app.fragments.RewardsFragment;
import app.task.CategoryRefreshTask;

import cache.CacheRepository;
import cache.CacheRepositoryFactory;

import util.AppUtils;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.util.helper.BusinessCacheDateAccessHelper;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.clermont.app.R;
import io.realm.Realm;

/**
 * The start screen: loads the business from the server, then hosts the app's screens in main_content_layout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Started after setContentView because onPostExecute replaces a fragment in
        // main_content_layout, which that layout provides.
        new BusinessLoadTask().execute("");
    }

    private void showFragment(Fragment fragment) {
        // replace drops the current fragment, so only one screen is hosted at a time; commit is
        // scheduled rather than immediate, and nothing is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_layout, fragment).commit();
    }

    public void openCart() {
        showFragment(PreOrderCartFragment.newInstance());
    }

    public void onRewardsActionClick() {
        showFragment(CategoryListFragment.newInstance());
    }

    /**
     * The extra must equal a SignInTarget's toString(), e.g. SignInTarget.CART.toString() opens
     * the pre-order cart; a null or unknown extra, as on a plain launch, falls through to the
     * category list.
     */
    private Fragment targetScreen(String signInTarget) {
        if (AppUtils.SignInTarget.MY_REWARDS.toString().equals(signInTarget)) {
            return MyRewardsFragment.newInstance();
        } else if (AppUtils.SignInTarget.PURCHASE_HISTORY.toString().equals(signInTarget)) {
            return PurchaseHistoryFragment.newInstance();
        } else if (AppUtils.SignInTarget.CART.toString().equals(signInTarget)) {
            return PreOrderCartFragment.newInstance();
        } else if (AppUtils.SignInTarget.GROUP_ORDERING.toString().equals(signInTarget)) {
            return GroupOrderingFragment.newInstance();
        }
        return CategoryListFragment.newInstance();
    }

    /**
     * The merchant page shows the store-front config MERCHANT_PAGE_URL under the title MERCHANT_PAGE_TITLE.
     */
    private Fragment merchantPage() {
        BusinessInfo business = BusinessHelper.getBusinessInfo(this);
        Bundle args = new Bundle();
        // The arguments are keyed MERCHANT_SETTING_URL and MERCHANT_SETTING_TITLE, which differ
        // from the config names they are looked up by.
        args.putString("MERCHANT_SETTING_URL", BusinessHelper.storeFrontConfig(business, "MERCHANT_PAGE_URL"));
        args.putString("MERCHANT_SETTING_TITLE", BusinessHelper.storeFrontConfig(business, "MERCHANT_PAGE_TITLE"));
        Fragment fragment = MerchantViewFragment.newInstance();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known id swaps in a new fragment instance and returns true; unknown ids are left to
        // the superclass's result.
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            showFragment(CategoryListFragment.newInstance());
        } else if (id == R.id.menu_cart) {
            openCart();
        } else if (id == R.id.menu_purchase_history) {
            showFragment(PurchaseHistoryFragment.newInstance());
        } else if (id == R.id.menu_favourites) {
            showFragment(FavouritesFragment.newInstance());
        } else if (id == R.id.menu_group_ordering) {
            showFragment(GroupOrderingFragment.newInstance());
        } else if (id == R.id.menu_my_rewards) {
            showFragment(MyRewardsFragment.newInstance());
        } else if (id == R.id.menu_rewards) {
            showFragment(RewardsFragment.newInstance());
        } else if (id == R.id.menu_notifications) {
            showFragment(NotificationsFragment.newInstance());
        } else if (id == R.id.menu_merchant_page) {
            showFragment(merchantPage());
        } else if (id == R.id.action_search) {
            // The home screen's search field starts hidden: tapping its icon shows it.
            item.getActionView().setVisibility(View.VISIBLE);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Loads the business, stores it for BusinessHelper, fills an empty catalogue cache once and shows the first screen.
     */
    private class BusinessLoadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            // Any exception, an unreachable server included, ends as null; an error status comes
            // back as an ErrorResponse instead. Both skip the save below.
            try {
                return new RestClient(MainActivity.this).getObject("/business/" + AppUtils.getBusinessId(MainActivity.this), BusinessInfo.class);
            } catch (Exception ex) {
                Log.d("MainActivity", "Loading the business failed: " + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only a parsed BusinessInfo overwrites the saved copy; null or an ErrorResponse keeps
            // whatever was stored before.
            if (result instanceof BusinessInfo) {
                getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                        .putString("business_info", new Gson().toJson(result)).apply();
            }
            // Checked after the save so that a failed load still continues with a business stored
            // on an earlier run; only with none at all does the user get the default error and no
            // screen.
            if (BusinessHelper.getBusinessInfo(MainActivity.this) == null) {
                AppUtils.showDefaultError(MainActivity.this);
                return;
            }
            // The same realm serves the emptiness check and is handed on to CategoryRefreshTask.
            Realm realm = CacheRepositoryFactory.getRealm(MainActivity.this);
            // The refresh runs only when no categories are cached, e.g. on first launch; otherwise
            // the cached categories are left as they are.
            if (new CacheRepository(realm).findBusinessCategories().isEmpty()) {
                new CategoryRefreshTask(MainActivity.this, new BusinessCacheDateAccessHelper(MainActivity.this), realm, null).execute("");
            }
            // The extra is set by SignInActivity; without it the category list is shown.
            showFragment(targetScreen(getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT")));
        }
    }
}
