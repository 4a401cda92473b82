// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics), whose
// server can't be reached here. One instance per process; it records the log lines and non-fatal
// exceptions it is given (getLogs(), getRecordedExceptions()) and writes log lines to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        synchronized (logs) {
            logs.add(message);
        }
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
    }

    public List<String> getLogs() {
        synchronized (logs) {
            return Collections.unmodifiableList(new ArrayList<>(logs));
        }
    }

    public List<Throwable> getRecordedExceptions() {
        synchronized (exceptions) {
            return Collections.unmodifiableList(new ArrayList<>(exceptions));
        }
    }
}
