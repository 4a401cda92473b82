/*
 * Declares a single entry point, setup, which performs the push-notification step chosen by a
 * Setup constant and reads its inputs from the given Intent. The P_ constants are the extra keys
 * for that Intent, each the implementation class name followed by a suffix, so they do not clash
 * with extras used by other components.
 */
package de.cyverix.app.push;

import android.content.Intent;

/**
 * Setup handler for push notifications
 */
public interface PushNotificationSetupHandler {

    enum Setup {
        TOKEN,
        MEETING,
        SUBSCRIPTION,
        DESUBSCRIPTION,
        SYNC_ALL
    }

    String P_FCM_TOKEN = PushNotificationSetupHandlerImpl.class.getName() + ".P_FCM_TOKEN";
    String P_MEETING_ID = PushNotificationSetupHandlerImpl.class.getName() + ".P_MEETING_ID";
    String P_MEETING_CONFIG = PushNotificationSetupHandlerImpl.class.getName() + ".P_MEETING_CONFIG";
    String P_TOPIC_NAME = PushNotificationSetupHandlerImpl.class.getName() + ".P_TOPIC_NAME";
    String P_FORCE_CONFIG_DELETE = PushNotificationSetupHandlerImpl.class.getName() + ".P_FORCE_CONFIG_DELETE";
    String P_MESSAGE_TYPE = PushNotificationSetupHandlerImpl.class.getName() + ".P_MESSAGE_TYPE";

    /**
     * Handle setup by requested type
     *
     * @param setup        Type of setup
     * @param sourceIntent Source intent
     */
    void setup(Setup setup, Intent sourceIntent);
}
