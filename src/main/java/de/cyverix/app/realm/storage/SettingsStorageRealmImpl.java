package de.cyverix.app.realm.storage;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppSettings;

import io.realm.Realm;

import java.util.Locale;
import java.util.UUID;

/**
 * The single AppSettings row plus one AppEnvironment row per AppConstants.AppEnvironmentEnum. The
 * first access seeds them: PROD as the current environment, a random Google Analytics id, and for
 * every environment the app's built-in keys and URLs (appEnvironmentConstants). The debug screen
 * edits the stored values afterwards.
 */
public class SettingsStorageRealmImpl implements SettingsStorage {
    private final Realm realm;

    public SettingsStorageRealmImpl(Realm realm) {
        this.realm = realm;
    }

    @Override
    public String getDefaultMeetingId() {
        return load().getDefaultMeetingId();
    }

    @Override
    public void setDefaultMeetingId(String defaultMeetingId) {
        realm.executeTransaction(r -> load().setDefaultMeetingId(defaultMeetingId));
    }

    @Override
    public boolean getMetricUnits() {
        return load().getMetricUnits();
    }

    @Override
    public void setMetricUnits(boolean metricUnits) {
        realm.executeTransaction(r -> load().setMetricUnits(metricUnits));
    }

    @Override
    public boolean getPublicVisibility() {
        return load().getPublicVisibility();
    }

    @Override
    public void setPublicVisibility(boolean publicVisibility) {
        realm.executeTransaction(r -> load().setPublicVisibility(publicVisibility));
    }

    @Override
    public String getGaUUID() {
        return load().getGaUUID();
    }

    @Override
    public boolean getUseGA() {
        return load().getUseGA();
    }

    @Override
    public void setUseGA(boolean attribution) {
        realm.executeTransaction(r -> load().setUseGA(attribution));
    }

    @Override
    public boolean getUseAudioFeedback() {
        return load().getUseAudioFeedback();
    }

    @Override
    public void setUseAudioFeedback(boolean audioFeedback) {
        realm.executeTransaction(r -> load().setUseAudioFeedback(audioFeedback));
    }

    @Override
    public String getSelectedMeetingId() {
        return load().getSelectedMeetingId();
    }

    @Override
    public void setSelectedMeetingId(String selectedMeetingId) {
        realm.executeTransaction(r -> load().setSelectedMeetingId(selectedMeetingId));
    }

    @Override
    public String getEndpointArn() {
        return load().getEndpointArn();
    }

    @Override
    public void setEndpointArn(String endpointArn) {
        realm.executeTransaction(r -> load().setEndpointArn(endpointArn));
    }

    @Override
    public boolean getDebugEnabled() {
        return load().getDebugEnabled();
    }

    @Override
    public void setDebugEnabled(boolean statisticsEnabled) {
        realm.executeTransaction(r -> load().setDebugEnabled(statisticsEnabled));
    }

    @Override
    public void setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum env, String key) {
        realm.executeTransaction(r -> getAppEnvironmentByEnum(env).setApiKey(key));
    }

    @Override
    public void setCurrentEnvironment(AppConstants.AppEnvironmentEnum dev) {
        realm.executeTransaction(r -> load().setCurrentEnvironment(dev.name()));
    }

    @Override
    public void setUseAudioExperience(boolean audioFeedback) {
        realm.executeTransaction(r -> load().setUseAudioExperience(audioFeedback));
    }

    @Override
    public boolean getUseAudioExperience() {
        return load().getUseAudioExperience();
    }

    /**
     * Puts the app's built-in keys and URLs of the environment into its stored row wherever a value
     * is missing. Values already stored, such as keys edited on the debug screen, stay.
     */
    @Override
    public void overwriteAppConstants(AppConstants.AppEnvironmentEnum environment) {
        realm.executeTransaction(r -> {
            AppEnvironment stored = getAppEnvironmentByEnum(environment);
            AppEnvironment constants = appEnvironmentConstants(environment);
            if (stored.getApiKey() == null) stored.setApiKey(constants.getApiKey());
            if (stored.getBaseURL() == null) stored.setBaseURL(constants.getBaseURL());
            if (stored.getApiKeyMovement() == null) stored.setApiKeyMovement(constants.getApiKeyMovement());
            if (stored.getBaseUrlMovement() == null) stored.setBaseUrlMovement(constants.getBaseUrlMovement());
        });
    }

    @Override
    public AppEnvironment getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum appEnvironmentEnum) {
        load();
        return realm.where(AppEnvironment.class)
                .equalTo("environmentName", appEnvironmentEnum.name())
                .findFirst();
    }

    /**
     * Null when the stored name is missing.
     */
    @Override
    public AppConstants.AppEnvironmentEnum getCurrentEnvironment() {
        String name = load().getCurrentEnvironment();
        return name != null ? AppConstants.AppEnvironmentEnum.valueOf(name) : null;
    }

    @Override
    public void setMultiMeetingsMode(boolean useMultiEventMode) {
        realm.executeTransaction(r -> load().setMultiMeetingsMode(useMultiEventMode));
    }

    @Override
    public boolean getMultiMeetingsMode() {
        return load().getMultiMeetingsMode();
    }

    /**
     * The settings row, seeded together with the environments on first access (inside the
     * current write transaction if there is one).
     */
    private AppSettings load() {
        AppSettings settings = realm.where(AppSettings.class).findFirst();
        if (settings == null) {
            if (realm.isInTransaction()) {
                seed(realm);
            } else {
                realm.executeTransaction(SettingsStorageRealmImpl::seed);
            }
            settings = realm.where(AppSettings.class).findFirst();
        }
        return settings;
    }

    /**
     * Runs under the write lock, so a seed that another thread has just finished is seen here.
     */
    private static void seed(Realm realm) {
        if (realm.where(AppSettings.class).findFirst() != null) {
            return;
        }
        for (AppConstants.AppEnvironmentEnum environment : AppConstants.AppEnvironmentEnum.values()) {
            if (realm.where(AppEnvironment.class).equalTo("environmentName", environment.name()).findFirst() == null) {
                realm.insert(appEnvironmentConstants(environment));
            }
        }
        AppSettings settings = new AppSettings();
        settings.setGaUUID(UUID.randomUUID().toString());
        settings.setCurrentEnvironment(AppConstants.AppEnvironmentEnum.PROD.name());
        realm.insert(settings);
    }

    /**
     * The app's built-in values of an environment: placeholders under the reserved ".invalid"
     * domain, e.g. "https://api.test.invalid/" for TEST; a run points them at its server.
     */
    private static AppEnvironment appEnvironmentConstants(AppConstants.AppEnvironmentEnum environment) {
        String name = environment.name().toLowerCase(Locale.ROOT);
        return new AppEnvironment(
                environment.name(),
                name + "-api-key",
                "https://api." + name + ".invalid/",
                name + "-movement-api-key",
                "https://movement." + name + ".invalid/");
    }
}
