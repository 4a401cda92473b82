/*
 * Exposes ApplicationModule.provideApplication through the Provider interface. get() delegates to
 * the static helper, which fails with NullPointerException if the module returns null.
 */
package de.cyverix.app;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApplicationFactory(module);
    }

    /**
     * Every call returns the same object, the MikaApplication the module was constructed with.
     */
    public static Application provideApplication(ApplicationModule instance) {
        Application application = instance.provideApplication();
        Preconditions.checkNotNullFromProvides(application);
        return application;
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }
}
