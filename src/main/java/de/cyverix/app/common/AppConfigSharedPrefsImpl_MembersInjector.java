package de.cyverix.app.common;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import fa.a_2;

/**
 * Sets the three public fields of AppConfigSharedPrefsImpl from their providers.
 */
public final class AppConfigSharedPrefsImpl_MembersInjector implements a_2<AppConfigSharedPrefsImpl> {
  private final sa.a_2<ApiClient> apiClientProvider;

  private final sa.a_2<SharedPreferences> sharedPrefsProvider;
  private final sa.a_2<Gson> gsonProvider;

  public AppConfigSharedPrefsImpl_MembersInjector(sa.a_2<ApiClient> apiClientProvider, sa.a_2<SharedPreferences> sharedPrefs, sa.a_2<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sharedPrefsProvider = sharedPrefs;
    this.gsonProvider = gsonProvider;
  }

  public static a_2<AppConfigSharedPrefsImpl> create(sa.a_2<ApiClient> apiClient, sa.a_2<SharedPreferences> sharedPrefs, sa.a_2<Gson> gson) {
    return new AppConfigSharedPrefsImpl_MembersInjector(apiClient, sharedPrefs, gson);
  }

  @Override
  public void injectMembers(AppConfigSharedPrefsImpl instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectGson(instance, gsonProvider.get());
  }


  /**
   * The setters are static, so a single field can be set without an injector instance.
   */
  public static void injectApiClient(AppConfigSharedPrefsImpl instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectSharedPrefs(AppConfigSharedPrefsImpl instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectGson(AppConfigSharedPrefsImpl instance, Gson gson) {
    instance.gson = gson;
  }

}
