package de.cyverix.app;

import de.cyverix.app.push.PushNotificationSetupHandler;

import viewmodel.ViewModelCoroutinesKt;

import inject.InstanceProvider;

public final class ApplicationModule_ProvidePushNotificationSetupHandlerFactory implements InstanceProvider {
    private final ApplicationModule module;

    /**
     * Holds the module only; nothing is built until get() is called.
     */
    public ApplicationModule_ProvidePushNotificationSetupHandlerFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvidePushNotificationSetupHandlerFactory create(
            ApplicationModule module) {
        return new ApplicationModule_ProvidePushNotificationSetupHandlerFactory(module);
    }

    public static PushNotificationSetupHandler providePushNotificationSetupHandler(
            ApplicationModule instance) {
        PushNotificationSetupHandler handler = instance.providePushNotificationSetupHandler();
        ViewModelCoroutinesKt.checkNotNull(handler);
        return handler;
    }

    @Override
    public PushNotificationSetupHandler get() {
        // No caching: every call creates a new PushNotificationSetupHandlerImpl for the same
        // application, so handler state is not shared.
        return providePushNotificationSetupHandler(module);
    }
}
