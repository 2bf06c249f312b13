/*
 * Wraps the announcements request in an RxJava Single. It also holds the answer helper, which
 * RewardsService reuses to turn a raw response into the expected type or an exception.
 * Single.fromCallable defers the request until subscription, and the request runs on the thread or
 * scheduler the subscriber uses.
 */
package services;

import android.content.Context;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.response.AnnouncementResponse;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.reactivex.rxjava3.core.Single;
import util.AppUtils;

/**
 * Reads the business's announcements from the server.
 */
public class AccountService {

    private final Context context;

    public AccountService(Context context) {
        this.context = context;
    }

    /**
     * The request runs when the Single is subscribed; an error answer or a failed request ends it with an error.
     */
    public Single<AnnouncementResponse> getAnnouncements() {
        return Single.fromCallable(() -> answer(new RestClient(context).getObject(
                String.format("/business/%s/announcements", AppUtils.getBusinessId(context)),
                AnnouncementResponse.class), AnnouncementResponse.class));
    }

    /**
     * Returns the answer as the class asked for; an ErrorResponse (or nothing) becomes an exception.
     */
    static <T> T answer(Object response, Class<T> type) {
        if (type.isInstance(response)) {
            return type.cast(response);
        }
        // A null response is not an ErrorResponse, so the message ends in "error code null". The
        // same happens for any other unexpected response type.
        String code = response instanceof ErrorResponse ? ((ErrorResponse) response).getCode() : null;
        throw new IllegalStateException("Request failed, error code " + code);
    }
}
