/*
 * Shows a web page in a WebView, with the URL and screen title read from the fragment arguments. A
 * loading layout stays up until the page finishes. The title is set on the activity in onResume.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.apptizer.clermont.app.R;

public class MerchantViewFragment extends Fragment {

    /**
     * The empty defaults stand when there are no arguments. If arguments exist but lack a key,
     * Bundle.getString yields null instead.
     */
    String url = "";
    String title = "";

    public static MerchantViewFragment newInstance() {
        return new MerchantViewFragment();
    }

    public MerchantViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main_merchant_view, container, false);
        if(this.getArguments() != null){
            url = this.getArguments().getString("MERCHANT_SETTING_URL");
            title = this.getArguments().getString("MERCHANT_SETTING_TITLE");
        }

        final WebView webView = (WebView) rootView.findViewById(R.id.merchatView);
        final LinearLayout loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingView);
        webView.loadUrl(url);
        // The client's onPageFinished swaps the loading layout for the web view each time a page
        // finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(title);
    }
}
