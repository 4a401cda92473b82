package de.cyverix.app.leaderboard.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import fa.a_2;

/**
 * Fills the task's public apiClient and gson fields. Each injectMembers call asks each provider
 * once, so a provider decides whether tasks share instances.
 */
public final class AgeGroupAsyncTask_MembersInjector implements a_2<AgeGroupAsyncTask> {
    private final sa.a_2<ApiClient> apiClientProvider;
    private final sa.a_2<Gson> gsonProvider;

    public AgeGroupAsyncTask_MembersInjector(sa.a_2<ApiClient> apiClientProvider, sa.a_2<Gson> gsonProvider) {
        this.apiClientProvider = apiClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static a_2<AgeGroupAsyncTask> create(sa.a_2<ApiClient> apiClientProvider, sa.a_2<Gson> gsonProvider) {
        return new AgeGroupAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
    }

    /**
     * The static setters let one field be injected directly without going through a provider.
     */
    public static void injectApiClient(AgeGroupAsyncTask ageGroupAsyncTask, ApiClient apiClient) {
        ageGroupAsyncTask.apiClient = apiClient;
    }

    public static void injectGson(AgeGroupAsyncTask ageGroupAsyncTask, Gson gson) {
        ageGroupAsyncTask.gson = gson;
    }

    public void injectMembers(AgeGroupAsyncTask ageGroupAsyncTask) {
        injectApiClient(ageGroupAsyncTask, this.apiClientProvider.get());
        injectGson(ageGroupAsyncTask, this.gsonProvider.get());
    }
}
