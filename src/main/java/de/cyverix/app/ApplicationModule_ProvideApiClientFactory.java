/*
 * Adapts ApplicationModule.provideApiClient to a Provider. get() forwards to the static method,
 * which calls the module and rejects a null result through checkNotNullFromProvides.
 */
package de.cyverix.app;

import de.cyverix.app.common.ApiClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApiClientFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideApiClientFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideApiClientFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApiClientFactory(module);
    }

    /**
     * Nothing is cached here, so every get() builds a new HTTP client and Retrofit instance
     * through the module.
     */
    public static ApiClient provideApiClient(ApplicationModule instance) {
        ApiClient client = instance.provideApiClient();
        Preconditions.checkNotNullFromProvides(client);
        return client;
    }

    @Override
    public ApiClient get() {
        return provideApiClient(module);
    }
}
