/*
 * Binds AppUtils' session-account storage to one context. getRewardsInfo returns the same object
 * as getSessionAccount, so rewards state is only read and saved through the session account.
 */
package managers;

import android.content.Context;

import io.apptizer.basic.rest.domain.SessionAccount;
import util.AppUtils;

/**
 * Reads and writes the rewards state of the signed-in user: the session account kept by AppUtils.
 */
public class RewardsManager {

    private final Context context;

    public RewardsManager(Context context) {
        this.context = context;
    }

    public SessionAccount getSessionAccount() {
        return AppUtils.getSessionAccount(context);
    }

    public void saveSessionAccount(SessionAccount sessionAccount) {
        AppUtils.saveSessionAccount(context, sessionAccount);
    }

    /** The session account (it carries isEnrolledForRewards), or null when signed out. */
    public SessionAccount getRewardsInfo() {
        return getSessionAccount();
    }
}
