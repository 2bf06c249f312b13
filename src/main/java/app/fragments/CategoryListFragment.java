/*
 * Shows a home screen of product categories and product bundles read from a Realm cache, with
 * theme-dependent announcements, a food-truck banner, order banners and a cart button.
 * onCreateView binds views and reads business settings. Unless purchasing is disabled with a
 * message, it builds both lists and registers Realm change listeners that all funnel into
 * refreshCategories and then populateLists. Search in the action bar queries the same cache into a
 * cursor adapter. While resumed, database update callbacks block the lists until the update ends,
 * and background tasks fetch recent purchases for the banners.
 */
package app.fragments;

import viewhelper.CategoryListViewHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import adapter.SearchSuggestionsAdapter;

import recycler.AnnouncementListAdapter;
import recycler.ProductListAdapter;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import util.AppUtils;
import util.DisplayUtils;
import util.ImageLoader;
import util.ListUtils;
import util.SpacingItemDecoration;

import cache.CacheRepository;
import cache.CacheRepositoryFactory;

import io.apptizer.basic.ApptizerApp;
import io.apptizer.basic.activity.AnnouncementPageActivity;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.ProductDetailActivity;
import io.apptizer.basic.activity.ProductsActivity;
import io.apptizer.basic.activity.StackedAnnouncementActivity;
import io.apptizer.basic.activity.productbundle.ProductBundleActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.AdditionalInfo;
import io.apptizer.basic.rest.domain.CollectionMethod;
import io.apptizer.basic.rest.domain.GeoCoordinates;
import io.apptizer.basic.rest.domain.ProductSummary;
import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.basic.rest.domain.cache.BusinessCategoryCache;
import io.apptizer.basic.rest.domain.cache.CategoryCache;
import io.apptizer.basic.rest.domain.cache.ProductBundleCache;
import io.apptizer.basic.rest.domain.cache.ProductSummaryCache;
import io.apptizer.basic.rest.response.Action;
import io.apptizer.basic.rest.response.Announcement;
import io.apptizer.basic.rest.response.AnnouncementLayout;
import io.apptizer.basic.rest.response.AnnouncementResponse;
import io.apptizer.basic.rest.response.PurchaseHistoryResponse;
import io.apptizer.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.apptizer.basic.util.helper.BusinessCacheDateAccessHelper;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.BusinessHoursCommonUtil;
import io.apptizer.basic.util.helper.BusinessOpenHourHelper;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.clermont.app.R;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import app.task.CategoryRefreshTask;
import app.task.TransactionSyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;

import di.ScreenComponent;

import services.AccountService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.viewbinding.ViewBinding;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

/**
 * Fragment displaying list of product categories
 */
public class CategoryListFragment extends Fragment implements RealmDbUpdateReceiver.TaskCallback {


    /**
     * Shown only while the cart holds items; onResume sets it and cartItemCountView from
     * CartHelper's item count each time the fragment returns to the foreground.
     */
    private FloatingActionButton cartActionFab;
    private TextView cartItemCountView;
    /**
     * Receives the announcement subscription in AnnouncementSubscriber.onSubscribe and is disposed
     * in onDestroy, so an announcement response that arrives later is no longer delivered to the
     * subscriber.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Not assigned anywhere in this class, yet onViewCreated calls getAnnouncements on it, so it
     * relies on the injection performed in onAttach.
     */
    AccountService announcementService;
    /**
     * Theme key produced by themeForDisplayMode: "theme3", "theme2" or the resource default. Only
     * "theme2" binds the announcement views and shows the food-truck banner.
     */
    String displayMode;
    AppBarLayout appBar;
    /**
     * These announcement views and appBar are looked up only in the theme2 branch of onCreateView
     * and stay null in other themes, so any code using them must stay behind a theme2 check.
     */
    ImageCarousel announcementCarousel;
    LinearLayout stackedAnnouncementView;
    LinearLayout announcementExpandView;
    TextView expandAnnouncementButton;
    RecyclerView stackedAnnouncementList;
    /**
     * Full filtered list behind the stacked preview. showStackedAnnouncements stores it, and
     * openStackedAnnouncements serializes all of it, not just the visible two, when the expand
     * button is tapped.
     */
    List<Announcement> announcements;
    ScreenComponent fragmentComponent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button retryButton;
    private CategoryListViewHelper listHelper;
    private LinearLayout trackingMapCard;
    private LinearLayout foodTruckBannerCard;
    private Button viewTruckLocationButton;
    private Button viewOrdersButton;
    private Button foodTruckClosedButton;
    private TextView ongoingOrdersText;
    private TextView foodTruckPrimaryText;
    private TextView foodTruckSecondaryText;
    private ProductListAdapter categoriesAdapter;
    private ProductListAdapter productBundlesAdapter;
    private RecyclerView categoriesRecycler;
    private RecyclerView productBundlesRecycler;
    private LinearLayout categoryLoadingView;
    private LinearLayout purchaseDisabledArea;
    private TextView categoryTitle;
    private TextView productBundleTitle;
    private TextView purchaseDisabledMessage;
    /**
     * Opened in onCreateView and wrapped by cacheRepository; every RealmResults field below comes
     * from it, so they are only usable until onDestroyView closes it.
     */
    private Realm realm;
    private CacheRepository cacheRepository;
    /**
     * Suggestion adapter for the search view. It is created only on the list-building branch of
     * onCreateView and receives a new MatrixCursor on every query change.
     */
    private SimpleCursorAdapter adapter;
    private RealmChangeListener productResultsListener;
    /**
     * Null until the list-building branch of onCreateView runs. From then on it holds the cached
     * product summaries, kept current by productResultsListener.
     */
    private ArrayList<ProductSummaryCache> productSummaries = null;
    /**
     * Applied to both recyclers as the item view cache size, so up to ten off-screen rows stay
     * bound instead of going back to the recycled pool.
     */
    private int cacheSize = 10;
    private BusinessHelper.StoreFrontConfigs storeConfigs;
    private BusinessCacheDateAccessHelper cacheDateHelper;
    /**
     * Compared case-insensitively with "CATEGORY", "ONLY_CATEGORY" and "ONLY_PRODUCT_BUNDLE". It
     * decides which lists are built, their order in arrangeContent, and which caches search reads;
     * any other value shows both lists with bundles first.
     */
    private String displayPriority;
    /**
     * Read once in onCreateView; onCreateOptionsMenu, onResume and updateFoodTruckBanner query
     * BusinessHelper again instead of using this value.
     */
    private boolean purchaseAllowed;
    private View fabView;
    private LinearLayout curbsideBannerLayout;
    private TextView curbsideBannerText;
    /**
     * Set in onCreateView when an order-head config enables the ongoing-orders banner; onResume
     * then starts OngoingOrdersTask.
     */
    private boolean hasOngoingOrders;
    /**
     * True when the business lists at least one delivery provider; onResume then starts
     * DeliveryTrackingTask.
     */
    private boolean hasDeliveryProviders;
    private BusinessOpenHourHelper openHourHelper;
    private BusinessInfo defaultBusiness;
    /**
     * Preferred business, or defaultBusiness when there is none. Open hours, search,
     * announcements, maps and tasks all read this field.
     */
    private BusinessInfo business;
    private LinearLayout linearLayout;
    private LinearLayout homePageMessageLayout;
    private LinearLayout ongoingBannerLayout;
    private TextView homePageMessageText;
    private FrameLayout dbUpdateProgressLayout;
    private LinearLayout categoryMessageLayout;
    private LinearLayout contentLayout;
    private LinearLayout bundleContentLayout;
    private LinearLayout categoryContentLayout;

    /**
     * Turns announcements into JSON for carousel slide headers and the stacked-list intent, and
     * parses the slide headers back when a slide is clicked.
     */
    private final Gson gson = new Gson();
    /**
     * Live query results whose change listeners drive refreshCategories; refreshCategories reads
     * both, so they must be assigned before it runs.
     */
    private RealmResults<BusinessCategoryCache> categoryResults;
    private RealmResults<ProductBundleCache> productBundleResults;
    /**
     * Kept as a field so the query that productResultsListener is attached to stays referenced by
     * the fragment.
     */
    private RealmResults<ProductSummaryCache> productSummaryResults;

