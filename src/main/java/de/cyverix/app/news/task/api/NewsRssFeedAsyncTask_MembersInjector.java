package de.cyverix.app.news.task.api;

import de.cyverix.app.common.ApiClient;

import fa.a_2;

/**
 * Sets apiClient on a task. The provider is asked again on every injectMembers call, so each task
 * gets whatever instance the provider yields then.
 */
public final class NewsRssFeedAsyncTask_MembersInjector implements a_2<NewsRssFeedAsyncTask> {
  private final sa.a_2<ApiClient> apiClientProvider;

  public NewsRssFeedAsyncTask_MembersInjector(sa.a_2<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static a_2<NewsRssFeedAsyncTask> create(
      sa.a_2<ApiClient> apiClientProvider) {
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
