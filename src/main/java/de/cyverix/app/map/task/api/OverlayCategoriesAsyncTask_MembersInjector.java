/*
 * Dagger members injector for OverlayCategoriesAsyncTask: create wraps an ApiClient provider and a
 * Gson provider, and injectMembers asks each provider for a value and writes it into the task's
 * public apiClient and gson fields. The static inject methods each perform one such assignment, so
 * callers can set a single field without building an injector.
 */
package de.cyverix.app.map.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OverlayCategoriesAsyncTask_MembersInjector implements MembersInjector<OverlayCategoriesAsyncTask> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<Gson> gsonProvider;

    public OverlayCategoriesAsyncTask_MembersInjector(Provider<ApiClient> provider, Provider<Gson> provider2) {
        this.apiClientProvider = provider;
        this.gsonProvider = provider2;
    }

    public static MembersInjector<OverlayCategoriesAsyncTask> create(Provider<ApiClient> provider, Provider<Gson> provider2) {
        return new OverlayCategoriesAsyncTask_MembersInjector(provider, provider2);
    }

    public static void injectApiClient(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask, ApiClient apiClient) {
        overlayCategoriesAsyncTask.apiClient = apiClient;
    }

    public static void injectGson(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask, Gson gson) {
        overlayCategoriesAsyncTask.gson = gson;
    }

    /**
     * Fetches from both providers on every call; whether the same instances come back each time
     * depends on how the providers are bound, and the apiClient is set before the gson.
     */
    public void injectMembers(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask) {
        injectApiClient(overlayCategoriesAsyncTask, this.apiClientProvider.get());
        injectGson(overlayCategoriesAsyncTask, this.gsonProvider.get());
    }
}
