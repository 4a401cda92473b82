/*
 * Declares storage of push notification configs. Each config is addressed by topic name, can be
 * found by status, meeting id or message type, and moves between statuses through setStatus.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import java.util.List;

public interface PushNotificationConfigStorage {

    void deleteIfExists(String topicName);

    List<PushNotificationConfig> findByStatus(PushNotificationConfigStatusEnum configStatus);

    List<PushNotificationConfig> findPending();

    List<PushNotificationConfig> findByMeetingId(String meetingId);

    PushNotificationConfig findByTopicName(String topicName);

    /**
     * Despite the parameter name, any MessageTypeEnum value can be passed to filter a meeting's
     * configs by type.
     */
    List<PushNotificationConfig> findByMeetingIdAndType(String meetingId, MessageTypeEnum favorite);

    void setStatus(String topicName, PushNotificationConfigStatusEnum status);

    void store(PushNotificationConfig config);
}
