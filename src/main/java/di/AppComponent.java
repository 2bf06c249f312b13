/*
 * Builds one account service and one rewards service per graph and hands those same instances to
 * every screen or rewards component it creates, so all injected fragments share them.
 */
package di;

import android.content.Context;

import services.AccountService;
import services.RewardsService;

/**
 * The app's dependency graph, wired by hand: one service of each kind, handed to the screens' components.
 * The context is only kept here (it may not be attached yet), and used when a request is made.
 */
public class AppComponent {

    private final AccountService accountService;
    private final RewardsService rewardsService;

    public AppComponent(Context context) {
        accountService = new AccountService(context);
        rewardsService = new RewardsService(context);
    }

    public ScreenComponent.Builder screenComponentBuilder() {
        // A lambda is enough because Builder has a single method; each build() wraps the shared
        // service in a new ScreenComponent.
        return () -> new ScreenComponent(accountService);
    }

    public RewardsComponent.Factory rewardsComponentFactory() {
        return () -> new RewardsComponent(rewardsService);
    }
}
