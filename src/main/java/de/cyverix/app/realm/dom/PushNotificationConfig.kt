/*
 * Persists one push notification subscription in Realm: topic, message type, optional meeting,
 * ARNs and status, all kept as nullable strings. Enum accessors convert the string columns, and
 * two predicates group pending and settled statuses into enabled and disabled families.
 */
package de.cyverix.app.realm.dom

import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationConfigStatusEnum

import io.realm.RealmObject

/**
 * Every parameter defaults to null, so this() builds an empty object, which the secondary
 * constructor relies on.
 */
open class PushNotificationConfig(
    topicName: String? = null,
    messageType: String? = null,
    meetingId: String? = null,
    topicArn: String? = null,
    subscriptionArn: String? = null,
    status: String? = null
) : RealmObject() {

    var topicName: String? = topicName
    var messageType: String? = messageType
    var meetingId: String? = meetingId
    var topicArn: String? = topicArn
    var subscriptionArn: String? = subscriptionArn
    var status: String? = status

    /**
     * Stores enum names as strings and leaves topicArn and subscriptionArn null.
     */
    constructor(
        topicName: String,
        messageTypeEnum: MessageTypeEnum,
        statusEnum: PushNotificationConfigStatusEnum,
        meetingId: String?
    ) : this() {
        this.topicName = topicName
        this.messageType = messageTypeEnum.name
        this.meetingId = meetingId
        this.status = statusEnum.name
    }

    /**
     * Throws NullPointerException when status is null, IllegalArgumentException when the text
     * matches no constant.
     */
    var statusEnum: PushNotificationConfigStatusEnum
        get() = PushNotificationConfigStatusEnum.valueOf(this.status!!)
        set(value) {
            this.status = value.name
        }

    val messageTypeEnum: MessageTypeEnum
        get() = MessageTypeEnum.valueOf(this.messageType!!)

    /**
     * For example, status "EnabledPending" gives true; a null status makes both predicates false.
     */
    fun hasEnabledState(): Boolean {
        return PushNotificationConfigStatusEnum.Enabled.name == this.status ||
                PushNotificationConfigStatusEnum.EnabledPending.name == this.status
    }

    fun hasDisabledState(): Boolean {
        return PushNotificationConfigStatusEnum.Disabled.name == this.status ||
                PushNotificationConfigStatusEnum.DisabledPending.name == this.status
    }

    /**
     * topicArn is left out; null fields print as null inside the quotes.
     */
    override fun toString(): String {
        return "PushNotificationConfig{" +
                "meetingId='" + this.meetingId + '\''.toString() + ", " +
                "messageType='" + this.messageType + '\''.toString() + ", " +
                "status='" + this.status + '\''.toString() + ", " +
                "subscriptionArn='" + this.subscriptionArn + '\''.toString() + ", " +
                "topicName='" + this.topicName + '\''.toString() +
                '}'.toString()
    }
}
