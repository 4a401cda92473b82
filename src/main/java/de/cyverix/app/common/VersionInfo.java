package de.cyverix.app.common;

/**
 * Reports the app's version name.
 */
public interface VersionInfo {

    String getVersionName();
}