    /**
     * Static Constructor
     *
     * @return Instance of this fragment
     */
    public static CategoryListFragment newInstance() {
        // No argument bundle is set; every setting comes from BusinessHelper and the cache when
        // the view is created.
        CategoryListFragment fragment = new CategoryListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the application context to ApptizerApp, so the fragment can only attach inside
        // that application class. It then builds a screen component and injects this fragment.
        fragmentComponent = ((ApptizerApp) context.getApplicationContext()).appComponent.screenComponentBuilder().build();
        fragmentComponent.inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search menu is added only when purchasing is allowed. setupSearch installs the field
        // adapter, which onCreateView creates on that same purchase-allowed path.
        if (BusinessHelper.isPurchaseAllowed(getActivity().getApplicationContext())) {
            inflater.inflate(R.menu.actionabar_action_search, menu);
            setupSearch(menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Loaded first because it is the fallback used when no preferred business exists.
        defaultBusiness = BusinessHelper.getBusinessInfo(getContext());

        // Maps the configured mode to a theme key, e.g. "DOUBLE_COLUMN_VIEW" gives "theme2". The
        // helper then picks the layout resource and binds its views from that key.
        displayMode = themeForDisplayMode(BusinessHelper.categoryPageDisplayMode(getContext()));
        listHelper = new CategoryListViewHelper(displayMode, this);
        // The layout depends on the theme, so some ids looked up below can be absent; that is why
        // ongoingBannerLayout, curbsideBannerLayout, categoryTitle, productBundleTitle and
        // swipeRefreshLayout are null-checked before use.
        View view = inflater.inflate(listHelper.getLayoutResId(), container, false);

        setHasOptionsMenu(true);

        listHelper.bindViews(view);
        if (displayMode.equals("theme2")) {
            announcementCarousel = view.findViewById(R.id.announcementCarouselView);
            // The carousel is registered with the view lifecycle owner, so it follows the view's
            // lifetime rather than the fragment's.
            announcementCarousel.registerLifecycle(getViewLifecycleOwner());
            stackedAnnouncementView = view.findViewById(R.id.stackedAnnouncementView);
            announcementExpandView = view.findViewById(R.id.announcementExpandView);
            expandAnnouncementButton = view.findViewById(R.id.expandAnnouncementButton);
            stackedAnnouncementList = view.findViewById(R.id.stackedAnnouncementList);
            appBar = view.findViewById(R.id.appbar);
            String homeScreenBanner = BusinessHelper.changeHomeScreenBanner(getActivity());
            // Only an empty, non-null banner value hides the app bar; a null value leaves it
            // shown.
            if (homeScreenBanner != null && homeScreenBanner.isEmpty()) {
                appBar.setVisibility(View.GONE);
            }
        }
        displayPriority = BusinessHelper.categoryPageDisplayPriorityValue(getContext());

        business = BusinessHelper.getPreferredBusinessInfo(getContext());
        business = (business == null) ? defaultBusiness : business;

        // Open-hour checks here are fixed to the PICK_UP collection method; the food-truck banner
        // methods pass PICK_UP to the helper again.
        openHourHelper = new BusinessOpenHourHelper(business,  CollectionMethod.PICK_UP.name(), getActivity());

        realm = CacheRepositoryFactory.getRealm(getContext());
        // Search, cache queries and the opening of products all go through this repository and
        // therefore through the same Realm instance.
        cacheRepository = new CacheRepository(realm);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        cartActionFab = view.findViewById(R.id.cartActionFab);
        cartItemCountView = view.findViewById(R.id.cartItemCount);
        retryButton = view.findViewById(R.id.retryBtn);
        categoriesRecycler = view.findViewById(R.id.categories);
        productBundlesRecycler = view.findViewById(R.id.productBundles);
        categoryLoadingView = view.findViewById(R.id.categoryLoadingView);
        purchaseDisabledArea = view.findViewById(R.id.purchaseDisabledMessageArea);
        categoryTitle = view.findViewById(R.id.categoryTitle);
        productBundleTitle = view.findViewById(R.id.productBundleTitle);
        purchaseDisabledMessage = view.findViewById(R.id.purchaseDisabledMessage);
        fabView = view.findViewById(R.id.fabView);
        dbUpdateProgressLayout = view.findViewById(R.id.db_update_progress);
        categoryMessageLayout = view.findViewById(R.id.categoryLayoutMessage);
        contentLayout = view.findViewById(R.id.contentLayout);
        bundleContentLayout = view.findViewById(R.id.bundleContentLayout);
        categoryContentLayout = view.findViewById(R.id.categoryContentLayout);

        foodTruckPrimaryText = view.findViewById(R.id.foodTruckBannerPrimaryText);
        foodTruckSecondaryText = view.findViewById(R.id.foodTruckBannerSecondaryText);
        viewTruckLocationButton = view.findViewById(R.id.view_truck_location_button);
        foodTruckClosedButton = view.findViewById(R.id.food_truck_closed_button);
        ongoingOrdersText=view.findViewById(R.id.ongoingOrders);
        viewOrdersButton=view.findViewById(R.id.view_orders_btn);
        ongoingBannerLayout=view.findViewById(R.id.ongoingBannerLayout);
        // Kept hidden until OngoingOrdersTask finds a non-zero count of active orders and makes it
        // visible.
        if(ongoingBannerLayout!=null){
            ongoingBannerLayout.setVisibility(View.GONE);
        }
        curbsideBannerLayout = view.findViewById(R.id.curbsideBannerMessageLayout);
        curbsideBannerText = view.findViewById(R.id.curbsideBannerMessageText);
        ongoingBannerProductImage = view.findViewById(R.id.ongoingBannerProductImage);
        trackingMapCard = view.findViewById(R.id.trackingMapCard);
        foodTruckBannerCard = view.findViewById(R.id.foodTruckBannerCard);
        homePageMessageLayout = view.findViewById(R.id.homePageMessageLayout);
        homePageMessageText = view.findViewById(R.id.homePageMessageText);
        linearLayout = view.findViewById(R.id.linearLayout);
        // When the home-page banner text is configured as hidden, the whole linearLayout container
        // is removed from the layout with GONE.
        boolean isHiddenHomePageText = BusinessHelper.OrderHeadConfigs.isHomePageBannerTextHidden(getActivity().getApplicationContext());
        if (isHiddenHomePageText) {
            linearLayout.setVisibility(View.GONE);
        }
        Optional<String> message = BusinessHelper.OrderHeadConfigs.getHomePageMessage(getActivity().getApplicationContext());
        // The message is rendered as HTML and shown only when present and non-empty; otherwise
        // homePageMessageLayout keeps its layout-defined visibility.
        if (message.isPresent()) {
            final String messageText = message.get();
            if (!TextUtils.isEmpty(messageText)) {
                homePageMessageLayout.setVisibility(View.VISIBLE);
                homePageMessageText.setText(Html.fromHtml(messageText));
            }
        }
        // Hidden until OngoingOrdersTask finds an active curbside order.
        if (curbsideBannerLayout != null) {
            curbsideBannerLayout.setVisibility(View.GONE);
        }
        // Scans order-head configs for the ongoing-orders switch. The name is compared ignoring
        // case, and the value must equal "true" ignoring case, so "TRUE" enables it and "yes" does
        // not; the loop stops at the first match.
        if (business != null && business.getOrderHeadConfigs() != null && !business.getOrderHeadConfigs().isEmpty()) {
            for (AdditionalInfo config : business.getOrderHeadConfigs()) {
                if (config.getName().equalsIgnoreCase("HomePage.OngoingOrders.Banner.Enabled")
                        && config.getValue().equalsIgnoreCase("true")) {
                    hasOngoingOrders = true;
                    break;
                }
            }
        }

        if (business != null && business.getDeliveryProviders() != null && business.getDeliveryProviders().size() != 0) {
            hasDeliveryProviders = true;
        }

        storeConfigs = new BusinessHelper.StoreFrontConfigs();

        purchaseAllowed = BusinessHelper.isPurchaseAllowed(getContext());

        Optional<String> purchaseDisabledText = storeConfigs.getPurchaseDisabledMessage(getActivity());
        // The lists are replaced by the disabled message only when purchasing is off and a message
        // exists. With purchasing off but no message, the else branch builds the lists as usual.
        if (!purchaseAllowed && purchaseDisabledText.isPresent()) {
            fabView.setVisibility(View.GONE);
            purchaseDisabledArea.setVisibility(View.VISIBLE);
            categoriesRecycler.setVisibility(View.GONE);
            productBundlesRecycler.setVisibility(View.GONE);
            if(categoryTitle!=null)
            categoryTitle.setVisibility(View.GONE);
            if(productBundleTitle!=null)
            productBundleTitle.setVisibility(View.GONE);
            purchaseDisabledMessage.setText(purchaseDisabledText.get());
        } else {
            // Both adapters must exist before registerChangeListeners, because it calls
            // refreshCategories immediately and populateLists writes items into them.
            setupCategoriesRecycler();
            setupProductBundlesRecycler();
            // The root view is passed so the handler can reach the loading view, which lives
            // outside the clicked button.
            retryButton.setOnClickListener(v -> onRetryClicked(view,v));
            registerChangeListeners();
            cartActionFab.setOnClickListener(v -> onCartClicked(v));

            // Must be created before the listener below and loadProductCache add items to it.
            productSummaries = new ArrayList<>();

            productResultsListener = new RealmChangeListener<RealmResults<ProductSummaryCache>>() {
                @Override
                public void onChange(RealmResults<ProductSummaryCache> products) {
                    // An empty change event keeps the previous list; only a non-empty result
                    // replaces the whole list with the new items in query order.
                    if (products.size() > 0){
                        productSummaries.clear();
                        for (ProductSummaryCache product : products) {
                            productSummaries.add(product);
                        }
                    }
                }
            };

            // Runs after productResultsListener is assigned, because loadProductCache attaches
            // that listener to the query.
            loadProductCache();

            // The productID column has no target view in the to array; onSuggestionClick reads it
            // back from the cursor row to decide what to open.
            final String[] from = new String[]{"productName", "productImage", "productID"};
            final int[] to = new int[]{R.id.productName, R.id.productImage};

            // Starts with a null cursor; onQueryTextChange supplies a MatrixCursor on each
            // keystroke through changeCursor.
            adapter = new SearchSuggestionsAdapter(getActivity(), R.layout.product_search_item_results,
                    null,
                    from,
                    to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }

        // Created on both branches because the pull-to-refresh task below needs it regardless of
        // purchase state.
        cacheDateHelper = new BusinessCacheDateAccessHelper(getActivity());

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull starts a new CategoryRefreshTask with the shared Realm and the
                    // refresh layout, passing a one-element array holding an empty string.
                    new CategoryRefreshTask(getContext(), cacheDateHelper, realm, swipeRefreshLayout).execute(new String[]{""});
                }
            });
        }
        // Runs after contentLayout and both section layouts are bound, and reorders the sections
        // by the configured priority.
        arrangeContent(displayPriority);

