/*
 * Dagger members injector for OverlayAsyncTask: create wraps an ApiClient provider and a Gson
 * provider, and injectMembers asks each provider for a value and writes it into the task's public
 * apiClient and gson fields. Each static inject method performs one such assignment, so callers
 * can set a single field directly.
 */
package de.cyverix.app.map.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OverlayAsyncTask_MembersInjector implements MembersInjector<OverlayAsyncTask> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<Gson> gsonProvider;

    public OverlayAsyncTask_MembersInjector(Provider<ApiClient> provider, Provider<Gson> provider2) {
        this.apiClientProvider = provider;
        this.gsonProvider = provider2;
    }

    public static MembersInjector<OverlayAsyncTask> create(Provider<ApiClient> provider, Provider<Gson> provider2) {
        return new OverlayAsyncTask_MembersInjector(provider, provider2);
    }

    public static void injectApiClient(OverlayAsyncTask overlayAsyncTask, ApiClient apiClient) {
        overlayAsyncTask.apiClient = apiClient;
    }

    public static void injectGson(OverlayAsyncTask overlayAsyncTask, Gson gson) {
        overlayAsyncTask.gson = gson;
    }

    /**
     * Fetches from the providers on every call; whether the same instance comes back each time
     * depends on how the providers are bound.
     */
    public void injectMembers(OverlayAsyncTask overlayAsyncTask) {
        injectApiClient(overlayAsyncTask, this.apiClientProvider.get());
        injectGson(overlayAsyncTask, this.gsonProvider.get());
    }
}
