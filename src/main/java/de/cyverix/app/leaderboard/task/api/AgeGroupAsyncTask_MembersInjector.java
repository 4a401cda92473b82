/*
 * Dagger members injector for AgeGroupAsyncTask. It takes an ApiClient and a Gson from its two
 * providers and writes them into the task's public fields. injectMembers performs both writes. The
 * static inject methods set one field each without an injector instance.
 */
package de.cyverix.app.leaderboard.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AgeGroupAsyncTask_MembersInjector implements MembersInjector<AgeGroupAsyncTask> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<Gson> gsonProvider;

    public AgeGroupAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        this.apiClientProvider = apiClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static MembersInjector<AgeGroupAsyncTask> create(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        return new AgeGroupAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
    }

    public static void injectApiClient(AgeGroupAsyncTask ageGroupAsyncTask, ApiClient apiClient) {
        ageGroupAsyncTask.apiClient = apiClient;
    }

    public static void injectGson(AgeGroupAsyncTask ageGroupAsyncTask, Gson gson) {
        ageGroupAsyncTask.gson = gson;
    }

    /**
     * Calls get() on each provider for every injected task; whether tasks share an instance
     * depends on how the providers are scoped.
     */
    public void injectMembers(AgeGroupAsyncTask ageGroupAsyncTask) {
        injectApiClient(ageGroupAsyncTask, this.apiClientProvider.get());
        injectGson(ageGroupAsyncTask, this.gsonProvider.get());
    }
}
