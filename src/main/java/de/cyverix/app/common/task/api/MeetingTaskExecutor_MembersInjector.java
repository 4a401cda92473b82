/*
 * Copies an ApiClient and a Gson from two providers into the public fields of MeetingTaskExecutor,
 * which that class requests from the application component in its constructor. Each injectMembers
 * call asks both providers again, so whether instances are shared depends on how the providers are
 * scoped.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeetingTaskExecutor_MembersInjector implements MembersInjector<MeetingTaskExecutor> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public MeetingTaskExecutor_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<MeetingTaskExecutor> create(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new MeetingTaskExecutor_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(MeetingTaskExecutor instance) {
    injectApiClient(instance, apiClientProvider.get());
    // gson is set after apiClient; neither setter reads the other field.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(MeetingTaskExecutor instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  /**
   * The static setters let a component assign one field directly without holding an injector
   * instance.
   */
  public static void injectGson(MeetingTaskExecutor instance, Gson gson) {
    instance.gson = gson;
  }
}
