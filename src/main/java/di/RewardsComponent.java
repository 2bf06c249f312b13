/*
 * Holds the rewards service it is given and writes it into a RewardsFragment when inject is
 * called; AppComponent's factory supplies that shared service.
 */
package di;

import app.fragments.RewardsFragment;
import app.fragments.RewardsFragment_MembersInjector;
import services.RewardsService;

/**
 * Injects the rewards screen's service.
 */
public class RewardsComponent {

    private final RewardsService rewardsService;

    RewardsComponent(RewardsService rewardsService) {
        this.rewardsService = rewardsService;
    }

    public void inject(RewardsFragment fragment) {
        RewardsFragment_MembersInjector.injectRewardsService(fragment, rewardsService);
    }

    public interface Factory {
        RewardsComponent create();
    }
}
