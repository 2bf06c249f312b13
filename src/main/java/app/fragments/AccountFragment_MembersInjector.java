/*
 * Copies a supplied AccountService into the announcementService field of a given
 * CategoryListFragment instance, through one static method.
 */
package app.fragments;

import services.AccountService;

import inject.MembersInjector;

public final class AccountFragment_MembersInjector implements MembersInjector<CategoryListFragment> {
  public static void injectAccountService(CategoryListFragment instance,
      AccountService accountService) {
    instance.announcementService = accountService;
  }
}
