package de.cyverix.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.mtapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standard";
    public static final int VERSION_CODE = 1471;
    public static final String VERSION_NAME = "mtapp-A-1-cf9080cf-1471";
}
