// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps). The map stand-in
// renders with whichever renderer is asked for (LATEST when none is); the callback gets it on the
// main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    public enum Renderer { LEGACY, LATEST }

    private static Renderer renderer;

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS; the first requested renderer stays for the process. */
    public static synchronized int initialize(Context context, Renderer preferredRenderer,
                                              OnMapsSdkInitializedCallback callback) {
        if (renderer == null) {
            renderer = preferredRenderer != null ? preferredRenderer : Renderer.LATEST;
        }
        final Renderer used = renderer;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(used));
        }
        return ConnectionResult.SUCCESS;
    }
}
