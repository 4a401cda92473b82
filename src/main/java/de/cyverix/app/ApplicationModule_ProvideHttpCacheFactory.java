package de.cyverix.app;

import viewmodel.ViewModelCoroutinesKt;

import inject.InstanceProvider;

public final class ApplicationModule_ProvideHttpCacheFactory implements InstanceProvider {
    private final ApplicationModule module;

    /**
     * Holds the module only; the cache was created in the module's constructor.
     */
    public ApplicationModule_ProvideHttpCacheFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideHttpCacheFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideHttpCacheFactory(module);
    }

    public static http.HttpCache provideHttpCache(ApplicationModule instance) {
        http.HttpCache cache = instance.provideHttpCache();
        ViewModelCoroutinesKt.checkNotNull(cache);
        return cache;
    }

    @Override
    public http.HttpCache get() {
        // Always returns the single cache the module created, shared with the API clients.
        return provideHttpCache(module);
    }
}
