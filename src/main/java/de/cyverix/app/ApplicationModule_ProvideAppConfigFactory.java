/*
 * Wraps ApplicationModule.provideAppConfig as a Provider. get() delegates to the static method,
 * which null-checks the module's result with checkNotNullFromProvides and throws
 * NullPointerException on null.
 */
package de.cyverix.app;

import de.cyverix.app.common.AppConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppConfigFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideAppConfigFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideAppConfigFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAppConfigFactory(module);
    }

    /**
     * Each call yields a fresh AppConfigSharedPrefsImpl, because the module constructs one per
     * invocation.
     */
    public static AppConfig provideAppConfig(ApplicationModule instance) {
        AppConfig config = instance.provideAppConfig();
        Preconditions.checkNotNullFromProvides(config);
        return config;
    }

    @Override
    public AppConfig get() {
        return provideAppConfig(module);
    }
}
