/*
 * Copies an ApiClient and a Gson from two providers into the public fields of I18nTaskExecutor,
 * which that class requests from the application component in its constructor. Each injectMembers
 * call asks both providers again, so whether instances are shared depends on how the providers are
 * scoped.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class I18nTaskExecutor_MembersInjector implements MembersInjector<I18nTaskExecutor> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public I18nTaskExecutor_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<I18nTaskExecutor> create(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new I18nTaskExecutor_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(I18nTaskExecutor instance) {
    // Neither injection reads the other field, so this order carries no dependency.
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * The static setters let a component assign a single field without holding an injector instance.
   */
  public static void injectApiClient(I18nTaskExecutor instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(I18nTaskExecutor instance, Gson gson) {
    instance.gson = gson;
  }
}
