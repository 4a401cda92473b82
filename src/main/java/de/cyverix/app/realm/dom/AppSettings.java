/*
 * Realm row of global preferences: default and selected meeting ids, units, visibility, analytics
 * id and opt-in, audio options, push endpoint, debug flag, current environment and multi-meeting
 * mode. The accessors store and return values as given. SettingsStorageRealmImpl reads and writes
 * them inside its own transactions, and when the row is missing it seeds one with a random
 * analytics id and PROD as the environment.
 */
package de.cyverix.app.realm.dom;

import io.realm.RealmObject;

/**
 * The app-wide settings: a single row. currentEnvironment holds an AppConstants.AppEnvironmentEnum
 * constant name. Units are metric until changed.
 */
public class AppSettings extends RealmObject {
    private String defaultMeetingId;
    /**
     * The initializer runs for every new instance, including the one inserted when the row is
     * seeded, so that row stores true; all the other booleans start as false.
     */
    private boolean metricUnits = true;
    private boolean publicVisibility;
    /**
     * Filled with a random UUID string when the row is seeded; SettingsStorageRealmImpl offers a
     * getter for it but no setter.
     */
    private String gaUUID;
    private boolean useGA;
    private boolean useAudioFeedback;
    private boolean useAudioExperience;
    private String selectedMeetingId;
    private String endpointArn;
    private boolean debugEnabled;
    /**
     * Stored as a constant name so SettingsStorageRealmImpl can turn it back with valueOf; null
     * reads back as null, and a name that matches no constant makes valueOf throw.
     */
    private String currentEnvironment;
    private boolean multiMeetingsMode;

    public String getDefaultMeetingId() {
        return defaultMeetingId;
    }

    public void setDefaultMeetingId(String defaultMeetingId) {
        this.defaultMeetingId = defaultMeetingId;
    }

    public boolean getMetricUnits() {
        return metricUnits;
    }

    public void setMetricUnits(boolean metricUnits) {
        this.metricUnits = metricUnits;
    }

    public boolean getPublicVisibility() {
        return publicVisibility;
    }

    public void setPublicVisibility(boolean publicVisibility) {
        this.publicVisibility = publicVisibility;
    }

    public String getGaUUID() {
        return gaUUID;
    }

    public void setGaUUID(String gaUUID) {
        this.gaUUID = gaUUID;
    }

    public boolean getUseGA() {
        return useGA;
    }

    public void setUseGA(boolean useGA) {
        this.useGA = useGA;
    }

    public boolean getUseAudioFeedback() {
        return useAudioFeedback;
    }

    public void setUseAudioFeedback(boolean useAudioFeedback) {
        this.useAudioFeedback = useAudioFeedback;
    }

    public boolean getUseAudioExperience() {
        return useAudioExperience;
    }

    public void setUseAudioExperience(boolean useAudioExperience) {
        this.useAudioExperience = useAudioExperience;
    }

    public String getSelectedMeetingId() {
        return selectedMeetingId;
    }

    public void setSelectedMeetingId(String selectedMeetingId) {
        this.selectedMeetingId = selectedMeetingId;
    }

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getCurrentEnvironment() {
        return currentEnvironment;
    }

    public void setCurrentEnvironment(String currentEnvironment) {
        this.currentEnvironment = currentEnvironment;
    }

    public boolean getMultiMeetingsMode() {
        return multiMeetingsMode;
    }

    public void setMultiMeetingsMode(boolean multiMeetingsMode) {
        this.multiMeetingsMode = multiMeetingsMode;
    }
}
