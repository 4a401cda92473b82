/*
 * Turns ApplicationModule.provideGson into a Provider. get() calls the static helper, which
 * invokes the module and throws NullPointerException via checkNotNullFromProvides if the result is
 * null.
 */
package de.cyverix.app;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideGsonFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideGsonFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideGsonFactory(module);
    }

    /**
     * A new Gson instance is built on each call.
     */
    public static Gson provideGson(ApplicationModule instance) {
        Gson gson = instance.provideGson();
        Preconditions.checkNotNullFromProvides(gson);
        return gson;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }
}
