/*
 * Copies an ApiClient and a Gson from two providers into the public fields of MeetingsAsyncTask,
 * which that task requests from the application component in its constructor. Each injectMembers
 * call asks both providers again, so whether instances are shared depends on how the providers are
 * scoped.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeetingsAsyncTask_MembersInjector implements MembersInjector<MeetingsAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public MeetingsAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<MeetingsAsyncTask> create(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new MeetingsAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(MeetingsAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
    // gson is set after apiClient; neither setter reads the other field.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(MeetingsAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  /**
   * The static setters let a component assign one field directly without holding an injector
   * instance.
   */
  public static void injectGson(MeetingsAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
