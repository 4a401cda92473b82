/*
 * Fills the three public fields of AppConfigSharedPrefsImpl from providers when injectMembers is
 * called, which happens from the component's inject call in its constructor. Each injection calls
 * get once per provider, in the order ApiClient, SharedPreferences, Gson. Whether that returns a
 * shared or a new instance depends on how each binding is scoped. The static setters let each
 * field be assigned on its own.
 */
package de.cyverix.app.common;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppConfigSharedPrefsImpl_MembersInjector implements MembersInjector<AppConfigSharedPrefsImpl> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;
  private final Provider<Gson> gsonProvider;

  public AppConfigSharedPrefsImpl_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<SharedPreferences> sharedPrefs, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sharedPrefsProvider = sharedPrefs;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AppConfigSharedPrefsImpl> create(Provider<ApiClient> apiClient, Provider<SharedPreferences> sharedPrefs, Provider<Gson> gson) {
    return new AppConfigSharedPrefsImpl_MembersInjector(apiClient, sharedPrefs, gson);
  }

  @Override
  public void injectMembers(AppConfigSharedPrefsImpl instance) {
    // The order matters only if a provider has side effects, since the fields are set
    // independently.
    injectApiClient(instance, apiClientProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectGson(instance, gsonProvider.get());
  }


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
