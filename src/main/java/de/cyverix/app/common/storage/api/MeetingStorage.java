/*
 * Declares persistence for meeting data and meeting flags. It covers merging Meeting data, loading
 * or listing AppMeeting records, map and track switches, stored coordinates, and push notification
 * settings, some kept globally and some per meeting id.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.realm.dom.AppMeeting;

import java.util.List;

public interface MeetingStorage {

    void mergeMeetingData(Meeting meetingData);

    AppMeeting load();

    void delete();

    List<AppMeeting> findAllMeetings();

    boolean isFirstMeetingOpen(String meetingId);

    boolean isDisplayMap();

    void setDisplayMap(boolean flag);

    boolean isTrackInitialized();

    void setIsTrackInitialized(boolean flag);

    /**
     * The coordinates use boxed Double, so the type allows an unset value to come back as null.
     * hasGPSCoordinates answers with a plain yes or no.
     */
    Double getLatitude();

    void setLatitude(Double latitude);

    Double getLongitude();

    void setLongitude(Double longitude);

    boolean hasGPSCoordinates();

    boolean isPushNotificationsInUse();

    boolean isPushNotificationsInUse(String meetingId);

    void setPushNotificationsNewsInUse(boolean flag);

    boolean isPushNotificationsEnabled();

    void setPushNotificationsEnabled(boolean flag);

    boolean isPushNotificationsConfigApplied();

    void setPushNotificationsConfigApplied(boolean flag);

    boolean pushNotificationEverOpened(String meetingId);

    void setPushNotificationEverOpened(String meetingId, boolean flag);

    boolean isPushNotificationsFavoritesEnabled();

    void setPushNotificationsFavoritesEnabled(boolean flag);

    /**
     * Unlike the other flag getters, this one returns boxed Boolean, so its type permits null.
     */
    Boolean isPushNotificationsFavoritesInUse();

    void setPushNotificationsFavoritesInUse(boolean pushNotificationsFavoritesInUse);
}
