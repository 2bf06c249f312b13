/*
 * Assigns a supplied RewardsService to the package-visible rewardsService field of a given
 * RewardsFragment.
 */
package app.fragments;

import services.RewardsService;

import inject.MembersInjector;

public final class RewardsFragment_MembersInjector implements MembersInjector<RewardsFragment> {
  public static void injectRewardsService(RewardsFragment instance, RewardsService rewardsService) {
    instance.rewardsService = rewardsService;
  }
}
