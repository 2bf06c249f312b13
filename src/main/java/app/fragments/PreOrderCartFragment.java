/*
 * Shows the pre-order cart and drives the path from the checkout button to the next screen.
 * onCreateView and onResume load single and bundled items from CartHelper into the shared
 * cartItems list, render totals and bind the checkout click handler. That handler runs, in order,
 * an alcohol age warning, an order-ahead availability check, optional cross-sell recommendations
 * and finally proceedToCheckout. proceedToCheckout checks amount-based reward thresholds, logs
 * Facebook and Firebase checkout events when those are enabled, and either sends a signed-out user
 * to sign-in or starts a CartLoadTask. rootView, businessInfo, userPreferredBusinessInfo,
 * cartAdapter and checkoutArea are all set in onCreateView, so the other methods and onResume
 * expect it to have run first.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.task.CartLoadTask;
import app.task.TaskCompletionListener;

import adapters.CartItemAdapter;
import adapters.RecommendationAdapter;
import adapters.RewardRule;

import com.annimon.stream.Stream;

import util.AppUtils;
import utils.FacebookContentFormatter;
import utils.GridSpacingItemDecoration;

import cache.CacheRepository;
import cache.CacheRepositoryFactory;

import io.apptizer.basic.activity.BusinessStoresActivity;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.basic.rest.domain.AdditionalInfo;
import io.apptizer.basic.rest.domain.FacebookProductItem;
import io.apptizer.basic.rest.domain.ProductDetailsForRecommendation;
import io.apptizer.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.apptizer.basic.rest.domain.RewardsCampaign;
import io.apptizer.basic.rest.request.RecommendationRequest;
import io.apptizer.basic.rest.response.ProductResponse;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.CommonHelper;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.basic.util.helper.dao.CartBundledItem;
import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.basic.util.helper.dao.CartItemAddon;
import io.apptizer.basic.util.helper.dao.CartSingleItem;
import io.apptizer.clermont.app.R;
import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import listeners.RedeemableItemsListener;

import recommendation.RecommendationTask;

import enums.RecommendationType;

/**
 * Built through newInstance with no arguments. All its data comes from CartHelper, BusinessHelper
 * and AppUtils when the view is created or resumed.
 */
public class PreOrderCartFragment extends Fragment {

    /**
     * Minimum age shown in the alcohol warning. It is a string because it is formatted straight
     * into a string resource, and onCreateView may replace it with the value of the
     * PurchaseRestrictedAge store-front config.
     */
    private String restrictedAge = "21";

    /**
     * Working copy of the cart, with single items first and bundled items after. The same list
     * object is passed to CartItemAdapter and to the CartHelper render calls. onResume refills it
     * in place and the reset dialog trims it in place.
     */
    List<CartItem> cartItems = new ArrayList<>();
    CartItemAdapter cartAdapter;
    private RecyclerView cartRecyclerView;
    private TextView taxView;
    private LinearLayout checkoutArea;
    private View rootView;
    private AppEventsLogger logger;
    /**
     * Realm opened in onCreateView. cartStorage wraps it and is passed to each CartLoadTask that
     * checkout starts.
     */
    private Realm realm;
    private CacheRepository cartStorage;
    /**
     * The app's own business. It supplies the currency, tax and store-front configs, and it is the
     * fallback whenever no preferred business is stored.
     */
    private BusinessInfo businessInfo;
    private TextView checkoutButtonText;
    /**
     * Fetched again just before each Firebase use rather than once at creation.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Business the user picked, or businessInfo when none is stored. It drives the recommendation
     * checks, duration-group visibility and the recommendation title.
     */
    private BusinessInfo userPreferredBusinessInfo;

