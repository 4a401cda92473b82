package de.cyverix.app.push;

import fa.a_2;

/**
 * Sets pushNotificationSetupHandler on a service. The handler is fetched from the provider on
 * every injectMembers call, so each injection receives whatever the provider yields at that
 * moment.
 */
public final class MikaFirebaseMessagingService_MembersInjector implements a_2<MikaFirebaseMessagingService> {
  private final sa.a_2<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public MikaFirebaseMessagingService_MembersInjector(
      sa.a_2<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static a_2<MikaFirebaseMessagingService> create(
      sa.a_2<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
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
