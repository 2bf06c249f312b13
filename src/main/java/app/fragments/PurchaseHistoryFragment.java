/*
 * Lists the signed-in user's purchase history with pull-to-refresh and a cart shortcut. With a
 * non-empty token, onCreateView finds the loading, content, empty and error views and starts the
 * inner PurchaseHistoryTask. That task fetches purchases on a background thread through RestClient
 * and hands the response to showPurchases on the UI thread; each swipe starts a fresh task
 * carrying the refresh layout. With an empty token it opens sign-in tagged PURCHASE_HISTORY. As an
 * inner class, the task reaches the fragment's view fields directly, so they must be assigned
 * before any task finishes.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import adapters.PurchaseHistoryAdapter;

import util.AppUtils;
import util.AppUtils.SignInTarget;

import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.response.PurchaseHistoryResponse;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.clermont.app.R;

public class PurchaseHistoryFragment extends Fragment {

    ListView orderList;
    PurchaseHistoryAdapter adapter;
    PurchaseHistoryTask task;
    LinearLayout loadingView, contentView, emptyView, errorView;
    String token;
    /**
     * Read from the ORDER_TRX_ID_INTENT argument and passed through each task to the adapter; null
     * when no arguments were given.
     */
    private String orderTrxId = null;
    private FloatingActionButton cartFab;
    private TextView cartItemCount;


    public static PurchaseHistoryFragment newInstance() {
        return new PurchaseHistoryFragment();
    }

    /**
     * Hides the error view, then picks content or empty view by list size; the adapter is rebuilt
     * and set even for an empty list.
     */
    private void showPurchases(PurchaseHistoryResponse purchaseHistoryResponse, String orderId) {
        errorView.setVisibility(View.GONE);
        if (purchaseHistoryResponse.getPurchases().isEmpty()) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter = new PurchaseHistoryAdapter(getActivity(), purchaseHistoryResponse.getPurchases(), orderId);
        orderList.setAdapter(adapter);

    }

    private void openSignIn() {
        Intent openSignIn = new Intent(getActivity(), SignInActivity.class);
        openSignIn.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", SignInTarget.PURCHASE_HISTORY.toString());
        startActivity(openSignIn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("PurchaseHistoryFragment", "OnCreateView PurchaseHistoryFragment");
        View v = inflater.inflate(R.layout.purchase_history_view, container, false);

        if (getArguments() != null) {
            orderTrxId = getArguments().getString("ORDER_TRX_ID_INTENT");
        }

        token = AppUtils.getToken(getActivity());
        // An empty token means no view lookups and no fetch; only the sign-in screen is opened.
        if (!token.isEmpty()) {
            errorView = (LinearLayout) v.findViewById(R.id.purchaseHistoryError500);
            contentView = (LinearLayout) v.findViewById(R.id.purchaseHistoryContent);
            emptyView = (LinearLayout) v.findViewById(R.id.purchaseHistoryEmpty);
            loadingView = (LinearLayout) v.findViewById(R.id.purchasesLoadingView);

            orderList = (ListView) v.findViewById(R.id.itemListOrder);

            final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshPage);
            refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.theme_main_color),
                    getActivity().getResources().getColor(R.color.theme_main_color_dark));
            // A swipe builds a new task with the refresh layout, so the task skips the loading
            // view and only stops the spinner when done; the task field now points at this newest
            // task.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    task = new PurchaseHistoryTask(getActivity(), adapter, orderList, orderTrxId,
                            refreshLayout, loadingView);
                    task.execute("");

                }
            });

            // The first load passes no refresh layout, which makes the task show and later hide
            // the full loading view.
            task = new PurchaseHistoryTask(getActivity(), adapter, orderList, orderTrxId, null, loadingView);
            task.execute("");
        } else {
            openSignIn();
        }


        // Found on both branches so onResume can set the badge even when sign-in was opened.
        cartFab = v.findViewById(R.id.cartActionFab);
        cartItemCount = v.findViewById(R.id.cartItemCount);
        cartFab.setOnClickListener(view -> ((MainActivity) getActivity()).openCart());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_purchase_history);
        // Mirrors the rewards screen's badge logic: for example, 2 items shows the fab with "2",
        // while 0 hides both.
        if (cartFab != null) {
            int itemCount = CartHelper.getItemCount(getContext());
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartItemCount.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartItemCount.setText(String.valueOf(itemCount));
                cartItemCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The String parameters are never read; the result is a PurchaseHistoryResponse on success and
     * null on any failure.
     */
    public class PurchaseHistoryTask extends AsyncTask<String, Activity, Object> {

        ListView listView;
        Activity activity;
        String orderTrxId;
        PurchaseHistoryAdapter adapter;
        private SwipeRefreshLayout refreshLayout;
        private LinearLayout loadingView;

        public PurchaseHistoryTask(Activity a, PurchaseHistoryAdapter adapter, ListView listV, String orderTrxId,
                                   SwipeRefreshLayout refreshLayout, LinearLayout loadingView) {
            activity = a;
            this.adapter = adapter;
            listView = listV;
            this.orderTrxId = orderTrxId;
            this.refreshLayout = refreshLayout;
            this.loadingView = loadingView;
        }

        @Override
        @SuppressLint("LongLogTag")
        protected Object doInBackground(String... arg0) {
            Object result = null;

            try {

                // getActivity here is the enclosing fragment's method, while the business id below
                // comes from the activity passed to the constructor.
                String token = AppUtils.getToken(getActivity());

                // For a business id "b1" this yields
                // "/business/b1/purchases/lookup/start/0/limit/10000", fetching up to 10000
                // purchases from offset 0 in one request.
                String path = String.format("/business/%s/purchases/" + "lookup/start/0/limit/10000",
                        AppUtils.getBusinessId(activity));

                Log.d("PurchaseHistoryAsyncTask", "Sending Request To [" + path + "]");

                RestClient httpClient = new RestClient(activity);

                result = httpClient.getObjectWithAuthorization(path, token, PurchaseHistoryResponse.class);

                Log.d("JSON", "JSON object recieved in Async Task  \n >> " + result.toString());

            } catch (Exception e) {
                // Any exception during the request or its logging is only logged; result stays
                // null and onPostExecute shows the error view.
                Log.d("PurchaseHistoryAsyncTask", e.getMessage(), e.fillInStackTrace());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null refresh layout marks the first load, which used the full loading view; a
            // swipe load instead clears the spinner if it is still running.
            if (refreshLayout == null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
            // The instanceof check already rules out null, so any non-response result goes to the
            // error branch.
            if (result != null && result instanceof PurchaseHistoryResponse) {

                PurchaseHistoryResponse purchaseHistoryResponse = (PurchaseHistoryResponse) result;
                showPurchases(purchaseHistoryResponse, orderTrxId);

            } else {
                if (result == null) {
                    Log.d("PurchaseHistoryAsyncTask", activity.getString(R.string.internal_error));
                }
                // On failure only the error view remains visible, whatever the previous load had
                // shown.
                errorView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows the loading view; swipe loads rely on the refresh spinner
            // instead.
            if (refreshLayout == null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