    /**
     * Builds the age warning from its own layout. Closing or cancelling only dismisses it.
     * Accepting dismisses it and calls initiateCheckout directly, so the order-ahead check in the
     * checkout click handler is not made on this path.
     */
    private void showAlcoholWarningDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alcohol_products_warning_dialog, null);

        builder.setView(dialogView);

        AlertDialog alcoholWarningDialog = builder.create();

        ImageView dialogCloseBtn = (ImageView)dialogView.findViewById(R.id.alcoholProductWarningDialogClose);

        Button acceptAlcoholProductsButton = (Button)dialogView.findViewById(R.id.acceptAlcoholProductsButton);

        Button cancelButton = (Button)dialogView.findViewById(R.id.cancelAlcoholProductsButton);

        LinearLayout alphaBg = (LinearLayout)dialogView.findViewById(R.id.alcoholWarningAlertAlphaBg);

        TextView warningText = (TextView)dialogView.findViewById(R.id.alcoholWarningText);
        // The resource string takes restrictedAge as its format argument, so either the default or
        // the configured age appears in the text.
        warningText.setText(String.format(getString(R.string.alcohol_products_warning_dialog_text), restrictedAge));

        // The background is the theme's main colour at 10% opacity.
        alphaBg.setBackgroundColor(CommonHelper.adjustAlpha(ContextCompat.getColor(getActivity(), R.color.theme_main_color), 0.1f));

        dialogCloseBtn.setOnClickListener((v -> dismissDialogOnClick(alcoholWarningDialog, v)));

        cancelButton.setOnClickListener( v-> dismissDialogOnCancel(alcoholWarningDialog, v));

        acceptAlcoholProductsButton.setOnClickListener(v -> acceptAlcoholAndCheckout(alcoholWarningDialog, v));

        alcoholWarningDialog.show();
    }

    /**
     * Adds the getItemPrice values with a pairwise reduce, so entries priced 6.00 and 3.00 give
     * 9.00; quantities are not multiplied in. The final get() needs at least one entry, because
     * reduce over an empty stream gives an empty Optional.
     */
    private double calculateTotal(List<FacebookProductItem> cartItems)
    {
        return Stream.of(cartItems)
                .map(FacebookProductItem::getItemPrice)
                .reduce(PreOrderCartFragment::addPrices).get();
    }

    private void openStoresActivity()
    {
        Intent storesScreenIntent = new Intent(getContext(), BusinessStoresActivity.class);
        storesScreenIntent.putExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT", "STORE_ACTIVITY_SIGN_IN_FRAG_INTENT");
        startActivity(storesScreenIntent);
    }

    /**
     * Judges order-ahead support from the plugin summary of the preferred business, read fresh
     * from BusinessHelper on each call. When no preferred business is stored it falls back to
     * businessInfo.
     */
    private boolean isOrderAheadEnabled()
    {
        BusinessInfo targetBusiness = BusinessHelper.getPreferredBusinessInfo(getContext());
        return BusinessHelper.isOrderAheadAppsEnabled((targetBusiness == null ? businessInfo : targetBusiness).getPluginSummary());
    }

    /**
     * Takes the clicked view only so it fits a click-listener lambda; all it does is close the
     * dialog.
     */
    private static void dismissDialogOnClick(final AlertDialog dialog, View view)
    {
        dialog.dismiss();
    }

    /**
     * Handler for the cancel button, with the same effect as the close icon.
     */
    private static void dismissDialogOnCancel(final AlertDialog dialog, View view)
    {
        dialog.dismiss();
    }

    /**
     * Dismisses the warning before checkout starts, so it is no longer on screen when a
     * recommendation dialog or a new screen follows.
     */
    private void acceptAlcoholAndCheckout(AlertDialog dialog, View view)
    {
        dialog.dismiss();
        initiateCheckout();
    }

    /**
     * Binary operator for the reduce in calculateTotal. The Double arguments are unboxed, added
     * and boxed again.
     */
    private static Double addPrices(Double item1, Double item2) {
        return item1 + item2;
    }

    /**
     * Used as the filter in logFacebookCheckoutEvent, so asSingleItem below only receives entries
     * that passed this test and bundled items never reach the cast.
     */
    private static boolean isSingleItem(CartItem item)
    {
        return item instanceof CartSingleItem;
    }

    private static CartSingleItem asSingleItem(CartItem item)
    {
        return (CartSingleItem) item;
    }

    /**
     * Unit price is the variant price plus each addon's price times its quantity. For example, a
     * variant at 5.00 with one addon at 0.50 × 2 gives 6.00. The cart quantity goes into the item
     * as its own field and is not folded into the price.
     */
    private static FacebookProductItem toFacebookItem(CartSingleItem item)
    {
        double itemPrice = item.getVariant().getPrice();
        for (CartItemAddon cartItemAddon : item.getAddons()) {
            itemPrice += cartItemAddon.getPrice() * cartItemAddon.getQuantity();
        }
        return new FacebookProductItem(
                item.getProductId(), item.getQuantity(), itemPrice);
    }

    /**
     * Picks the store-front config entry by exact, case-sensitive name.
     */
    private static boolean isPurchaseRestrictedAge(AdditionalInfo config)
    {
        return "PurchaseRestrictedAge".equals(config.getName());
    }

    /**
     * Handler for the only button on the order-ahead error dialog: it closes the dialog first,
     * then opens the stores screen.
     */
    private void dismissAndOpenStores(AlertDialog dialog, View view)
    {
        dialog.dismiss();
        openStoresActivity();
    }


    /**
     * Only single items are reported, because bundled entries are dropped by the filter. NUM_ITEMS
     * counts entries, not quantities, and payment info is always reported as unavailable (0). The
     * logged value is calculateTotal over the same list, and the currency code comes from
     * businessInfo, not from the preferred business.
     */
    private void logFacebookCheckoutEvent()
    {
        List<FacebookProductItem> facebookContent = Stream.of(cartItems)
                .filter(PreOrderCartFragment::isSingleItem)
                .map(PreOrderCartFragment::asSingleItem)
                .map(PreOrderCartFragment::toFacebookItem)
                .toList();

        Bundle facebookParams = new Bundle();
        facebookParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
        facebookParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT, FacebookContentFormatter.format(facebookContent));
        facebookParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, businessInfo.getCurrency().getCode());
        facebookParams.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, String.valueOf(facebookContent.size()));
        facebookParams.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, String.valueOf(0));

        Log.d("MyCartFragment", String.format("Logging initiate checkout facebook event %s", facebookParams));

        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, calculateTotal(facebookContent), facebookParams);
    }

    /**
     * Factory with no arguments; nothing is passed in through a Bundle.
     */
    public static PreOrderCartFragment newInstance() {
        return new PreOrderCartFragment();
    }

    // Shows cross-sell recommendations before checkout when the business has them enabled
    private void initiateCheckout()
    {
        // Reads the preferred business's plugin summary. When recommendations are off, checkout
        // proceeds at once with no request sent.
        if (BusinessHelper.isProductRecommendationEnabled(userPreferredBusinessInfo.getPluginSummary()))
        {
            final LinearLayout progressCircleArea = (LinearLayout) rootView.findViewById(R.id.progressCircleArea);
            final LinearLayout checkoutBtnArea = (LinearLayout) rootView.findViewById(R.id.checkoutBtnArea);
            TextView checkoutProcessingText = (TextView) rootView.findViewById(R.id.checkoutProcessingText);

            // The checkout button is hidden while the request runs, which also stops it from being
            // tapped again. The completion callback makes it visible again whether or not a dialog
            // follows.
            checkoutBtnArea.setVisibility(View.GONE);
            progressCircleArea.setVisibility(View.VISIBLE);

            checkoutProcessingText.setText(getActivity().getString(R.string.pre_order_screen_initiate_checkout));

            RecommendationRequest recommendationRequest = new RecommendationRequest();

            List<ProductDetailsForRecommendation> baseProducts = new ArrayList<>();

            // Only single items are sent as base products, each identified by product id and
            // variant SKU. Bundled items are not part of the request.
            for (CartSingleItem cartItem : CartHelper.getItems(getActivity()))
            {
                ProductDetailsForRecommendation productDetails = new ProductDetailsForRecommendation();
                productDetails.setProductId(cartItem.getProductId());
                productDetails.setVariantId(cartItem.getVariant().getTypeSku());
                baseProducts.add(productDetails);
            }

            recommendationRequest.setBaseProductList(baseProducts);

            // The task runs asynchronously, so everything after execute happens inside
            // onTaskCompleted. The activity and the chosen business are handed to the task
            // together with the request.
            new RecommendationTask(getActivity(), recommendationRequest, userPreferredBusinessInfo, new TaskCompletionListener() {
                @Override
                public void onTaskCompleted(Object result) {
                    if (result instanceof ProductRecommendationSummaryAtCheckout)
                    {
                        checkoutBtnArea.setVisibility(View.VISIBLE);
                        progressCircleArea.setVisibility(View.GONE);

                        List<ProductResponse> recommendedProducts = new ArrayList<>();
                        // filterRecommendations removes products already in the cart, products not
                        // active for order-ahead and products hidden by duration groups. It edits
                        // the list it is given and returns that same list.
                        recommendedProducts.addAll(filterRecommendations(((ProductRecommendationSummaryAtCheckout) result).getProductList()));

                        if (recommendedProducts.size() > 0)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            View dialogView = getLayoutInflater().inflate(R.layout.product_recommendation_fragment, null);

                            RecyclerView recommendationList = (RecyclerView) dialogView.findViewById(R.id.recommendation);

                            Button skipButton = (Button) dialogView.findViewById(R.id.skipRecommendation);
                            skipButton.setVisibility(View.GONE);

                            LinearLayout upsellingCartLayout = (LinearLayout) dialogView.findViewById(R.id.upsellingCartLayout);
                            upsellingCartLayout.setVisibility(View.GONE);

                            RelativeLayout recommendationContainer = (RelativeLayout) dialogView.findViewById(R.id.recommendationContainer);
                            recommendationContainer.setVisibility(View.GONE);

                            // Both sections are shown again after being hidden just above. The
                            // visible result is the cross-sell label, the recommendation grid and
                            // the skip button, with the upsell label hidden.
                            upsellingCartLayout.setVisibility(View.VISIBLE);
                            recommendationContainer.setVisibility(View.VISIBLE);

                            TextView crossSellLabel = (TextView) dialogView.findViewById(R.id.crossSellLabel);
                            crossSellLabel.setVisibility(View.VISIBLE);

                            ((TextView) dialogView.findViewById(R.id.upsellLabel)).setVisibility(View.GONE);

                            skipButton.setVisibility(View.VISIBLE);

                            RecommendationType recommendationType = RecommendationType.CROSS_SELL_CHECKOUT;

                            // A store-front title for CROSS_SELL_CHECKOUT replaces the default
                            // label only when it is not blank after trimming. The config is looked
                            // up a second time to set the text.
                            if (!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(userPreferredBusinessInfo, recommendationType.name(), getContext()).trim().equals(""))
                            {
                                crossSellLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(userPreferredBusinessInfo, recommendationType.name(), getContext()));
                            }

                            recommendationList.setDrawingCacheEnabled(true);
                            recommendationList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            builder.setView(dialogView);

                            final AlertDialog recommendationDialog = builder.create();

                            recommendationDialog.setView(dialogView);

                            RecommendationAdapter recommendationAdapter = new RecommendationAdapter(getActivity(), userPreferredBusinessInfo, recommendedProducts, recommendationDialog);

                            recommendationList.setAdapter(recommendationAdapter);
                            // Two-column grid, matching the span count of 2 given to
                            // GridSpacingItemDecoration on the next line.
                            recommendationList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                            recommendationList.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));

                            recommendationAdapter.notifyDataSetChanged();

                            // Skip is the only way from this dialog to checkout that this method
                            // sets up. It dismisses the dialog first, then calls
                            // proceedToCheckout.
                            skipButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    recommendationDialog.dismiss();
                                    proceedToCheckout(getActivity());
                                }
                            });

                            recommendationDialog.show();
                            // Returning here stops the fallback below from also starting checkout
                            // while the dialog is open.
                            return;
                        }
                    }

                    // Reached when the result is not a summary, or when no recommendations survive
                    // filtering. The button is restored and checkout goes ahead directly.
                    checkoutBtnArea.setVisibility(View.VISIBLE);
                    progressCircleArea.setVisibility(View.GONE);
                    proceedToCheckout(getActivity());
                }
            }).execute("");
        }
        else
        {
            proceedToCheckout(getActivity());
        }
    }

    /**
     * Shown from the checkout click when order-ahead is not enabled for the business.
     */
    private void showOrderAheadErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final LayoutInflater inflater = getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.order_ahead_business_error_dialog, null);

        builder.setView(dialogView);

        final AlertDialog orderAheadErrorDialog = builder.create();

        // Touching outside the dialog does not close it, which leaves the redirect button as its
        // on-screen way out.
        orderAheadErrorDialog.setCanceledOnTouchOutside(false);

        Button redirectToStoreBtn = dialogView.findViewById(R.id.redirectToStore);

        // "{0}" in the string resource is replaced with the preferred business name, or the app's own without one.
        BusinessInfo targetBusiness = BusinessHelper.getPreferredBusinessInfo(getContext());
        // The string resource holds a "{0}" placeholder, which is replaced with a plain text
        // substitution rather than a format call.
        String orderAheadError = getResources().getString(R.string.order_ahead_issue)
                .replace("{0}", (targetBusiness == null ? businessInfo : targetBusiness).getBusinessName());

        ((TextView)dialogView.findViewById(R.id.orderAheadErrorReason)).setText(orderAheadError);

        redirectToStoreBtn.setOnClickListener(v -> dismissAndOpenStores(orderAheadErrorDialog, v));

        orderAheadErrorDialog.show();
    }

    /**
     * Checks single and bundled entries alike. One alcoholic entry is enough to return true, and
     * an empty cart gives false.
     */
    private boolean hasAlcoholicProducts()
    {
        return Stream.of(cartItems).anyMatch(input -> input.isAlcoholicProduct());
    }

    /**
     * All conditions must hold, and they are checked in order with short-circuit evaluation. The
     * rewards campaign is fetched again for each check, and its null test comes before
     * getRewardRules is called on it.
     */
    private static boolean hasActiveRewards(Context context)
    {
        return
                BusinessHelper.isRewardsEnabledBusiness(context) &&
                        !AppUtils.getSignedInAccounts(context).isEmpty() &&
                        AppUtils.getRewardsProfile(context).isEnrolledForRewards() &&
                        AppUtils.getRewardsCampaign(context) != null &&
                        AppUtils.getRewardsCampaign(context).getRewardRules() != null &&
                        !AppUtils.getRewardsCampaign(context).getRewardRules().isEmpty();
    }

    /**
     * Removals are collected first and applied with removeAll after the loops, because removing
     * from the list during the for-each would throw ConcurrentModificationException. A product can
     * be added to productsToRemove more than once, and removeAll drops it from the target either
     * way. Only the first variant type of each product is compared or checked.
     */
    public List<ProductResponse> filterRecommendations(List<ProductResponse> recommendationProducts)
    {
        List<CartSingleItem> cartItems = CartHelper.getItems(getActivity());

        List<ProductResponse> productsToRemove = new ArrayList<>();

        // When the cart has items but the recommendation list is empty, neither branch runs and
        // the empty list is returned unchanged.
        if(cartItems.size() > 0 && recommendationProducts.size() > 0)
        {
            for(ProductResponse product : recommendationProducts)
            {
                for(CartSingleItem cartItem : cartItems)
                {
                    // A product is dropped when it matches a cart item by product id and
                    // first-variant SKU, ignoring case, so product P1 with SKU a1 matches a cart
                    // line P1 with SKU A1. It is also dropped when it is not active for
                    // order-ahead; that test sits inside the cart loop, so it runs once per cart
                    // item.
                    if(
                            (product.getProductId().equalsIgnoreCase(cartItem.getProductId()) && product.getVariants().getTypes().get(0).getSku().equalsIgnoreCase(cartItem.getVariant().getTypeSku())) ||
                                    !product.isActiveForOrderAhead()){
                        productsToRemove.add(product);
                    }
                }


                boolean showVariant = true;

                // With no preferred business, or no duration-based price groups, every product
                // counts as visible.
                if(userPreferredBusinessInfo != null && userPreferredBusinessInfo.getDurationBasePriceGroups() != null)
                {
                    showVariant = CartHelper.getDurationGroupVisibility(product.getVariants().getTypes().get(0).getDisabledGroups(), userPreferredBusinessInfo
                            .getDurationBasePriceGroups(), userPreferredBusinessInfo
                            .getTimezoneId(), getContext());
                }

                if(!showVariant){
                    productsToRemove.add(product);
                }

            }

            recommendationProducts.removeAll(productsToRemove);

        }
        else if(cartItems.size() == 0)
        {
            // Empty cart: there is no cart match to test, so only order-ahead status and
            // duration-group visibility decide removal. This branch reads the duration groups
            // without the null guard used in the branch above.
            for(ProductResponse p : recommendationProducts){
                if(!p.isActiveForOrderAhead()){
                    productsToRemove.add(p);
                }

                if(!CartHelper.getDurationGroupVisibility(p.getVariants().getTypes().get(0).getDisabledGroups(), userPreferredBusinessInfo
                        .getDurationBasePriceGroups(), userPreferredBusinessInfo
                        .getTimezoneId(), getContext())){
                    productsToRemove.add(p);
                }
            }
            recommendationProducts.removeAll(productsToRemove);
        }

        return recommendationProducts;
    }

    /**
     * With active rewards, the discount and threshold of every amount-based rule are summed, and
     * the cart total is compared against the summed threshold; a cart below it gets a dialog
     * instead of checkout. In every other case the same three steps run: the Facebook event if
     * enabled, then sign-in or a CartLoadTask, then Firebase events if enabled.
     */
    public void proceedToCheckout(final Activity activity) {

        if (hasActiveRewards(activity)) {
            double cartTotal = CartHelper.getTotal(activity);
            boolean hasAmountBasedDiscountRule = false;
            double discountAmount = 0.00;
            double orderThreshold = 0.00;

            for (RewardRule rule : AppUtils.getRewardsCampaign(activity).getRewardRules())
            {
                // Rule types are compared by enum name, ignoring case.
                if (rule.getRuleType().name().equalsIgnoreCase(RewardsCampaign.RewardsRuleType.AMOUNT_BASED_DISCOUNT_RULE.name()))
                {
                    hasAmountBasedDiscountRule = true;
                    // Sums go through BigDecimal built from each double's string form, which
                    // avoids binary rounding noise. Rule values 0.1 and 0.2 add to exactly 0.3
                    // here, while plain double addition would give 0.30000000000000004.
                    BigDecimal aggregateDiscountAmount = new BigDecimal(String.valueOf(discountAmount));
                    aggregateDiscountAmount = aggregateDiscountAmount.add(new BigDecimal(String.valueOf(rule.getDiscountValue())));
                    discountAmount = aggregateDiscountAmount.doubleValue();

                    BigDecimal totalOrderThreshold = new BigDecimal(String.valueOf(orderThreshold));
                    totalOrderThreshold = totalOrderThreshold.add(new BigDecimal(String.valueOf(rule.getThreshold())));
                    orderThreshold = totalOrderThreshold.doubleValue();

                }
            }

            if (hasAmountBasedDiscountRule) {

                BigDecimal comparisonCartTotal = new BigDecimal(String.valueOf(cartTotal));
                BigDecimal comparisonOrderThreshold = new BigDecimal(String.valueOf(orderThreshold));

                // Checkout is blocked only when the cart total is strictly below the summed
                // threshold; a total equal to it proceeds. For example, a total of 25.00 against
                // rules with thresholds 10 and 20 (sum 30) shows the dialog.
                if (comparisonCartTotal.compareTo(comparisonOrderThreshold) < 0)
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    LayoutInflater layoutInflater = getLayoutInflater();

                    View view = layoutInflater.inflate(R.layout.remove_rewards_at_checkout, null);

                    Button button = (Button) view.findViewById(R.id.rewardRemoveBtn);
                    Button addMoreProducts = (Button) view.findViewById(R.id.addMoreProduct);

                    builder.setView(view);

                    final AlertDialog alertDialog = builder.create();

                    alertDialog.setView(view);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the applied rewards and re-renders the totals from cartItems.
                            // No checkout starts from this button.
                            AppUtils.clearRewards(activity);

                            CartHelper.renderCartView(activity, rootView, cartItems);

                            alertDialog.dismiss();
                        }
                    });

                    addMoreProducts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Finishes the current activity and opens MainActivity so more
                            // products can be added.
                            Intent addMoreProductsIntent = new Intent(activity, MainActivity.class);
                            activity.finish();
                            activity.startActivity(addMoreProductsIntent);
                        }
                    });

                    alertDialog.show();
                } else {
                    if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                        logFacebookCheckoutEvent();
                    }

                    // A signed-out user is sent to SignInActivity with CART as the sign-in target,
                    // and the current activity is finished. A signed-in user gets a CartLoadTask
                    // built from the cart storage, adapter and root view.
                    if (AppUtils.getSignedInAccounts(activity).isEmpty()) {
                        Intent intent = new Intent(activity, SignInActivity.class);
                        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppUtils.SignInTarget.CART.toString());
                        activity.finish();
                        startActivity(intent);
                    } else {
                        new CartLoadTask(activity, cartStorage, cartAdapter, rootView).execute("");
                    }
                    // Firebase events are logged after the navigation call, and they are built
                    // from the in-memory cartItems.
                    if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                        logBeginCheckoutEvents();
                    }
                }
            } else {
                // No amount-based rule exists, so this runs the same checkout steps as the branch
                // above.
                if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                    logFacebookCheckoutEvent();
                }

                if (AppUtils.getSignedInAccounts(activity).isEmpty()) {
                    Intent intent = new Intent(activity, SignInActivity.class);
                    intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppUtils.SignInTarget.CART.toString());
                    activity.finish();
                    startActivity(intent);
                } else {
                    new CartLoadTask(activity, cartStorage, cartAdapter, rootView).execute("");
                }
                if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                    logBeginCheckoutEvents();
                }
            }
        } else {
            // Rewards are not active, so this runs the same checkout steps without any threshold
            // check.
            if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
                logFacebookCheckoutEvent();
            }

            if (AppUtils.getSignedInAccounts(activity).isEmpty()) {
                Intent intent = new Intent(activity, SignInActivity.class);
                intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppUtils.SignInTarget.CART.toString());
                activity.finish();
                startActivity(intent);
            } else {
                new CartLoadTask(activity, cartStorage, cartAdapter, rootView).execute("");
            }
            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                logBeginCheckoutEvents();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only the reset action from this fragment's menu resource
        // remains.
        menu.clear();
        inflater.inflate(R.menu.actionbar_actions_reset_cart, menu);

        // The reset item is hidden when CartHelper reports no single items. Bundled items are not
        // counted in this test.
        if (CartHelper.getItems(getActivity()).size() == 0) {
            MenuItem menuItem = menu.findItem(R.id.action_reset_cart);
            if(menuItem != null){
                menuItem.setVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("MyCartFragment", "OnCreateView MyCartFragment");
        logger = AppEventsLogger.newLogger(getActivity());
        // Keeps the soft keyboard hidden when this window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Opens a Realm for this view and wraps it as the cart storage used later by CartLoadTask.
        realm = CacheRepositoryFactory.create(getActivity());
        cartStorage = new CacheRepository(realm);
        rootView = inflater.inflate(R.layout.cart_list_v2, container, false);
        cartRecyclerView = (RecyclerView) rootView.findViewById(R.id.cartItemList);
        taxView = (TextView) rootView.findViewById(R.id.taxView);
        checkoutButtonText = (TextView) rootView.findViewById(R.id.cartCheckOutBtnText);

        checkoutButtonText.setText(BusinessHelper.OrderHeadConfigs.getCartCheckoutButtonText(getContext()));

        setHasOptionsMenu(true);

        // businessInfo has to be loaded before the fallback below, which lets later code use
        // userPreferredBusinessInfo without its own null check.
        businessInfo = BusinessHelper.getBusinessInfo(getActivity());

        userPreferredBusinessInfo = BusinessHelper.getPreferredBusinessInfo(getActivity());

        if(userPreferredBusinessInfo == null){
            userPreferredBusinessInfo = businessInfo;
        }

        // The tax line is hidden only when the percentage is exactly zero.
        if (businessInfo.getTaxPercentage() == 0.0) {
            taxView.setVisibility(View.GONE);
        }

        // The first config named PurchaseRestrictedAge that has a non-null value replaces the
        // default of 21. A missing config list, or no such entry, keeps the default.
        if (businessInfo.getStoreFrontConfigurations() != null && businessInfo.getStoreFrontConfigurations().getConfigs() != null){
            AdditionalInfo additionalInfo = Stream.of(businessInfo.getStoreFrontConfigurations().getConfigs())
                    .filter(PreOrderCartFragment::isPurchaseRestrictedAge)
                    .findFirst().orElse(null);

            if (additionalInfo != null && additionalInfo.getValue() != null) {
                restrictedAge = additionalInfo.getValue();
            }
        }

        ArrayList<CartSingleItem> cartSingleItems = CartHelper.getItems(getActivity());

        List<CartBundledItem> cartBundledItems = CartHelper.getBundledItems(getActivity());

        // Single items are added before bundled ones, which sets the order shown in the list.
        cartItems.addAll(cartSingleItems);
        cartItems.addAll(cartBundledItems);

        // Totals are rendered from the list before the adapter is created and attached.
        CartHelper.renderCartView(getActivity(), rootView, cartItems);

        cartAdapter = new CartItemAdapter(cartItems, getActivity(), rootView);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        cartRecyclerView.setAdapter(cartAdapter);

        checkoutArea = (LinearLayout) rootView.findViewById(R.id.checkoutBtnArea);
        checkoutArea.setClickable(true);

        checkoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An alcoholic item always brings up the warning first, and its accept button goes
                // straight to initiateCheckout. Order-ahead support is only checked when no
                // alcoholic item is present.
                if(hasAlcoholicProducts())
                {
                    showAlcoholWarningDialog();
                }else if(isOrderAheadEnabled())
                {
                    initiateCheckout();
                }else
                {
                    showOrderAheadErrorDialog();
                }
            }

        });

        // Redeemable stamp items are applied only for stamp-cart businesses with a signed-in
        // account. The listener refreshes the adapter and re-renders totals from the changed list
        // it receives.
        if(BusinessHelper.isStampCartEnabledBusiness(getContext()))
        {
            if(!AppUtils.getSignedInAccounts(getContext()).isEmpty())
            {
                CartHelper.updateCartViewWithRedeemableItem(getContext(), rootView, cartItems, new RedeemableItemsListener() {
                    @Override
                    public void onRedeemableItemsChanged(List<CartItem> changedItems) {
                        cartAdapter.notifyDataSetChanged();
                        CartHelper.renderCartView(getActivity(), rootView, changedItems);
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the reset action is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_reset_cart: {
                showResetCartDialog();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reuses the remove-item dialog layout, with the reset title and message set in place of the
     * single-item texts.
     */
    private void showResetCartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.remove_from_cart_dialog_box, null);

        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        ImageView removeItemDialogClose = (ImageView) dialogView.findViewById(R.id.removeItemDialogClose);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);

        TextView dialogTextView = (TextView) dialogView.findViewById(R.id.removeItemMessage);

        Button removeItemButton = (Button) dialogView.findViewById(R.id.removeItemButton);

        dialogTitle.setText(getString(R.string.cart_screen_reset_cart_title));

        dialogTextView.setText(getString(R.string.cart_screen_reset_cart_message));

        removeItemDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                // removeNonRedeemableCartItems returns the entries that stay in the cart. They are
                // saved through updateListOfCartItems, and then cartItems is cut down in place to
                // the same entries before the adapter and totals refresh.
                List<CartItem> keptItems = CartHelper.removeNonRedeemableCartItems(cartItems, mFirebaseAnalytics, getContext());
                CartHelper.updateListOfCartItems(getContext(), keptItems);

                cartItems.retainAll(keptItems);
                cartAdapter.notifyDataSetChanged();
                CartHelper.renderCartView(getActivity(), rootView, cartItems);

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Logs one BEGIN_CHECKOUT event per single item, using that item's own bundle as the
     * parameters. Bundled items are not logged.
     */
    private void logBeginCheckoutEvents()
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        for (CartItem cartItem : cartItems) {

            if (cartItem instanceof CartSingleItem) {

                CartSingleItem item = (CartSingleItem) cartItem;

                Bundle gAnalyticsItem = new Bundle();

                gAnalyticsItem.putString(FirebaseAnalytics.Param.ITEM_ID, item.getProductId());

                gAnalyticsItem.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getProductName());

                String variantName = item.getVariant().getTypeName();

                // A variant named [base], in any letter case, is reported under the product name
                // instead.
                if(variantName != null && variantName.equalsIgnoreCase("[base]")){
                    variantName = item.getProductName();
                }else{
                    variantName = item.getVariant().getTypeName();
                }

                gAnalyticsItem.putString(FirebaseAnalytics.Param.ITEM_VARIANT, variantName);

                // Calculate price of item
                double itemPrice = item.getVariant().getPrice();


                // Same unit price as toFacebookItem: for example, a variant at 4.00 plus an addon
                // at 1.25 × 2 gives 6.50. Quantity is sent as its own parameter.
                for (CartItemAddon cartItemAddon : item.getAddons()) {
                    itemPrice += (cartItemAddon.getPrice() * cartItemAddon.getQuantity());
                }

                gAnalyticsItem.putDouble(FirebaseAnalytics.Param.PRICE, itemPrice);

                gAnalyticsItem.putString(FirebaseAnalytics.Param.CURRENCY, item.getCurrency());

                gAnalyticsItem.putLong(FirebaseAnalytics.Param.QUANTITY, item.getQuantity());

                ArrayList<Bundle> purchaseItem = new ArrayList<>();

                purchaseItem.add(gAnalyticsItem);

                Bundle purchaseParam = new Bundle();

                purchaseParam.putParcelableArrayList("item", purchaseItem);

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, gAnalyticsItem);

            }
        }
    }

    @Override
    public void onResume() {
        // Reloads the cart from CartHelper on every resume, so changes made on other screens show
        // up here.
        getActivity().setTitle(R.string.title_pre_order);
        ArrayList<CartSingleItem> cartSingleItems = CartHelper.getItems(getActivity());
        List<CartBundledItem> cartBundledItems = CartHelper.getBundledItems(getActivity());

        // Cleared and refilled in place, which keeps the same list object that was handed to
        // CartItemAdapter in onCreateView.
        cartItems.clear();

        cartItems.addAll(cartSingleItems);
        cartItems.addAll(cartBundledItems);

        CartHelper.renderCartView(getActivity(), rootView, cartItems);
        cartAdapter.notifyDataSetChanged();
        // Makes the checkout area clickable again on return to this screen.
        checkoutArea.setClickable(true);

        super.onResume();

    }

}
