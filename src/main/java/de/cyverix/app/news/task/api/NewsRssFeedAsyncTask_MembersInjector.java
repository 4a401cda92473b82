/*
 * Fills the apiClient field of a NewsRssFeedAsyncTask: injectMembers calls the Provider's get on
 * each injection and passes the value to injectApiClient, which assigns the field directly, so
 * that field must be reachable from this class.
 */
package de.cyverix.app.news.task.api;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsRssFeedAsyncTask_MembersInjector implements MembersInjector<NewsRssFeedAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  public NewsRssFeedAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<NewsRssFeedAsyncTask> create(
      Provider<ApiClient> apiClientProvider) {
    return new NewsRssFeedAsyncTask_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(NewsRssFeedAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectApiClient(NewsRssFeedAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
