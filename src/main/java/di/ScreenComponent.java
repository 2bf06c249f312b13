/*
 * Holds the account service it is given and writes it into a CategoryListFragment on inject,
 * through AccountFragment_MembersInjector; instances come from AppComponent's builder.
 */
package di;

import app.fragments.AccountFragment_MembersInjector;
import app.fragments.CategoryListFragment;
import services.AccountService;

/**
 * Injects the home screen's services.
 */
public class ScreenComponent {

    private final AccountService accountService;

    ScreenComponent(AccountService accountService) {
        this.accountService = accountService;
    }

    public void inject(CategoryListFragment fragment) {
        AccountFragment_MembersInjector.injectAccountService(fragment, accountService);
    }

    public interface Builder {
        ScreenComponent build();
    }
}
