/*
 * Realm row for one meeting, carrying its meetingId, its descriptive data (title, dates, address,
 * description, coordinates) and per-device flags for map display, tracking, first opening and push
 * notifications. Every accessor stores and returns values as given, without checks, so keeping the
 * flags consistent with each other is up to the callers. Two methods derive answers from several
 * fields: hasGPSCoordinates needs both coordinates, and isPushNotificationsInUse combines the news
 * flag with the three-state favorites flag.
 */
package de.cyverix.app.realm.dom;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A meeting the user has opened: its data from the API (mergeMeetingData) plus app state. A new
 * meeting counts as opened for the first time. pushNotificationsFavoritesInUse stays null until the
 * user decides on favorite pushes.
 */
public class AppMeeting extends RealmObject {
    private String meetingId;
    private String titleText;
    private Date dateStart;
    private Date dateEnd;
    private String addressCity;
    private String addressState;
    private String addressCountry;
    private String descriptionText;
    /**
     * Primitive long, so a meeting whose usage was never recorded reads 0 until a caller stores a
     * value.
     */
    private long lastUsage;
    /**
     * Latitude and longitude are boxed so that a missing coordinate is null rather than 0.0, which
     * is a real position; hasGPSCoordinates depends on that distinction.
     */
    private Double latitude;
    private Double longitude;
    private boolean displayMap;
    private boolean trackInitialized;
    /**
     * The initializer runs in both constructors, including the no-argument one Realm calls, so a
     * row created either way starts at true until a caller stores false.
     */
    private boolean firstMeetingOpening = true;
    private boolean pushNotificationsEnabled;
    private boolean pushNotificationsConfigApplied;
    private boolean pushNotificationsFavoritesEnabled;
    /**
     * Boxed Boolean with three states (null, TRUE, FALSE); read it through Boolean.TRUE.equals, as
     * isPushNotificationsInUse does, because unboxing null throws a NullPointerException.
     */
    private Boolean pushNotificationsFavoritesInUse;
    private boolean pushNotificationsNewsInUse;
    private boolean pushNotificationEverOpened;

    public AppMeeting() {
    }

    public AppMeeting(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public long getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(long lastUsage) {
        this.lastUsage = lastUsage;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean getDisplayMap() {
        return displayMap;
    }

    public void setDisplayMap(boolean displayMap) {
        this.displayMap = displayMap;
    }

    public boolean isTrackInitialized() {
        return trackInitialized;
    }

    public void setTrackInitialized(boolean trackInitialized) {
        this.trackInitialized = trackInitialized;
    }

    public boolean isFirstMeetingOpening() {
        return firstMeetingOpening;
    }

    public void setFirstMeetingOpening(boolean firstMeetingOpening) {
        this.firstMeetingOpening = firstMeetingOpening;
    }

    public boolean getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public boolean getPushNotificationsConfigApplied() {
        return pushNotificationsConfigApplied;
    }

    public void setPushNotificationsConfigApplied(boolean pushNotificationsConfigApplied) {
        this.pushNotificationsConfigApplied = pushNotificationsConfigApplied;
    }

    public boolean getPushNotificationsFavoritesEnabled() {
        return pushNotificationsFavoritesEnabled;
    }

    public void setPushNotificationsFavoritesEnabled(boolean pushNotificationsFavoritesEnabled) {
        this.pushNotificationsFavoritesEnabled = pushNotificationsFavoritesEnabled;
    }

    public Boolean getPushNotificationsFavoritesInUse() {
        return pushNotificationsFavoritesInUse;
    }

    public void setPushNotificationsFavoritesInUse(Boolean pushNotificationsFavoritesInUse) {
        this.pushNotificationsFavoritesInUse = pushNotificationsFavoritesInUse;
    }

    public boolean getPushNotificationsNewsInUse() {
        return pushNotificationsNewsInUse;
    }

    public void setPushNotificationsNewsInUse(boolean pushNotificationsNewsInUse) {
        this.pushNotificationsNewsInUse = pushNotificationsNewsInUse;
    }

    public boolean getPushNotificationEverOpened() {
        return pushNotificationEverOpened;
    }

    public void setPushNotificationEverOpened(boolean pushNotificationEverOpened) {
        this.pushNotificationEverOpened = pushNotificationEverOpened;
    }

    /**
     * Only null is tested. A row with just a latitude counts as having no coordinates, while a
     * position at 0.0, 0.0 still counts as having them.
     */
    public boolean hasGPSCoordinates() {
        return latitude != null && longitude != null;
    }

    /**
     * News pushes with an enabled topic, or favorite pushes switched on.
     */
    public boolean isPushNotificationsInUse() {
        // Boolean.TRUE.equals treats null as false, so an undecided favorites choice never throws
        // here. Example: news false and favorites null gives false; news false and favorites TRUE
        // gives true. The fields pushNotificationsEnabled and pushNotificationsFavoritesEnabled
        // play no part in the result.
        return pushNotificationsNewsInUse || Boolean.TRUE.equals(pushNotificationsFavoritesInUse);
    }
}
