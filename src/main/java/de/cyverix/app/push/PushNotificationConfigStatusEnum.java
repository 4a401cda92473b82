package de.cyverix.app.push;

/**
 * State of a push topic subscription. The pending states mark a change that still has to be sent
 * to the push service; PushNotificationConfig stores the constant's name.
 */
public enum PushNotificationConfigStatusEnum {
    Undefined,
    Enabled,
    EnabledPending,
    Disabled,
    DisabledPending
}
