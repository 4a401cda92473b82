/*
 * Realm row holding two key-and-URL pairs for one environment, one pair for the main API and one
 * for the movement API. Realm creates instances through the no-argument constructor. The
 * five-argument constructor fills every field at once, as SettingsStorageRealmImpl does when it
 * seeds the built-in values.
 */
package de.cyverix.app.realm.dom;

import io.realm.RealmObject;

/**
 * API keys and base URLs of one backend environment. environmentName holds an
 * AppConstants.AppEnvironmentEnum constant name.
 */
public class AppEnvironment extends RealmObject {
    /**
     * Lookups compare this field exactly with the enum constant's name(), case included (e.g.
     * "PROD"), so a changed spelling makes the row unfindable.
     */
    private String environmentName;
    private String apiKey;
    private String baseURL;
    private String apiKeyMovement;
    private String baseUrlMovement;

    public AppEnvironment() {
    }

    public AppEnvironment(String environmentName, String apiKey, String baseURL, String apiKeyMovement, String baseUrlMovement) {
        this.environmentName = environmentName;
        this.apiKey = apiKey;
        this.baseURL = baseURL;
        this.apiKeyMovement = apiKeyMovement;
        this.baseUrlMovement = baseUrlMovement;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getApiKeyMovement() {
        return apiKeyMovement;
    }

    public void setApiKeyMovement(String apiKeyMovement) {
        this.apiKeyMovement = apiKeyMovement;
    }

    public String getBaseUrlMovement() {
        return baseUrlMovement;
    }

    public void setBaseUrlMovement(String baseUrlMovement) {
        this.baseUrlMovement = baseUrlMovement;
    }
}
