/*
 * Loads the user's favourite products with a FavouritesLoadTask. On a list result it replaces the
 * Realm-backed favourites cache with them and lists them through a FavouritesAdapter. onCreateView
 * keeps the views and the cache repository in fields, shows the loading layout and starts the
 * task. The callback then hides loading and lets updateEmptyView choose between the content and
 * empty views. An ErrorResponse shows its code through AppUtils, and any other result, including
 * null, shows the default error.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import adapters.FavouritesAdapter;

import util.AppUtils;

import cache.CacheRepository;
import cache.CacheRepositoryFactory;

import io.apptizer.basic.rest.domain.ConsumerFavouriteProduct;
import io.apptizer.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.clermont.app.R;
import io.realm.Realm;

import app.task.TaskCompletionListener;

import java.util.ArrayList;
import java.util.List;

import app.task.FavouritesLoadTask;

public class FavouritesFragment extends Fragment {

    private View rootView;
    private FrameLayout contentLayout;
    private LinearLayout loadingLayout;
    private ListView itemList;

    private Realm realm;
    private CacheRepository favouriteCache;

    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
    }

    /**
     * Shows the content view for a non-empty list and the empty view for an empty one. The list
     * must not be null, and rootView must already be inflated by onCreateView.
     */
    public void updateEmptyView(ArrayList<ConsumerFavouriteProduct> favouriteProducts) {
        FrameLayout contentView = (FrameLayout) rootView.findViewById(R.id.favouriteContent);
        LinearLayout emptyView = (LinearLayout) rootView.findViewById(R.id.favouriteEmpty);

        if (!favouriteProducts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FavouritesFragment", "OnCreateView FavouritesFragment");
        rootView = inflater.inflate(R.layout.favourite_fragment, container, false);
        // This Realm backs the CacheRepository that stores the loaded favourites below.
        realm = CacheRepositoryFactory.getRealm(getContext());
        favouriteCache = new CacheRepository(realm);

        itemList = (ListView) rootView.findViewById(R.id.favouriteItemList);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.favouriteContent);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingFavouriteLayout);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        new FavouritesLoadTask(getActivity(), rootView, new TaskCompletionListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onTaskCompleted(Object response) {
                if (response != null) {
                    if (response instanceof List) {
                        ArrayList<ConsumerFavouriteProduct> favouriteProducts = (ArrayList<ConsumerFavouriteProduct>) response;
                        // The cache is cleared and refilled, and an adapter set, only for a
                        // non-empty list. For example, a result of zero favourites keeps whatever
                        // the cache held and shows the empty view.
                        if (favouriteProducts.size() > 0) {
                            favouriteCache.clear();
                            for (ConsumerFavouriteProduct favouriteProduct : favouriteProducts) {
                                favouriteCache.add(new ConsumerFavouriteProductCache(favouriteProduct));
                            }
                            itemList.setAdapter(new FavouritesAdapter(getActivity(), favouriteProducts, rootView));
                        }
                        // Loading is hidden for empty and non-empty lists alike.
                        LinearLayout loadingFavouriteLayout = (LinearLayout) rootView.findViewById(R.id.loadingFavouriteLayout);
                        loadingFavouriteLayout.setVisibility(View.GONE);
                        updateEmptyView(favouriteProducts);
                        // Returning here skips the default error at the end of the callback.
                        return;
                    } else if (response instanceof ErrorResponse) {
                        ErrorResponse errorResponse = (ErrorResponse) response;
                        AppUtils.showErrorResponse(getActivity(), errorResponse.getCode());
                        return;
                    }
                } else {
                    // A null result is logged, then falls through to the default error, as does a
                    // result that is neither a List nor an ErrorResponse.
                    Log.d("FavouritesFragment", "Error occurred Aync Task");
                }
                AppUtils.showDefaultError(getActivity());
            }
        }).execute("");

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