        if (listHelper.getTheme().equals("theme2")) {
            // The food-truck banner is evaluated only for theme2 layouts and only once per view
            // creation, not on resume.
            updateFoodTruckBanner();
        }
        // the expand button only exists in the theme2 layout
        if (expandAnnouncementButton != null) {
            expandAnnouncementButton.setOnClickListener(v -> onExpandAnnouncementsClicked(v));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy releases the list helper and disposes the announcement subscription;
        // view-bound Realm cleanup happens earlier in onDestroyView.
        listHelper.destroy();
        compositeDisposable.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed from the category query before the Realm is closed, so no change
        // event runs against a closed Realm afterwards.
        closeCategoryResults();
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops database update callbacks while the fragment is not in the foreground; onResume
        // registers them again.
        ApptizerApp.getInstance().setDbUpdateCallback(null);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_home);
        // Both tasks are started on every resume, so the banners and tracking card reflect the
        // latest purchases when the user returns to this screen.
        if (hasOngoingOrders) {
            new OngoingOrdersTask(getContext(), ongoingOrdersText).execute(new String[]{""});
        }
        if (hasDeliveryProviders) {
            new DeliveryTrackingTask(getContext()).execute(new String[]{""});
        }
        // Update callbacks are registered only when purchasing is allowed, matching the case in
        // which the lists are normally built.
        if (BusinessHelper.isPurchaseAllowed(getActivity().getApplicationContext())) {
            ApptizerApp.getInstance().setDbUpdateCallback(this);
        }
        if (cartActionFab != null) {
            int itemCount = CartHelper.getItemCount(getContext());
            // An empty cart hides the button and makes the badge INVISIBLE; with 3 items the
            // button shows and the badge reads "3".
            if (itemCount == 0) {
                cartActionFab.setVisibility(View.GONE);
                cartItemCountView.setVisibility(View.INVISIBLE);
            } else {
                cartActionFab.setVisibility(View.VISIBLE);
                cartItemCountView.setText(String.valueOf(itemCount));
                cartItemCountView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announcements are fetched only for theme2 with the announcements plugin enabled. The
        // request runs on the io scheduler and results return on the main thread because the
        // subscriber changes views.
        if (displayMode.equals("theme2") && BusinessHelper.isAnnouncementsEnabled(business.getPluginSummary())) {
            announcementService
                    .getAnnouncements()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AnnouncementSubscriber());
        }
    }

    /**
     * Fires after Realm reports a change to the category query; the event payload is ignored and
     * refreshCategories re-reads both queries.
     */
    private void onCategoryResultsChanged(RealmResults<BusinessCategoryCache> categoryCaches) {
        Log.i("CategoryListFragment", "Received a realm change event for BusinessCategoryCache data");
        refreshCategories();
    }

    /**
     * Bundle changes also go through refreshCategories, so a change to either query redraws both
     * lists.
     */
    private void onProductBundleResultsChanged(RealmResults<ProductBundleCache> productBundles) {
        refreshCategories();
    }

    private void onExpandAnnouncementsClicked(View v) {
        openStackedAnnouncements();
    }

    /**
     * Shows the loading view, then retries. If the cache is still empty, refreshCategories shows
     * the update progress layout and leaves the loading view visible.
     */
    private void onRetryClicked(View rootView, View sourceView) {
        // The loading view is looked up on the fragment's root view rather than on the clicked
        // button.
        LinearLayout categoryLoadingView = rootView.findViewById(R.id.categoryLoadingView);
        categoryLoadingView.setVisibility(View.VISIBLE);
        refreshCategories();
    }

    /**
     * Casts the host to MainActivity, so the fragment must be hosted by that activity for the cart
     * button to work.
     */
    private void onCartClicked(View sourceView) {
        ((MainActivity) getActivity()).openCart();
    }

    /**
     * Opens the business coordinates in the map app; the same handler logic serves the truck
     * location button.
     */
    private void onDirectionsClicked(View v) {
        openMap(business.getAddressDetails().getGeoCoordinates());
    }

    private void onTruckLocationClicked(View v) {
        openMap(business.getAddressDetails().getGeoCoordinates());
    }

    /**
     * Keeps an announcement only when its business id list contains the current business id.
     */
    private static boolean matchesBusiness(String businessId, Announcement announcement) {
        return announcement.getBusinessIds().contains(businessId);
    }

    /**
     * Shows the removal toast, then clears the stored promo code; the clicked view is not used.
     */
    private void removePromoCode(String promoRemovedToastMsg, View v) {
        AppUtils.showToast(promoRemovedToastMsg, getActivity());
        AppUtils.clearPromoCode(getActivity());
    }

    /**
     * Shows the confirmation toast, then stores the promo code taken from the announcement's
     * call-in action.
     */
    private void applyPromoCode(String promoAppliedToastMsg, String promoCode, View v) {
        AppUtils.showToast(promoAppliedToastMsg, getActivity());
        AppUtils.savePromoCode(getActivity(), promoCode);
    }

    /**
     * An announcement qualifies for this screen only when its channels include ORDER_AHEAD.
     */
    private static boolean isOrderAheadAnnouncement(Announcement announcement) {
        return announcement.getChannels().contains(Announcement.Channel.ORDER_AHEAD);
    }

    private void openMap(GeoCoordinates geoCoordinates) {
        // Missing coordinates show a failure dialog instead of opening a map.
        if (geoCoordinates == null) {
            AppUtils.showDialog(null, getActivity().getResources().getString(R.string.food_truck_location_not_available_msg), null,
                    getActivity(), AppUtils.DialogType.FAILURE, getActivity().getResources().getString(R.string.done_button_text), null, null);
        } else {
            // Builds a geo URI with a labelled pin; latitude 6.9, longitude 79.8 and name Cafe
            // give "geo:6.9,79.8?q=6.9,79.8(Cafe)".
            String uri = String.format("geo:%s,%s?q=%s,%s(%s)", geoCoordinates.getLatitude(), geoCoordinates.getLongitude(),
                    geoCoordinates.getLatitude(), geoCoordinates.getLongitude(), business.getBusinessName());
            Intent mapActionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // The intent is limited to the Google Maps package. resolveActivity returns null when
            // no activity in that package can handle it, and the second failure dialog is shown
            // instead.
            mapActionIntent.setPackage("com.google.android.apps.maps");

            if (mapActionIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(mapActionIntent);
            } else {
                AppUtils.showDialog(null, getActivity().getResources().getString(R.string.google_maps_not_available_text), null,
                        getActivity(), AppUtils.DialogType.FAILURE, getActivity().getResources().getString(R.string.done_button_text), null, null);
            }
        }
    }

    private void closeCategoryResults() {
        // categoryResults stays null when the purchase-disabled branch skipped
        // registerChangeListeners, hence the null check.
        if (categoryResults != null) {
            categoryResults.removeAllChangeListeners();
        }
    }

