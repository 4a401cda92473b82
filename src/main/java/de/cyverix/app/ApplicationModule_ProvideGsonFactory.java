package de.cyverix.app;

import com.google.gson.Gson;

import viewmodel.ViewModelCoroutinesKt;

import inject.InstanceProvider;

public final class ApplicationModule_ProvideGsonFactory implements InstanceProvider {
    private final ApplicationModule module;

    /**
     * Holds the module only; nothing is built until get() is called.
     */
    public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideGsonFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideGsonFactory(module);
    }

    public static Gson provideGson(ApplicationModule instance) {
        Gson gson = instance.provideGson();
        ViewModelCoroutinesKt.checkNotNull(gson);
        return gson;
    }

    @Override
    public Gson get() {
        // No caching: every call builds a new Gson with the same settings.
        return provideGson(module);
    }
}
