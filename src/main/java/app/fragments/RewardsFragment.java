/*
 * Shows the signed-in customer's reward points and the list of available rewards, or an enrollment
 * form when the stored session account is missing or not enrolled. onAttach builds a
 * RewardsComponent and injects rewardsService. onCreateView inflates the binding and, when a
 * customer id exists, shows the loading layout and starts loadCustomerPoints. Three inner
 * SingleObservers then drive the screen: the points result either shows points and requests the
 * reward list, or wires up sign-up. The sign-up result reloads points and marks the saved session
 * account enrolled. Every request's Disposable goes into one CompositeDisposable, and all
 * callbacks run on the main thread, writing to the shared binding and availablePoints.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import adapters.RewardsAdapter;

import managers.RewardsManager;

import utils.DisplayHelper;

import io.apptizer.basic.ApptizerApp;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.rest.domain.SessionAccount;
import io.apptizer.basic.rest.response.AcceptRewardTermsResponse;
import io.apptizer.basic.rest.response.CustomerPointsResponse;
import io.apptizer.basic.rest.response.RewardsCustomerCreationResponse;
import io.apptizer.basic.rest.response.RewardsListResponse;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.clermont.app.R;

import java.text.NumberFormat;
import java.util.Locale;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.annimon.stream.Optional;

import di.RewardsComponent;

import bindings.RewardsMainBinding;

import services.RewardsService;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import util.AppUtils;

public class RewardsFragment extends Fragment {
    /**
     * Package-visible so RewardsFragment_MembersInjector can assign it; it must be non-null before
     * onCreateView, which can call loadCustomerPoints.
     */
    RewardsService rewardsService;
    private RecyclerView rewardsRecyclerView;
    private RewardsComponent injector;
    /**
     * Collects the Disposable of every request; each observer's onSubscribe adds to it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Points from the latest successful points response, kept so RewardsListObserver can hand them
     * to RewardsAdapter when the list arrives.
     */
    private int availablePoints;
    RewardsMainBinding binding;
    String customerId;
    private RewardsManager rewardsManager;
    private FloatingActionButton cartFab;
    private TextView cartItemCountText;
    private DisplayHelper displayHelper = new DisplayHelper();
    /**
     * Default symbol, replaced in onCreateView by the one AppUtils returns for the context.
     */
    String currencySymbol = "$";
    public RewardsFragment() {
    }

    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new component is built on each attach from the application's appComponent; the cast
        // requires the application context to be an ApptizerApp.
        injector = ((ApptizerApp) context.getApplicationContext()).appComponent.rewardsComponentFactory().create();
        injector.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so vector drawables referenced from resources can be
        // inflated for the views built later.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        currencySymbol = AppUtils.getCurrencySymbol(getContext());
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.rewards_v2_main_view, viewGroup, false);
        customerId = AppUtils.getCustomerId(getActivity());
        // With an empty customer id no layout is switched and no request starts, so the screen
        // keeps the visibility the layout inflates with.
        if (!customerId.isEmpty()) {
            binding.fivestarsPointsLayout.setVisibility(View.GONE);
            binding.pointsLayout.setVisibility(View.GONE);
            binding.loadingLayout.setVisibility(View.VISIBLE);
            loadCustomerPoints();
        }
        cartFab = binding.getRoot().findViewById(R.id.cartActionFab);
        cartItemCountText = binding.getRoot().findViewById(R.id.cartItemCount);

        cartFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCart();
            }
        });
        // Sign-up begins with the idle button; the signing-up button replaces it only while
        // createCustomer runs.
        binding.signingUpButton.setVisibility(View.GONE);
        binding.signUpButton.setVisibility(View.VISIBLE);
        // The sign-up button's enabled state follows the agreement box: checked enables it,
        // unchecked disables it.
        binding.agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                binding.signUpButton.setEnabled(b);
            }
        });
        // Created after the request may already have started; updateEnrollment needs it only after
        // a successful sign-up, which comes later on the main thread.
        rewardsManager = new RewardsManager(getActivity());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests still running for this view are dropped; onCreateView starts them again.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configured rewards tab name is the title only when present and non-empty; otherwise
        // the default rewards title string is used.
        if (BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity()).isPresent() && !BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity()).get().isEmpty()) {
            getActivity().setTitle(BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity()).get());
        }else {
            getActivity().setTitle(R.string.title_my_rewards);
        }
        // Rerun on every resume so cart changes made elsewhere show on return: a count of 0 hides
        // both the button and the badge, while a count of 3 shows the button with the text "3".
        if (cartFab != null) {
            int itemCount = CartHelper.getItemCount(getContext());
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartItemCountText.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartItemCountText.setText(String.valueOf(itemCount));
                cartItemCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setClickableSpans(String fullText, TextView textView, String[] subTexts, ClickableSpan[] spans) {

        SpannableString spannableString = new SpannableString(fullText);

        for (int i = 0; i < subTexts.length; i++) {
            ClickableSpan clickableSpan = spans[i];
            String subText = subTexts[i];

            int startIndex = fullText.indexOf(subText);
            spannableString.setSpan(
                    clickableSpan,
                    startIndex,
                    startIndex + subText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        textView.setHighlightColor(getResources().getColor(R.color.theme_main_color));
        // LinkMovementMethod is what routes taps on the text to the spans' onClick methods.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Opens a dialog whose web page loads behind a loading layout; the page container replaces the
     * loading layout once a page finishes.
     */
    public void showTermsDialog(View v, String url, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View dialogLayout = getLayoutInflater().inflate(R.layout.activity_fivestars_term_dialog, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        final WebView webView = dialogLayout.findViewById(R.id.urlFivestarsWebView);
        final ImageView closeBtn = dialogLayout.findViewById(R.id.dialogCloseBtn);
        final TextView dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final LinearLayout loadingLayout = dialogLayout.findViewById(R.id.fivestarsLoading);
        final LinearLayout webViewContainer = dialogLayout.findViewById(R.id.fivetstarWebView);
        loadingLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);

        // Links tapped inside the page load in the same WebView, because shouldOverrideUrlLoading
        // loads them itself and returns true. Each finished load, including those, hides the
        // loading layout again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("RewardsV2Fragment", "Finished loading URL: " + url);
                loadingLayout.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        // Sets the same layout on the created dialog with zero spacing on all four sides before it
        // is shown.
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread, because
     * CustomerPointsObserver changes views. Called from onCreateView and again after a successful
     * sign-up.
     */
    private void loadCustomerPoints() {
        rewardsService.getCustomerPoints()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomerPointsObserver());
    }

    /**
     * Copies only the enrolled flag from the response into the current session account, then saves
     * that account through rewardsManager.
     */
    public void updateEnrollment(AcceptRewardTermsResponse acceptRewardTermsResponse) {
        SessionAccount sessionAccount = rewardsManager.getSessionAccount();
        sessionAccount.setEnrolledForRewards(acceptRewardTermsResponse.isEnrolledForRewards());
        rewardsManager.saveSessionAccount(sessionAccount);
    }

    /**
     * Decides from the stored session account, not from the response, whether to show points or
     * the enrollment form.
     */
    private final class CustomerPointsObserver implements SingleObserver<CustomerPointsResponse> {

        @Override
        public void onError(Throwable throwable) {
            Log.e("RewardsV2Fragment", "An error occurred while creating a customer", throwable);
            // A failure swaps the loading layout for the error layout; nothing here retries the
            // request.
            binding.loadingLayout.setVisibility(View.GONE);
            binding.errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSubscribe(Disposable subscription) {
            subscriptions.add(subscription);
        }

        @Override
        public void onSuccess(CustomerPointsResponse customerPointsResponse) {
            // A null session account counts as not enrolled and leads to the enrollment branch.
            if (AppUtils.getSessionAccount(getContext()) != null && AppUtils.getSessionAccount(getContext()).isEnrolledForRewards()) {
                Optional<String> rewardsProviderName = BusinessHelper.getRewardsProviderName(getContext());
                // Default-locale grouping, so 12345 points display as "12,345" in a US locale
                // before being placed into the HTML label.
                NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                // A provider named "fivestars", in any letter case, picks the fivestars points
                // layout and label; any other or absent provider picks the generic ones.
                if (rewardsProviderName.isPresent() && !rewardsProviderName.isEmpty() && rewardsProviderName.get().equalsIgnoreCase("fivestars")) {
                    binding.loadingLayout.setVisibility(View.GONE);
                    binding.fivestarsPointsLayout.setVisibility(View.VISIBLE);
                    binding.fivestarsPointsText.setText(Html.fromHtml(String.format(getActivity().getResources().getString(R.string.rewards_page_fivestars_accumulated_points_label_text), format.format(customerPointsResponse.getAvailablePoints()))));
                } else {
                    binding.loadingLayout.setVisibility(View.GONE);
                    binding.pointsLayout.setVisibility(View.VISIBLE);
                    binding.pointsText.setText(Html.fromHtml(String.format(getActivity().getResources().getString(R.string.rewards_page_accumulated_points_value_label_text), format.format(customerPointsResponse.getAvailablePoints()))));
                }
                // Stored before the list request so RewardsListObserver passes these points to the
                // adapter.
                availablePoints = customerPointsResponse.getAvailablePoints();
                binding.rewardsLoading.setVisibility(View.VISIBLE);
                rewardsService.getRewardsList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RewardsListObserver());
            }else {
                binding.loadingLayout.setVisibility(View.GONE);
                binding.enrollLayout.setVisibility(View.VISIBLE);
                Optional<String> rewardsProviderName = BusinessHelper.getRewardsProviderName(getContext());
                // For fivestars the agreement layout appears and the check box controls the
                // button; any other provider gets the button enabled at once.
                if (rewardsProviderName.isPresent() && !rewardsProviderName.isEmpty() && rewardsProviderName.get().equalsIgnoreCase("fivestars")){
                    binding.fivestarsAgreementLayout.setVisibility(View.VISIBLE);
                }else{
                    binding.signUpButton.setEnabled(true);
                }
                // Both spans draw the same way: the darker theme colour while agreementText is
                // pressed, the main theme colour otherwise, never underlined.
                ClickableSpan termsClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showTermsDialog(getView(), "https://www.fivestars.com/legal/", getResources().getString(R.string.rewards_fivestars_term_dialog_title));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (binding.agreementText.isPressed()) {
                            ds.setColor(getResources().getColor(R.color.theme_main_color_dark));
                        } else {
                            ds.setColor(getResources().getColor(R.color.theme_main_color));
                        }
                        ds.setUnderlineText(false);
                    }
                };
                ClickableSpan privacyClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showTermsDialog(getView(), "https://www.fivestars.com/privacy/", getResources().getString(R.string.rewards_fivestars_privacy_dialog_title));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (binding.agreementText.isPressed()) {
                            ds.setColor(getResources().getColor(R.color.theme_main_color_dark));
                        } else {
                            ds.setColor(getResources().getColor(R.color.theme_main_color));
                        }
                        ds.setUnderlineText(false);
                    }
                };
                // "Terms" and "Privacy Policy" must appear literally in this string resource,
                // since setClickableSpans finds them with indexOf.
                setClickableSpans(getString(R.string.signup_fivestars_rewards_agreement_display_text), binding.agreementText,
                        new String[]{"Terms", "Privacy Policy"},
                        new ClickableSpan[]{termsClick, privacyClick});
                binding.signUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swapping in the disabled signing-up button stops a second tap from
                        // sending another createCustomer while one is running.
                        binding.signUpButton.setVisibility(View.GONE);
                        binding.signingUpButton.setVisibility(View.VISIBLE);
                        binding.signingUpButton.setEnabled(false);
                        rewardsService.createCustomer()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CreateCustomerObserver());
                    }
                });
            }
        }
    }


    private final class CreateCustomerObserver implements SingleObserver<RewardsCustomerCreationResponse> {
        @Override
        public void onSuccess(RewardsCustomerCreationResponse rewardsCustomerCreationResponse) {
            // On success the enroll layout gives way to loading and points reload. Since the
            // points response is delivered later on the main thread, updateEnrollment below runs
            // before CustomerPointsObserver reads the session account.
            if (rewardsCustomerCreationResponse.isSuccess()) {
               binding.loadingLayout.setVisibility(View.VISIBLE);
               binding.enrollLayout.setVisibility(View.GONE);
               loadCustomerPoints();
                AcceptRewardTermsResponse acceptRewardTermsResponse = new AcceptRewardTermsResponse();
                acceptRewardTermsResponse.setEnrolledForRewards(true);
                updateEnrollment(acceptRewardTermsResponse);
            }else {
                // The server's error text is shown and the enroll layout stays visible, with the
                // sign-up button back for another try.
                AppUtils.showMessage(rewardsCustomerCreationResponse.getErrorMessage(), getActivity());
                binding.signingUpButton.setVisibility(View.GONE);
                binding.signUpButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onError(Throwable throwable) {
            // Both failure paths give back the sign-up button so the user can try again.
            Log.e("RewardsV2Fragment", "An error occurred while creating a customer", throwable);
            AppUtils.showMessage("Opps Something went wrong while creating a customer", getActivity());
            binding.signingUpButton.setVisibility(View.GONE);
            binding.signUpButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSubscribe(Disposable subscription) {
            subscriptions.add(subscription);
        }
    }

    private final class RewardsListObserver  implements SingleObserver<RewardsListResponse> {

        @Override
        public void onError(Throwable throwable) {
            // The points already shown stay visible; only the list spinner is removed and a
            // message appears.
            binding.rewardsLoading.setVisibility(View.GONE);
            AppUtils.showMessage("Something went wrong while retrieving available rewards", getActivity());
        }

        @Override
        public void onSubscribe(Disposable subscription) {
            subscriptions.add(subscription);
        }

        @Override
        public void onSuccess(RewardsListResponse rewardsListResponse) {
            binding.rewardsLoading.setVisibility(View.GONE);
            // A null response or an empty list shows the empty view and leaves the RecyclerView
            // without an adapter.
            if (rewardsListResponse==null || rewardsListResponse.getRewardsList().isEmpty()) {
                binding.emptyRewardsView.setVisibility(View.VISIBLE);
            }else {
                rewardsRecyclerView = binding.rewardsList;
                // Vertical, not reversed; nested scrolling is turned off so the list does not pass
                // nested scroll events to a parent.
                RecyclerView.LayoutManager productLayoutManager = new LinearLayoutManager(getActivity(),
                        RecyclerView.VERTICAL,
                        false);
                rewardsRecyclerView.setLayoutManager(productLayoutManager);
                // The adapter gets availablePoints from the points response that started this
                // request.
                RewardsAdapter rewardsAdapter = new RewardsAdapter(rewardsListResponse.getRewardsList(), getActivity(), availablePoints, rewardsRecyclerView);
                rewardsRecyclerView.setNestedScrollingEnabled(false);
                rewardsRecyclerView.setAdapter(rewardsAdapter);
            }
        }
    }
}
