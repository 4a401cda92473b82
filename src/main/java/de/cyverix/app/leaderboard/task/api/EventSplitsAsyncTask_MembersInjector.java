/*
 * Dagger members injector for EventSplitsAsyncTask. It takes an ApiClient and a Gson from its
 * providers and assigns them to the task's public fields. injectMembers sets both fields. The
 * static inject methods each set one field directly.
 */
package de.cyverix.app.leaderboard.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventSplitsAsyncTask_MembersInjector implements MembersInjector<EventSplitsAsyncTask> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<Gson> gsonProvider;

    public EventSplitsAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        this.apiClientProvider = apiClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static MembersInjector<EventSplitsAsyncTask> create(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        return new EventSplitsAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
    }

    public static void injectApiClient(EventSplitsAsyncTask eventSplitsAsyncTask, ApiClient apiClient) {
        eventSplitsAsyncTask.apiClient = apiClient;
    }

    public static void injectGson(EventSplitsAsyncTask eventSplitsAsyncTask, Gson gson) {
        eventSplitsAsyncTask.gson = gson;
    }

    /**
     * Calls get() on each provider per task, so the provider's scope decides whether tasks share
     * an instance.
     */
    public void injectMembers(EventSplitsAsyncTask eventSplitsAsyncTask) {
        injectApiClient(eventSplitsAsyncTask, this.apiClientProvider.get());
        injectGson(eventSplitsAsyncTask, this.gsonProvider.get());
    }
}
