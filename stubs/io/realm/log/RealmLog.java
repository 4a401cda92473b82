package io.realm.log;

import android.util.Log;

/** Stand-in for Realm Java's io.realm.log.RealmLog: Realm's logger, here on android.util.Log. */
public final class RealmLog {
    private static final String TAG = "REALM_JAVA";

    private RealmLog() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
