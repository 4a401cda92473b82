// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability
// (play-services-base), which can't run here. The device stand-in has Play services: every check
// reports ConnectionResult.SUCCESS. Only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The Play services on this (stand-in) device are present and up to date. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A completed Task: succeeds when the check above reports SUCCESS, fails otherwise (there is no
     * update dialog to show).
     */
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        int status = isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IllegalStateException("Google Play services not available: " + status));
    }
}
