/*
 * Makes ApplicationModule.providePushNotificationSetupHandler available as a Provider. get()
 * forwards to the static helper, which calls the module and throws NullPointerException through
 * checkNotNullFromProvides if the result is null.
 */
package de.cyverix.app;

import de.cyverix.app.push.PushNotificationSetupHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePushNotificationSetupHandlerFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvidePushNotificationSetupHandlerFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvidePushNotificationSetupHandlerFactory create(
            ApplicationModule module) {
        return new ApplicationModule_ProvidePushNotificationSetupHandlerFactory(module);
    }

    /**
     * The module builds a new PushNotificationSetupHandlerImpl around the application on each
     * call, so repeated get() calls yield distinct handlers.
     */
    public static PushNotificationSetupHandler providePushNotificationSetupHandler(
            ApplicationModule instance) {
        PushNotificationSetupHandler handler = instance.providePushNotificationSetupHandler();
        Preconditions.checkNotNullFromProvides(handler);
        return handler;
    }

    @Override
    public PushNotificationSetupHandler get() {
        return providePushNotificationSetupHandler(module);
    }
}
