/*
 * Declares app-wide settings. They cover default and selected meeting ids, several boolean
 * switches, a push endpoint value, multi-meeting mode, and the choice of AppEnvironment, with an
 * API key set per environment value.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.realm.dom.AppEnvironment;

public interface SettingsStorage {

    String getDefaultMeetingId();

    void setDefaultMeetingId(String defaultMeetingId);

    boolean getMetricUnits();

    void setMetricUnits(boolean metricUnits);

    boolean getPublicVisibility();

    void setPublicVisibility(boolean publicVisibility);

    String getGaUUID();

    boolean getUseGA();

    void setUseGA(boolean attribution);

    boolean getUseAudioFeedback();

    void setUseAudioFeedback(boolean audioFeedback);

    String getSelectedMeetingId();

    void setSelectedMeetingId(String selectedMeetingId);

    String getEndpointArn();

    void setEndpointArn(String endpointArn);

    boolean getDebugEnabled();

    void setDebugEnabled(boolean statisticsEnabled);

    /**
     * The environment is a parameter, so a key is set for one named environment rather than
     * implicitly for the current one.
     */
    void setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum env, String key);

    void setCurrentEnvironment(AppConstants.AppEnvironmentEnum dev);

    void setUseAudioExperience(boolean audioFeedback);

    boolean getUseAudioExperience();

    void overwriteAppConstants(AppConstants.AppEnvironmentEnum environment);

    /**
     * Looks up the stored AppEnvironment for an enum value. Together with setCurrentEnvironment
     * and getCurrentEnvironment, this lets callers switch environments by enum.
     */
    AppEnvironment getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum appEnvironmentEnum);

    AppConstants.AppEnvironmentEnum getCurrentEnvironment();

    void setMultiMeetingsMode(boolean useMultiEventMode);

    boolean getMultiMeetingsMode();
}