    private void setupSearch(Menu menu) {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenu = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenu.getActionView();
        // The search action view starts hidden and iconified, with the product search hint as its
        // placeholder.
        searchView.setVisibility(View.GONE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconified(true);
        searchView.setQueryHint(getResources().getString(R.string.product_search_hint));

        AutoCompleteTextView searchTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // A threshold of zero lets the drop-down suggestions appear before any character has been
        // typed.
        searchTextView.setThreshold(0);
        searchTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transparent_background));
        // Uses the field adapter created in onCreateView, so onCreateView must have taken the
        // list-building branch before the menu is built.
        searchView.setSuggestionsAdapter(adapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true consumes selection events, so the SearchView does not rewrite the
                // query when a suggestion is only highlighted.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {

                // This local variable shadows the field, and the cast requires the installed
                // suggestions adapter to be a SearchSuggestionsAdapter.
                final SearchSuggestionsAdapter adapter = (SearchSuggestionsAdapter) searchView.getSuggestionsAdapter();
                Cursor cursor = adapter.getCursor();
                // The position is a row index in the MatrixCursor built by onQueryTextChange,
                // where product rows come before bundle rows.
                cursor.moveToPosition(position);

                //set query string in SearchView
                searchView.setQuery(cursor.getString(cursor.getColumnIndex("productName")), false);

                //start detail activity
                final String id = cursor.getString(cursor.getColumnIndex("productID"));

                // Bundle ids are recognised by their "BDL" prefix, e.g. "BDL42" opens the bundle
                // screen and any other id opens the product detail.
                if (id.startsWith("BDL")) {
                    openProductBundle(id, searchView);
                } else {
                    openProduct(id, searchView);
                }

                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The "_id" column is included because cursor adapters require a column with that
                // name.
                String[] columns = new String[]{"_id", "productName", "productImage", "productID"};
                MatrixCursor cursor = new MatrixCursor(columns);
                // With ONLY_CATEGORY only products are searched, with ONLY_PRODUCT_BUNDLE only
                // bundles, and with any other value products are listed first and bundles after
                // them.
                if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
                    List<ProductSummary> products = cacheRepository.searchProducts(query, business, getActivity());
                    for (int i = 0; i < products.size(); i++) {
                        cursor.addRow(new Object[]{i, products.get(i).getName(), products.get(i).getThumbImage(), products.get(i).getProductId()});
                    }
                }
                if(!displayPriority.equalsIgnoreCase("ONLY_CATEGORY")) {
                    List<ProductBundleCache> bundles = cacheRepository.searchProductBundles(query, business, getActivity());
                    for (int i = 0; i < bundles.size(); i++) {
                        ProductBundleCache bundle = bundles.get(i);
                        // A bundle without images gets a null image column; otherwise the first
                        // image is used as its thumbnail.
                        String url = bundle.getImages().isEmpty() ? null : bundle.getImages().first();
                        cursor.addRow(new Object[]{i, bundle.getName(), url, bundle.getBundleId()});
                    }
                }

                //populate the search suggestions with the matching products and bundles
                adapter.changeCursor(cursor);

