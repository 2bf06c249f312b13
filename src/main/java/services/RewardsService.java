/*
 * Builds the customer's rewards requests under /business/{businessId}/rewards/ and wraps each in a
 * deferred Single. Each result passes through AccountService.answer, so a wrong-typed or error
 * response surfaces as an IllegalStateException. The access token is read inside the callable at
 * subscription time, so a token saved after the Single was built is still used.
 */
package services;

import android.content.Context;

import java.util.Collections;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.response.CustomerPointsResponse;
import io.apptizer.basic.rest.response.RewardsCustomerCreationResponse;
import io.apptizer.basic.rest.response.RewardsListResponse;
import io.reactivex.rxjava3.core.Single;
import util.AppUtils;

/**
 * Rewards requests of the signed-in customer, sent with the session token.
 */
public class RewardsService {

    private final Context context;

    public RewardsService(Context context) {
        this.context = context;
    }

    public Single<CustomerPointsResponse> getCustomerPoints() {
        return get("customer/points", CustomerPointsResponse.class);
    }

    public Single<RewardsListResponse> getRewardsList() {
        return get("list", RewardsListResponse.class);
    }

    /**
     * Enrols the session's customer for rewards.
     */
    public Single<RewardsCustomerCreationResponse> createCustomer() {
        // The POST carries an empty body map. When nobody is signed in, getAccessToken yields null
        // and null is passed as the token.
        return Single.fromCallable(() -> AccountService.answer(new RestClient(context).postObjectWithAuthorization(
                url("customer"), AppUtils.getAccessToken(context), Collections.emptyMap(),
                RewardsCustomerCreationResponse.class), RewardsCustomerCreationResponse.class));
    }

    private <T> Single<T> get(String path, Class<T> type) {
        return Single.fromCallable(() -> AccountService.answer(new RestClient(context)
                .getObjectWithAuthorization(url(path), AppUtils.getAccessToken(context), type), type));
    }

    /**
     * With business id "b1", the path "customer/points" gives
     * "/business/b1/rewards/customer/points".
     */
    private String url(String path) {
        return String.format("/business/%s/rewards/%s", AppUtils.getBusinessId(context), path);
    }
}
