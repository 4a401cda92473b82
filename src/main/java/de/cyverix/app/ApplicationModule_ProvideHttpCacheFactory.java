/*
 * Supplies the module's OkHttp Cache through a Provider. get() routes to the static helper, which
 * null-checks the module's result before returning it.
 */
package de.cyverix.app;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideHttpCacheFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideHttpCacheFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideHttpCacheFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideHttpCacheFactory(module);
    }

    /**
     * Always the same Cache object, the one created in the module constructor and attached to
     * every API client.
     */
    public static okhttp3.Cache provideHttpCache(ApplicationModule instance) {
        okhttp3.Cache cache = instance.provideHttpCache();
        Preconditions.checkNotNullFromProvides(cache);
        return cache;
    }

    @Override
    public okhttp3.Cache get() {
        return provideHttpCache(module);
    }
}