                // Returning false leaves the SearchView to continue its default handling of query
                // changes.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE"))
                {
                    List<ProductSummary> products = cacheRepository.searchProducts(s, business, getActivity());
                    for (int i = 0; i < products.size(); i++) {
                        // Opens every item whose name equals the submitted text ignoring case,
                        // e.g. "latte" matches "Latte"; partial matches open nothing, and several
                        // exact matches open several screens.
                        if (products.get(i).getName().toLowerCase().equals(s.toLowerCase()))
                            openProduct(products.get(i).getProductId(), searchView);
                    }
                }
                if(!displayPriority.equalsIgnoreCase("ONLY_CATEGORY"))
                {
                    List<ProductBundleCache> bundles = cacheRepository.searchProductBundles(s, business, getActivity());
                    for (int i = 0; i < bundles.size(); i++) {
                        if (bundles.get(i).getName().toLowerCase().equals(s.toLowerCase()))
                            openProductBundle(bundles.get(i).getBundleId(), searchView);
                    }
                }
                // Returning false lets the SearchView perform its default submit action as well.
                return false;
            }
        });
    }

    private void registerChangeListeners() {
        Log.i("CategoryListFragment", "Added change listener to category results");
        // Both queries are fetched before any listener is attached, and both must be set because
        // refreshCategories reads them together.
        categoryResults = cacheRepository.findBusinessCategories();
        productBundleResults = cacheRepository.findProductBundles();
        categoryResults.addChangeListener((retrievedResults) -> onCategoryResultsChanged(retrievedResults));
        productBundleResults.addChangeListener((retrievedResults) -> onProductBundleResultsChanged(retrievedResults));

        // The lists are filled immediately from whatever is already cached, without waiting for
        // the first change event.
        refreshCategories();
    }

    private void openExternalLink(String link) {
        // External announcement links open in a Custom Tab on top of the host activity.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(link));
    }

    private void openCategoryAnnouncement(Announcement announcement) {
        final String categoryId = announcement.getCallInAction().getCategoryId();
        Intent categoryProductsIntent = new Intent();
        categoryProductsIntent.setClass(getActivity(), ProductsActivity.class);
        categoryProductsIntent.putExtra("CATEGORY_ID_INTENT", categoryId);

        // The category name is added only when the category is found in the cache; otherwise
        // ProductsActivity receives just the id.
        RealmResults<BusinessCategoryCache> cachedCategories = cacheRepository.findBusinessCategoriesById(categoryId);
        if (cachedCategories != null && cachedCategories.size() > 0) {
            categoryProductsIntent.putExtra("CATEGORY_NAME_INTENT", cachedCategories.get(0).getCategory().getName());
        }
        getActivity().startActivity(categoryProductsIntent);
    }

    /**
     * Handles the single announcements response; every callback reaches it on the main thread
     * through observeOn in onViewCreated.
     */
    private class AnnouncementSubscriber implements SingleObserver<AnnouncementResponse> {

        @Override
        public void onError(Throwable error) {
            Log.e("CategoryListFragment", "An error occurred while fetching announcements.", error);
            // On failure both announcement views are hidden, so no empty carousel or list stays on
            // screen.
            hideAnnouncements();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            compositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AnnouncementResponse response) {
            AnnouncementLayout layout = response.getLayout();
            List<Announcement> announcements = response.getAnnouncements();
            List<Announcement> filteredAnnouncements = filterAnnouncements(announcements);
            if (!ListUtils.isEmpty(filteredAnnouncements)) {
                // IMAGE_CAROUSEL shows the carousel; any other layout value shows the stacked
                // list. Nothing is shown when filtering leaves no announcements.
                if (layout == AnnouncementLayout.IMAGE_CAROUSEL) {
                    showCarouselOnly();
                    showCarousel(filteredAnnouncements);
                } else {
                    showStackedOnly();
                    showStackedAnnouncements(filteredAnnouncements);
                }
            } else {
                hideAnnouncements();
            }

        }
    }

    private void showCarousel(List<Announcement> carouselAnnouncements) {
        if (!ListUtils.isEmpty(carouselAnnouncements)) {
            setupCarousel(carouselAnnouncements);
        }
    }

    private void showStackedAnnouncements(List<Announcement> stackedAnnouncements) {
        if (!ListUtils.isEmpty(stackedAnnouncements)) {
            // Stored before trimming so the expand button can open every announcement, not just
            // the preview.
            announcements = stackedAnnouncements;
            int numberStackedItems = stackedAnnouncements.size();
            final List<Announcement> shortStackedList;
            // Up to two announcements are shown inline. With five, the first two by priority are
            // shown and the expand view appears.
            if (numberStackedItems <= 2) {
                shortStackedList = stackedAnnouncements;
                announcementExpandView.setVisibility(View.GONE);
            } else {
                shortStackedList = Stream.of(stackedAnnouncements).limit(2L).toList();

                announcementExpandView.setVisibility(View.VISIBLE);
            }
            setupStackedList(shortStackedList);
        }
    }

    private void openProductBundle(String id, SearchView searchView) {
        ProductBundleCache productBundle = cacheRepository.getProductBundle(id);
        // A null or no longer valid Realm object means the bundle was removed from the cache, so
        // only a toast is shown.
        if (productBundle == null || !productBundle.isValid()) {
            AppUtils.showToast(getString(R.string.realm_db_product_bundle_not_available), getActivity());
        } else {
            Intent productBundleActivity = new Intent(getActivity(), ProductBundleActivity.class);
            productBundleActivity.putExtra("PRODUCT_BUNDLE_ID_INTENT", productBundle.getBundleId());
            productBundleActivity.putExtra("PRODUCT_BUNDLE_NAME_INTENT", productBundle.getName());
            productBundleActivity.putExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT", productBundle.getDescription());
            // NEW_TASK is added because the activity is started through getContext rather than
            // directly from the fragment.
            productBundleActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The query is cleared and the search collapsed before leaving, so the search is
            // closed again when the user comes back.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
            getContext().startActivity(productBundleActivity);
        }
    }

    private void openProduct(String id, SearchView searchView) {
        ProductSummaryCache currentProduct = cacheRepository.getProductSummary(id);
        if (currentProduct == null || !currentProduct.isValid()) {
            AppUtils.showToast(getString(R.string.realm_db_product_not_available), getActivity());
        } else {
            // The summary price is formatted from the lowest price; the raw low and high values
            // are also passed separately below.
            String priceSummary = AppUtils.formatPrice(String.valueOf(currentProduct.getPrice().getLowest()));
            // The product's category supplies the category name and description extras.
            final BusinessCategoryCache category = cacheRepository.getCategoryOfProduct(id);
            Intent detailIntent = new Intent(getContext(), ProductDetailActivity.class);
            detailIntent.putExtra("PRODUCT_ID_INTENT", currentProduct.getProductId());
            detailIntent.putExtra("PRODUCT_NAME_INTENT", currentProduct.getName());
            detailIntent.putExtra("PRODUCT_THUMBNAIL_INTENT", currentProduct.getThumbImage());
            detailIntent.putExtra("CATEGORY_NAME_INTENT", category.getCategory().getName());
            detailIntent.putExtra("PRICE_SUMMARY_INTENT", AppUtils.formatPriceWithCurrency(getContext(), priceSummary));
            detailIntent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", currentProduct.getPrice().getLowest());
            detailIntent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", currentProduct.getPrice().getHighest());
            detailIntent.putExtra("CATEGORY_DESCRIPTION_INTENT", category.getCategory().getDescription());
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
            getContext().startActivity(detailIntent);
        }
    }

    private void refreshCategories() {
        Log.i("CategoryListFragment", "Attempting to load categories from realm data");

        // Both caches empty, e.g. before the first download, shows the update progress layout and
        // leaves the lists untouched.
        if (categoryResults.isEmpty() && productBundleResults.isEmpty()) {
            Log.i("CategoryListFragment", "Business cache data not found.");
            dbUpdateProgressLayout.setVisibility(View.VISIBLE);
        } else {
            Log.i("CategoryListFragment", "Business cache data found. Populating category list");
            dbUpdateProgressLayout.setVisibility(View.GONE);
            categoryLoadingView.setVisibility(View.GONE);
            categoriesRecycler.setVisibility(View.VISIBLE);
            productBundlesRecycler.setVisibility(View.VISIBLE);
            // Only top-level categories are listed; bundles are copied from the live query.
            ArrayList<CategoryCache> categories = getTopCategories();
            List<ProductBundleCache> productBundles = getProductBundles();
            ArrayList<CategoryCache> validCategories = new ArrayList<>();

            for (CategoryCache category : categories) {
                // Each category is kept only if CartHelper reports it visible for its visibility
                // groups, the business duration price groups and the business time zone.
                boolean isVisible = CartHelper.getDurationGroupVisibility(category.getVisibilityGroups(),
                        business.getDurationBasePriceGroups(), business.getTimezoneId(), getContext());
                if (isVisible) {
                    validCategories.add(category);
                }
            }

            populateLists(validCategories, productBundles);
        }
    }

    private void loadProductCache() {
        productSummaryResults = cacheRepository.findProductSummaries();
        productSummaryResults.addChangeListener(productResultsListener);

        if (productSummaryResults != null && productSummaryResults.isLoaded()) {
            for (ProductSummaryCache product : productSummaryResults) {
                productSummaries.add(product);
            }
        }
    }

    private void populateLists(ArrayList<CategoryCache> categories, List<ProductBundleCache> productBundles) {
        categoriesRecycler.setVisibility(View.VISIBLE);
        categoryLoadingView.setVisibility(View.GONE);
        // The category adapter exists only when the priority is not ONLY_PRODUCT_BUNDLE, which
        // matches setupCategoriesRecycler, so this check also guards it from being null.
        if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
            categoriesAdapter.setItems(categories);
            categoriesAdapter.notifyDataSetChanged();
        }
        else {
            categoryContentLayout.setVisibility(View.GONE);
        }
        // The bundle section is shown only when bundles are allowed by the priority and at least
        // one bundle exists; an empty list hides the section.
        if(!displayPriority.equalsIgnoreCase("ONLY_CATEGORY") && !productBundles.isEmpty()) {
            bundleContentLayout.setVisibility(View.VISIBLE);
            productBundlesAdapter.setItems(productBundles);
            productBundlesAdapter.notifyDataSetChanged();
        }
        else {
            bundleContentLayout.setVisibility(View.GONE);
        }
    }

    private void arrangeContent(String  displayPriorityValue) {
        // Both sections are found before removeAllViews, because lookups through contentLayout
        // fail once they are detached.
        LinearLayout bundle = (LinearLayout) contentLayout.findViewById(R.id.bundleContentLayout);
        LinearLayout category = (LinearLayout) contentLayout.findViewById(R.id.categoryContentLayout);
        contentLayout.removeAllViews();
        // "CATEGORY" puts categories first. Every other value, including "ONLY_CATEGORY", puts
        // bundles first, and the section that is not wanted is hidden elsewhere.
        if(displayPriorityValue.equalsIgnoreCase("CATEGORY"))
        {
            contentLayout.addView(category);
            contentLayout.addView(bundle);
        }
        else
        {
            contentLayout.addView(bundle);
            contentLayout.addView(category);
        }
    }

    private List<ProductBundleCache> getProductBundles() {
        // The repository copy is returned, so adapters get a list separate from the live query
        // object.
        return cacheRepository.copyFromRealm(productBundleResults);
    }

    private ArrayList<CategoryCache> getTopCategories() {
        List<BusinessCategoryCache> copiedCaches = cacheRepository.copyFromRealm(categoryResults);
        ArrayList<CategoryCache> topLevelCategories = new ArrayList<>();

        for (BusinessCategoryCache topLevelCategory : copiedCaches) {
            // Top-level means no parent id; with A (no parent) and B (parent A), only A is
            // returned.
            if (topLevelCategory.getCategory().getParentCategoryId() == null) {
                topLevelCategories.add(topLevelCategory.getCategory());
            }
        }
        return topLevelCategories;
    }

    private String  themeForDisplayMode(String displayModeValue) {
        // Matching ignores case: "single_column_view" also gives "theme3", and unknown values fall
        // back to the category_view_theme string resource.
        if (displayModeValue.equalsIgnoreCase("SINGLE_COLUMN_VIEW")) {
            return "theme3";
        } else if (displayModeValue.equalsIgnoreCase("DOUBLE_COLUMN_VIEW")) {
            return "theme2";
        } else {
            return getResources().getString(R.string.category_view_theme);
        }
    }

    private void setupStackedList(List<Announcement> stackedAnnouncements) {
        // The adapter receives only the preview list passed in, at most two items.
        AnnouncementListAdapter announcementAdapter = new AnnouncementListAdapter(getActivity(), stackedAnnouncements);
        stackedAnnouncementList.setLayoutManager(new LinearLayoutManager(getContext()));
        stackedAnnouncementList.setAdapter(announcementAdapter);
        // The 10dp spacing is converted to pixels for the current screen density before the
        // decoration is added.
        int spacingPx = DisplayUtils.dpToPx(10f, getContext());
        stackedAnnouncementList.addItemDecoration(new SpacingItemDecoration(spacingPx));
    }

    private void setupCarousel(List<Announcement> carouselAnnouncements) {
        // Each slide carries its announcement as JSON plus the section name in its headers map,
        // because the click callback only receives the CarouselItem.
        List<CarouselItem> slides = new ArrayList<>();
        for (Announcement carouselAnnouncement : carouselAnnouncements) {
            Map<String, String> data = new HashMap<>();
            data.put("announcement", gson.toJson(carouselAnnouncement));
            data.put("announcement_type", carouselAnnouncement.getSection().name());
            slides.add(new CarouselItem(carouselAnnouncement.getOrderAheadImage(), data));
        }
        announcementCarousel.setCarouselListener(new CarouselListener() {

            @Override
            public ViewBinding onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return null;
            }

            @Override
            public void onBindViewHolder(ViewBinding holder, CarouselItem carouselItem, int position) {
            }

            @Override
            public void onLongClick(int position, CarouselItem carouselItem) {

            }

            @Override
            public void onClick(int position, CarouselItem model) {
                // Slides without headers ignore clicks; otherwise the JSON is parsed back into an
                // Announcement.
                if (model.getHeaders() != null) {
                    String announcementType = model.getHeaders().get("announcement_type");
                    final Announcement announcement = gson.fromJson(model.getHeaders().get("announcement"), Announcement.class);
                    // The section name picks the action: PROMO opens the promo dialog, CATEGORY
                    // its products, NEWS a link or page, PRODUCT one or more products; other names
                    // do nothing.
                    switch (announcementType) {
                        case "PROMO":
                            openPromoAnnouncement(announcement);
                            break;
                        case "CATEGORY":
                            openCategoryAnnouncement(announcement);
                            break;
                        case "NEWS":
                            openNewsAnnouncement(announcement);
                            break;
                        case "PRODUCT":
                            openProductAnnouncement(announcement);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        announcementCarousel.setData(slides);
    }

    /**
     * Runs a fresh category query instead of using categoryResults; onUpdateComplete uses it to
     * reload the category adapter after a database update.
     */
    private ArrayList<CategoryCache> getTopCategoriesFromRealm()
    {
        ArrayList<CategoryCache> topLevelCategories = new ArrayList<>();
        RealmResults<BusinessCategoryCache> businessCategoryCaches = cacheRepository.findBusinessCategories();
        List<BusinessCategoryCache> copiedCaches = cacheRepository.copyFromRealm(businessCategoryCaches);

        for (BusinessCategoryCache topLevelCategory : copiedCaches) {
            if (topLevelCategory.getCategory().getParentCategoryId() == null) {
                topLevelCategories.add(topLevelCategory.getCategory());
            }
        }

        return topLevelCategories;
    }


    private List<Announcement> filterAnnouncements(List<Announcement> source) {
        final String businessId = business.getBusinessId();

        // Keeps active announcements, then those on the ORDER_AHEAD channel for this business, and
        // sorts them by ascending priority, so priorities 3, 1, 2 become 1, 2, 3.
        List<Announcement> activeAnnouncements = Stream.of(source)
                .filter(Announcement::isActive)
                .toList();

        final List<Announcement> orderAheadAnnouncements = Stream.of(activeAnnouncements)
                .filter(CategoryListFragment::isOrderAheadAnnouncement)
                .filter(announcement -> CategoryListFragment.matchesBusiness(businessId, announcement))
                .toList();

        Collections.sort(orderAheadAnnouncements, Comparator.comparingInt(Announcement::getPriority));

        return orderAheadAnnouncements;
    }

    private void openNewsAnnouncement(Announcement announcement) {
        Action callInAction = announcement.getCallInAction();
        // EXTERNAL actions open the news link in a Custom Tab; any other action shows the page
        // content inside the app.
        if (callInAction.getNewsAction() == Action.CallInAction.EXTERNAL) {
            openExternalLink(callInAction.getNewsExternalLink());
        } else {
            openAnnouncementPage(callInAction.getNewsPageContent(), announcement.getTitle());
        }
    }


    /**
     * An OnTouchListener that returns true consumes the event. Passing true therefore blocks both
     * lists from receiving touches, and false hands touches back to them. onUpdateProgress passes
     * true, and the failure and completion paths pass false.
     */
    private void setListsTouchBlocked(boolean blockTouches) {
        // setOnTouchListener replaces any listener set earlier, so the most recent call decides
        // whether touches are blocked.
        categoriesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return blockTouches;
            }
        });
        productBundlesRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return blockTouches;
            }
        });
    }

    private void openAnnouncementPage(String announcementPageContent, String announcementPageTitle) {
        Intent announcementPageIntent = new Intent();
        announcementPageIntent.putExtra("ANNOUNCEMENT_PAGE_CONTENT", announcementPageContent);
        announcementPageIntent.putExtra("ANNOUNCEMENT_PAGE_TITLE", announcementPageTitle);
        announcementPageIntent.setClass(getActivity(), AnnouncementPageActivity.class);
        announcementPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(announcementPageIntent);
    }

    private void openProductsForAnnouncement(List<String> products, String announcementTitle, String announcementDescription) {
        Intent categoryProductsIntent = new Intent();
        categoryProductsIntent.setClass(getActivity(), ProductsActivity.class);
        categoryProductsIntent.putExtra("CATEGORY_NAME_INTENT", announcementTitle);
        // The id list is copied into an ArrayList because putStringArrayListExtra only accepts
        // that type.
        categoryProductsIntent.putStringArrayListExtra("PRODUCT_ID_LIST_INTENT", new ArrayList<>(products));
        categoryProductsIntent.putExtra("ANNOUNCEMENT_PRODUCTS_INTENT", true);
        getActivity().startActivity(categoryProductsIntent);
    }


    private void openProductDetail(String productId) {

        Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
        // The detail screen is told it is not opened from the cart and receives only the product
        // id.
        detailIntent.putExtra("FROM_CART_INTENT",  false);
        detailIntent.putExtra("PRODUCT_ID_INTENT", productId);
        getActivity().startActivity(detailIntent);

    }

    private void openStackedAnnouncements() {
        Intent stackedAnnouncementsIntent = new Intent();
        // Sends the full list stored by showStackedAnnouncements as JSON; it is null until a
        // stacked response arrives.
        stackedAnnouncementsIntent.putExtra("ANNOUNCEMENT_LIST_INTENT", gson.toJson(announcements));
        stackedAnnouncementsIntent.setClass(getActivity(), StackedAnnouncementActivity.class);
        startActivity(stackedAnnouncementsIntent);
    }


    private void openPromoAnnouncement(Announcement announcement) {
        String savedPromoCode = AppUtils.getPromoCode(this.getActivity());
        // A null or empty saved code counts as no promo applied.
        boolean isPromoApplied = savedPromoCode != null && !savedPromoCode.isEmpty();
        String dialogMessage;
        String secondaryDialogMessage = null;
        View.OnClickListener onClickListener;
        String positiveButtonText;
        FragmentActivity activity = getActivity();
        final Action action = announcement.getCallInAction();
        final String title = announcement.getTitle();
        // With a promo already saved, the dialog offers to remove it; otherwise it shows the
        // announcement description and offers to apply the announcement's code.
        if (isPromoApplied) {
            dialogMessage = getActivity().getString(R.string.promo_already_applied_message);
            final String promoRemovedToastMsg = getActivity().getString(R.string.promo_deleted_toast_message);
            onClickListener = (v) -> removePromoCode(promoRemovedToastMsg, v);
            positiveButtonText = "Remove Promo Code";
           } else {
            dialogMessage = announcement.getDescription();
            secondaryDialogMessage = getActivity().getString(R.string.promo_confirm_seconday_message);
            final String promoCode = action.getPromoCode();
            final String promoAppliedToastMsg = getActivity().getString(R.string.promo_saved_toast_message);
            onClickListener = (v) -> applyPromoCode(promoAppliedToastMsg, promoCode, v);
            positiveButtonText = "Apply Promo Code";
        }
        AppUtils.showDialog(title, dialogMessage, secondaryDialogMessage, activity, AppUtils.DialogType.NONE,
                positiveButtonText, "Cancel", onClickListener);
    }

    private void openProductAnnouncement(Announcement announcement) {
        List<String> products = announcement.getCallInAction().getProducts();
        // Exactly one product opens its detail screen; zero or several open a product list titled
        // with the announcement.
        if (products.size() == 1) {
            openProductDetail(products.get(0));
        } else {
            openProductsForAnnouncement(products, announcement.getTitle(), announcement.getDescription());
        }
    }

    private void hideAnnouncements(){
        // Only theme2 binds these views, so these three helpers assume they are called only under
        // that theme.
        announcementCarousel.setVisibility(View.GONE);
        stackedAnnouncementView.setVisibility(View.GONE);
    }

    private void showStackedOnly(){
        announcementCarousel.setVisibility(View.GONE);
        stackedAnnouncementView.setVisibility(View.VISIBLE);
    }

    private void showCarouselOnly(){
        announcementCarousel.setVisibility(View.VISIBLE);
        stackedAnnouncementView.setVisibility(View.GONE);
    }

    private void setupCategoriesRecycler(){
        // When bundles only are shown, the category section is hidden and categoriesAdapter stays
        // null.
        if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
            categoriesRecycler.setItemViewCacheSize(cacheSize);
            categoriesRecycler.setDrawingCacheEnabled(true);
            categoriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The helper may supply no decoration, in which case none is added.
            final RecyclerView.ItemDecoration itemDecor = listHelper.createItemDecoration();

            categoriesRecycler.setLayoutManager(listHelper.createLayoutManager());
            if (itemDecor != null) {
                categoriesRecycler.addItemDecoration(itemDecor);
            }
            categoriesAdapter = listHelper.createCategoryAdapter();

            categoriesRecycler.setAdapter(categoriesAdapter);
        }
        else
        {
            categoryContentLayout.setVisibility(View.GONE);
        }
    }

    private void setupProductBundlesRecycler(){
        // When categories only are shown, the bundle section is hidden and productBundlesAdapter
        // stays null.
        if(!displayPriority.equalsIgnoreCase("ONLY_CATEGORY")) {
            productBundlesRecycler.setItemViewCacheSize(cacheSize);
            productBundlesRecycler.setDrawingCacheEnabled(true);
            productBundlesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            final RecyclerView.ItemDecoration itemDecor = listHelper.createItemDecoration();

            productBundlesRecycler.setLayoutManager(listHelper.createLayoutManager());
            if (itemDecor != null) {
                productBundlesRecycler.addItemDecoration(itemDecor);
            }
            productBundlesAdapter = listHelper.createBundleAdapter();

            productBundlesRecycler.setAdapter(productBundlesAdapter);
        }
        else
        {
            bundleContentLayout.setVisibility(View.GONE);
        }
    }

    private void showTruckOpenHours(int day, int month, int year) {
        // Reuses the pickup open-time text, swaps the pickup helper wording for the banner wording
        // and spells out AM/PM before rendering it as HTML.
        String openMessage = openHourHelper.getBusinessOpenTime(day, month, year, CollectionMethod.PICK_UP.name());
        openMessage = openMessage.replace(getActivity().getResources().getString(R.string.purchase_screen_pickup_helper_text),
                getActivity().getResources().getString(R.string.food_truck_banner_opened_serving_from));
        openMessage = openMessage.replace(BusinessHoursCommonUtil.AM, BusinessHoursCommonUtil.FULL_AM);
        openMessage = openMessage.replace(BusinessHoursCommonUtil.PM, BusinessHoursCommonUtil.FULL_PM);
        foodTruckSecondaryText.setText(Html.fromHtml(openMessage));
    }

    private void showTruckClosedBanner() {
        foodTruckSecondaryText.setText(getActivity().getResources().getString(R.string.food_truck_banner_closed_browse_products_text));
        // The location button is hidden because the truck is not serving now.
        viewTruckLocationButton.setVisibility(View.GONE);
    }

    private void showTruckOpensAt(int day, int month, int year) {
        String openMessage = openHourHelper.getBusinessOpenTime(day, month, year, CollectionMethod.PICK_UP.name());
        // Keeps only the text before the first "to", so "A to B" becomes "A ", which leaves just
        // the opening time.
        openMessage = openMessage.split("to")[0];
        openMessage = openMessage.replace(getActivity().getResources().getString(R.string.purchase_screen_pickup_from_helper_text),
                getActivity().getResources().getString(R.string.food_truck_banner_opening_at_button_text));
        openMessage = openMessage.replace(BusinessHoursCommonUtil.AM, BusinessHoursCommonUtil.FULL_AM);
        openMessage = openMessage.replace(BusinessHoursCommonUtil.PM, BusinessHoursCommonUtil.FULL_PM);

        // The secondary text shows the closed wording, while the opening time moves onto the
        // visible closed button.
        foodTruckSecondaryText.setText(getActivity().getResources().getString(R.string.food_truck_banner_closed_browse_products_text));
        viewTruckLocationButton.setVisibility(View.GONE);
        foodTruckClosedButton.setVisibility(View.VISIBLE);
        foodTruckClosedButton.setText(Html.fromHtml(openMessage));
    }

    private void showTruckClosedStatus(int day, int month, int year, int hour, int minutes) {
        // The primary text switches to the closed wording in the error colour before the two
        // closed variants are chosen.
        foodTruckPrimaryText.setTextColor(getActivity().getResources().getColor(R.color.error_label));
        foodTruckPrimaryText.setText(getActivity().getResources().getString(R.string.food_truck_banner_closed_text));

        // If the truck is open today but not yet open, the opening time is shown; if it is closed
        // all day or already finished, the plain closed banner is shown.
        if (!openHourHelper.isShopClosedToday(day, month, year) && openHourHelper.isFoodTruckYetToOpen(day, month, year, hour, minutes)) {
            showTruckOpensAt(day, month, year);
        } else {
            showTruckClosedBanner();
        }
    }

    private void updateFoodTruckBanner() {
        Optional<String> disabledMessage = storeConfigs.getPurchaseDisabledMessage(getActivity());

        // The banner is hidden for businesses without the food-truck plugin and when purchasing is
        // disabled with a message, matching the purchase-disabled layout.
        if (!BusinessHelper.isFoodTruckBusiness(business.getPluginSummary()) || (!purchaseAllowed && disabledMessage.isPresent())) {
            foodTruckBannerCard.setVisibility(View.GONE);
            return;
        }
        foodTruckBannerCard.setVisibility(View.VISIBLE);

        Optional<String> foodTruckBannerUrl = BusinessHelper.getFoodTruckBannerUrl(business.getActivatedAddOns());

        // A banner image is loaded only when one is configured; otherwise the image view keeps its
        // layout content.
        if (foodTruckBannerUrl.isPresent()) {
            ImageView foodTruckBannerImage = foodTruckBannerCard.findViewById(R.id.foodTruckBannerImage);
            ImageLoader.loadImage(getActivity(), foodTruckBannerUrl.get(), foodTruckBannerImage);
        }

        // Calendar.MONTH is zero-based, e.g. March is 2, and these raw values are passed to the
        // open-hour helper as they are.
        final Calendar c = Calendar.getInstance();
        final int day = c.get(Calendar.DATE);
        final int month = c.get(Calendar.MONTH);
        final int year = c.get(Calendar.YEAR);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minutes = c.get(Calendar.MINUTE);

        // Outside open hours, or with purchasing not allowed, the closed status is shown and no
        // click listeners are set.
        if (!openHourHelper.isThisValidTime(day, month, year, hour, minutes) || !BusinessHelper.isPurchaseAllowed(getActivity())) {
            showTruckClosedStatus(day, month, year, hour, minutes);
            return;
        }

        showTruckOpenHours(day, month, year);
        // Both the card and the location button open the same map only in the open state.
        foodTruckBannerCard.setOnClickListener(v -> onDirectionsClicked(v));
        viewTruckLocationButton.setOnClickListener(v -> onTruckLocationClicked(v));
    }

    @Override
    public void onUpdateProgress() {
        Log.d("CategoryListFragment", "Realm Db Update Progress");
        // Progress is shown only when the layout is bound; item clicks are disabled and touches to
        // both lists are blocked until the update fails or completes.
        if (dbUpdateProgressLayout != null) {
            dbUpdateProgressLayout.setVisibility(View.VISIBLE);

            if (categoriesAdapter != null) categoriesAdapter.setClickEnabled(false);
            setListsTouchBlocked(true);
        }
    }

    @Override
    public void onUpdateFailed() {
        Log.d("CategoryListFragment", "Realm Db Update Failed");
        // Failure hides the progress overlay, restores clicks and touches, and shows the category
        // message layout.
        dbUpdateProgressLayout.setVisibility(View.GONE);
        if (categoriesAdapter != null) categoriesAdapter.setClickEnabled(true);
        setListsTouchBlocked(false);

        categoryMessageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateComplete() {
        Log.d("CategoryListFragment", "Realm Db Update Complete");
        // The adapter is refilled with top-level categories from a new query before the overlay is
        // removed.
        if (categoriesAdapter != null) categoriesAdapter.setItems(getTopCategoriesFromRealm());

        if (dbUpdateProgressLayout != null) {
            // The overlay animates to translation 0 and full opacity over one second; if it
            // already has those values, this only delays the end callback by that second.
            dbUpdateProgressLayout.animate()
                    .translationY(0)
                    .alpha(1.0f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // When the animation ends, the overlay is hidden, clicks and touches
                            // come back, and the adapter redraws with the new items.
                            dbUpdateProgressLayout.setVisibility(View.GONE);
                            if (categoriesAdapter != null) categoriesAdapter.setClickEnabled(true);
                            setListsTouchBlocked(false);
                            if (categoriesAdapter != null) categoriesAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Bound in onCreateView and filled by OngoingOrdersTask with the first active order's image or
     * a default image.
     */
    private ImageView ongoingBannerProductImage;

    /**
     * Fetches recent purchases off the main thread, then on the main thread fills the
     * ongoing-orders banner, its image, the curbside banner and the delivery tracking card. It is
     * started from onResume only when the ongoing-orders banner is enabled.
     */
    public class OngoingOrdersTask extends AsyncTask<String, Activity, Object> {

        private TextView bannerText;
        private Context context;

        public OngoingOrdersTask(Context context, TextView bannerText) {
            this.context = context;
            this.bannerText = bannerText;
        }

        /**
         * Active means PENDING, ACCEPTED or READY, compared ignoring case; the image, count and
         * curbside checks below use the same three statuses.
         */
        private static boolean isActiveStatus(PurchaseHistory purchase) {
            return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("READY");
        }

        private static boolean isActiveStatusForImage(PurchaseHistory purchase) {
            return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("READY");
        }
        private static boolean isActiveStatusForCount(PurchaseHistory purchase) {
            return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("READY");
        }

        /**
         * Trackable means a delivery gateway with a tracking URL that is not blank after trimming,
         * so "  " is excluded, and one of the three active statuses.
         */
        private static boolean isTrackableDeliveryOrder(PurchaseHistory order) {
            return order.getDeliveryInfo() != null && order.getDeliveryInfo().getDeliveryGatewayInfo() != null &&
                    order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl() != null &&
                    !order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl().trim().equals("") &&
                    (order.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                            order.getPurchaseStatus().equalsIgnoreCase("READY") ||
                            order.getPurchaseStatus().equalsIgnoreCase("PENDING"));
        }

        /**
         * Uses the same conditions as isTrackableDeliveryOrder, so when anyMatch succeeds here the
         * later findFirst always finds an order.
         */
        private static boolean isTrackableDeliveryMatch(PurchaseHistory order){
            return order.getDeliveryInfo() != null && order.getDeliveryInfo().getDeliveryGatewayInfo() != null &&
                    order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl() != null &&
                    !order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl().trim().equals("") &&
                    (order.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                            order.getPurchaseStatus().equalsIgnoreCase("READY") ||
                            order.getPurchaseStatus().equalsIgnoreCase("PENDING"));
        }

        private static boolean isActiveStatusForCurbside(PurchaseHistory purchase) {
            return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                    purchase.getPurchaseStatus().equalsIgnoreCase("READY");
        }

        /**
         * Curbside is detected from the pickup subtype, compared ignoring case; a null subtype is
         * not curbside.
         */
        private static boolean isCurbsideOrder(PurchaseHistory order) {
            return order.getPickupMethodSubtype() != null &&
                    order.getPickupMethodSubtype().equalsIgnoreCase("CURBSIDE");
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                String accessToken = AppUtils.getAccessToken(context);
                // Requests purchases from offset 0 with limit 20, so only the purchases returned
                // in that first page are examined.
                String url = String.format("/business/%s/purchases/lookup/start/0/limit/20", AppUtils.getBusinessId(context));
                RestClient rest = new RestClient(context);

                result = rest.getObjectWithAuthorization(url, accessToken, PurchaseHistoryResponse.class);
                Log.d("JSON", "JSON object recieved in Async Task  \n >> "
                        + result.toString());
            } catch (Exception e) {
                // Any failure, including a missing token or a failed request, is logged and leaves
                // result null, which onPostExecute ignores.
                Log.d("CategoryListFragment", e.getMessage(), e.fillInStackTrace());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {

            super.onPostExecute(result);
            if (result != null && result instanceof PurchaseHistoryResponse) {
                PurchaseHistoryResponse response = (PurchaseHistoryResponse) result;
                if (response.getPurchases() != null) {
                    // Counts active orders but stops at ten, so twelve active orders display as
                    // "10".
                    String count = String.valueOf((int) Stream.of(response.getPurchases()).filter(CategoryListFragment.OngoingOrdersTask::isActiveStatus).limit(10L).count());
                    String imageUrl=null;
                    // The image is taken from the first active order's first entry; anyMatch uses
                    // the same statuses as the filter, so findFirst cannot be empty here.
                    if (Stream.of(response.getPurchases()).anyMatch(CategoryListFragment.OngoingOrdersTask::isActiveStatusForImage)) {
                        final PurchaseHistory order = Stream.of(response.getPurchases()).filter(CategoryListFragment.OngoingOrdersTask::isActiveStatusForCount).findFirst().get();
                        imageUrl= order.getPurchaseEntries().get(0).getImage();
                    }
                    // The tracking card is considered only when the business has delivery
                    // providers; its click starts a TransactionSyncTask with the order's id,
                    // estimated time, tracking URL and total.
                    if (business.getDeliveryProviders() != null && business.getDeliveryProviders().size() != 0) {
                        if (Stream.of(response.getPurchases()).anyMatch(CategoryListFragment.OngoingOrdersTask::isTrackableDeliveryMatch)) {
                            final PurchaseHistory trackable = Stream.of(response.getPurchases()).filter(CategoryListFragment.OngoingOrdersTask::isTrackableDeliveryOrder).findFirst().get();
                            if (trackable != null) {
                                trackingMapCard.setVisibility(View.VISIBLE);
                                trackingMapCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        new TransactionSyncTask(trackable.getTransactionId(), trackable.getDeliveryInfo().getDeliveryGatewayInfo().getDeliveryEstimatedTime(),
                                                trackable.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl(),
                                                String.valueOf(trackable.getTotalAmount()), getActivity()).execute(new String[]{""});
                                    }
                                });
                            }
                        }
                    }

                    // A blank or missing image URL falls back to the default drawable instead of
                    // loading.
                    if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                        Log.d("CategoryList", "Loading Image for URL [" + imageUrl + "]");
                        ImageLoader.loadImage(this.context, imageUrl, ongoingBannerProductImage);
                    } else {
                        ongoingBannerProductImage.setImageResource(R.drawable.default_image);
                        Log.d("CategoryList", "Invalid Image for URL [" + imageUrl + "]");
                    }
                    System.out.println(imageUrl);

                    // Looks at up to the first ten active orders and reports whether any of them
                    // is a curbside pickup.
                    final boolean hasCurbsidePickupOrders = Stream.of(response.getPurchases()).filter(CategoryListFragment.OngoingOrdersTask::isActiveStatusForCurbside)
                            .limit(10L).anyMatch(CategoryListFragment.OngoingOrdersTask::isCurbsideOrder);

                    // A count of "0" leaves the ongoing banner hidden and the button without a
                    // listener.
                    if (!count.equalsIgnoreCase("0")) {
                        ongoingOrdersText.setText(Html.fromHtml("You have <b>" + count + " on-going orders.</b>"));
                        viewOrdersButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String trxIdFilter = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("ORDER_TRX_ID_INTENT");
                                Fragment purchaseHistoryFragment = PurchaseHistoryFragment.newInstance();
                                // Replaces the main content with the purchase history screen and
                                // adds it to the back stack, so Back returns to this screen.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content_layout, purchaseHistoryFragment).addToBackStack("").commit();
                                getActivity().setTitle("Purchase History");
                            }
                        });

                        if (ongoingBannerLayout != null) {
                            ongoingBannerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (hasCurbsidePickupOrders) {
                        if (curbsideBannerLayout != null) {
                            curbsideBannerLayout.setVisibility(View.VISIBLE);
                        }
                        // The curbside text depends on whether the store's contact option is
                        // enabled; both variants are rendered as HTML.
                        if (BusinessHelper.StoreFrontConfigs.isCurbsideContactStoreEnabled(context)) {
                            curbsideBannerText.setText(Html.fromHtml(context.getString(R.string.curbside_banner_text_for_call_store)));
                        } else {
                            curbsideBannerText.setText(Html.fromHtml(context.getString(R.string.curbside_banner_text)));
                        }
                    } else {
                        if (curbsideBannerLayout != null) {
                            curbsideBannerLayout.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs the same purchase lookup as OngoingOrdersTask but only shows the delivery tracking
     * card; onResume starts it when the business has delivery providers.
     */
    public class DeliveryTrackingTask extends AsyncTask<String, Activity, Object> {

        private Context context;

        DeliveryTrackingTask(Context context) {
            this.context = context;
        }

        private static boolean isTrackableDelivery(PurchaseHistory order) {
            return order.getDeliveryInfo() != null && order.getDeliveryInfo().getDeliveryGatewayInfo() != null &&
                    order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl() != null &&
                    !order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl().trim().equals("") &&
                    (order.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                            order.getPurchaseStatus().equalsIgnoreCase("READY") ||
                            order.getPurchaseStatus().equalsIgnoreCase("PENDING"));
        }

        /**
         * Same conditions as isTrackableDelivery, so the findFirst after a successful anyMatch
         * always returns an order.
         */
        private static boolean isTrackableOrder(PurchaseHistory order) {
            return order.getDeliveryInfo() != null && order.getDeliveryInfo().getDeliveryGatewayInfo() != null &&
                    order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl() != null &&
                    !order.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl().trim().equals("") &&
                    (order.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") ||
                            order.getPurchaseStatus().equalsIgnoreCase("READY") ||
                            order.getPurchaseStatus().equalsIgnoreCase("PENDING"));
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                String accessToken = AppUtils.getAccessToken(context);
                // Requests the same first page of up to 20 purchases for the current business,
                // authorised with the stored access token.
                String url = String.format("/business/%s/purchases/lookup/start/0/limit/20", AppUtils.getBusinessId(context));
                RestClient rest = new RestClient(context);
                result = rest.getObjectWithAuthorization(url, accessToken, PurchaseHistoryResponse.class);
                Log.d("JSON", "JSON object recieved in Async Task  \n >> "
                        + result.toString());
            } catch (Exception e) {
                Log.d("CategoryListFragment", e.getMessage(), e.fillInStackTrace());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null && result instanceof PurchaseHistoryResponse) {
                PurchaseHistoryResponse response = (PurchaseHistoryResponse) result;
                // The card is shown only when purchases exist, the business has delivery providers
                // and at least one order has a usable tracking URL with an active status.
                if (response.getPurchases() != null && business.getDeliveryProviders() != null
                        && business.getDeliveryProviders().size() != 0 && Stream.of(response.getPurchases()).anyMatch(CategoryListFragment.DeliveryTrackingTask::isTrackableDelivery)) {
                    final PurchaseHistory trackable = Stream.of(response.getPurchases()).filter(CategoryListFragment.DeliveryTrackingTask::isTrackableOrder).findFirst().get();
                    if (trackable != null) {
                        trackingMapCard.setVisibility(View.VISIBLE);
                        trackingMapCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the card syncs that order's transaction, passing its
                                // estimated time, tracking URL and total amount as a string.
                                new TransactionSyncTask(trackable.getTransactionId(), trackable.getDeliveryInfo().getDeliveryGatewayInfo().getDeliveryEstimatedTime(),
                                        trackable.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl(),
                                        String.valueOf(trackable.getTotalAmount()), getActivity()).execute(new String[]{""});
                            }
                        });
                    }
                }
            }
        }
    }
}
