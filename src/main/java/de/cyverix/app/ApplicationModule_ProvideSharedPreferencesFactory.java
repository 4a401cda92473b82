/*
 * Provides the default SharedPreferences through the Provider interface. get() delegates to the
 * static helper, which asks the module and rejects a null result with NullPointerException.
 */
package de.cyverix.app;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSharedPreferencesFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideSharedPreferencesFactory(module);
    }

    /**
     * The module reads PreferenceManager's default preferences for the application context, so all
     * callers share one preference file.
     */
    public static SharedPreferences provideSharedPreferences(ApplicationModule instance) {
        SharedPreferences preferences = instance.provideSharedPreferences();
        Preconditions.checkNotNullFromProvides(preferences);
        return preferences;
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(module);
    }
}
