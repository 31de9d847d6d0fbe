/*
 * Dagger members injector for ContactInfoPresenter. It holds one Provider for each of the
 * presenter's three @Inject fields, and injectMembers fills all of them from fresh get() calls.
 * The static inject methods each set a single field from a given provider, without the null check.
 */
package com.ixvino.dealertool.ui.contactinfo;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ContactInfoPresenter_MembersInjector
    implements MembersInjector<ContactInfoPresenter> {
  /**
   * Each provider is asked for a value on every injection, so whether the presenter shares an
   * instance with others is decided by how the provider is scoped.
   */
  private final Provider<RestApiClient> restApiClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ContactInfoPresenter_MembersInjector(
      Provider<RestApiClient> restApiClientProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<Scratchpad> sharedScratchpadProvider) {
    this.restApiClientProvider = restApiClientProvider;
    this.retrofitProvider = retrofitProvider;
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ContactInfoPresenter> create(
      Provider<RestApiClient> restApiClientProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ContactInfoPresenter_MembersInjector(
        restApiClientProvider, retrofitProvider, sharedScratchpadProvider);
  }

  /**
   * Called from the presenter's constructor through the app component, so all three fields are set
   * before the constructor returns.
   */
  @Override
  public void injectMembers(ContactInfoPresenter instance) {
    if (instance == null) {
      // Rejects a null target up front with a clear message instead of failing at the first field
      // write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written in this order; nothing in the presenter reads them before all three
    // are set.
    instance.restApiClient = restApiClientProvider.get();
    instance.retrofit = retrofitProvider.get();
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * The static setters let one field be injected alone; a null instance throws on the assignment.
   */
  public static void injectRestApiClient(
      ContactInfoPresenter instance, Provider<RestApiClient> restApiClientProvider) {
    instance.restApiClient = restApiClientProvider.get();
  }

  public static void injectRetrofit(
      ContactInfoPresenter instance, Provider<Retrofit> retrofitProvider) {
    instance.retrofit = retrofitProvider.get();
  }

  public static void injectSharedScratchpad(
      ContactInfoPresenter instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
