/*
 * Supplies a MikaFirebaseMessagingService with its PushNotificationSetupHandler: injectMembers
 * takes a value from the Provider each time it runs and hands it to
 * injectPushNotificationSetupHandler, which assigns the service's field directly. That field must
 * therefore be reachable from this package, and it stays unset until injectMembers has run on the
 * given service instance.
 */
package de.cyverix.app.push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MikaFirebaseMessagingService_MembersInjector implements MembersInjector<MikaFirebaseMessagingService> {
  private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public MikaFirebaseMessagingService_MembersInjector(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static MembersInjector<MikaFirebaseMessagingService> create(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    return new MikaFirebaseMessagingService_MembersInjector(pushNotificationSetupHandlerProvider);
  }

  @Override
  public void injectMembers(MikaFirebaseMessagingService instance) {
    injectPushNotificationSetupHandler(instance, pushNotificationSetupHandlerProvider.get());
  }

  public static void injectPushNotificationSetupHandler(
      MikaFirebaseMessagingService instance,
      PushNotificationSetupHandler pushNotificationSetupHandler) {
    instance.pushNotificationSetupHandler = pushNotificationSetupHandler;
  }
}
