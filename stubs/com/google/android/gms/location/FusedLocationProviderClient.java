// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location),
// which needs Google Play services. It hands every call on to the framework LocationManager's
// GPS_PROVIDER (which Robolectric's ShadowLocationManager runs): last known fix, continuous updates
// for a LocationCallback, and a single current fix (a recent known fix, else the next one). Without the location permission the
// LocationManager's SecurityException reaches the caller.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    /** One registration per callback, shared by all clients as with the real fused provider. */
    private static final Map<LocationCallback, LocationListener> LISTENERS =
            Collections.synchronizedMap(new HashMap<>());

    /** How old a known fix may be to answer getCurrentLocation at once, as the fused provider's history does. */
    private static final long MAX_CURRENT_FIX_AGE_NANOS = 30_000_000_000L;

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last fix the GPS provider knows, or a null result when there is none yet. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /**
     * Delivers each GPS fix to the callback on the given looper (the calling thread's when null),
     * at most every request interval and only after the request's minimum distance. A callback that
     * is already registered gets the new request instead.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeListener(callback);
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, target);
        LISTENERS.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListener(callback);
        return Tasks.forResult(null);
    }

    /**
     * The last GPS fix when it is recent, otherwise the next one, delivered on the main looper.
     * Cancelling the token stops the request and cancels the task.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        Location known = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (known != null && SystemClock.elapsedRealtimeNanos() - known.getElapsedRealtimeNanos() <= MAX_CURRENT_FIX_AGE_NANOS) {
            return Tasks.forResult(known);
        }
        TaskCompletionSource<Location> source = cancellationToken != null
                ? new TaskCompletionSource<>(cancellationToken) : new TaskCompletionSource<>();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
                source.trySetResult(location);
            }
        };
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(() -> locationManager.removeUpdates(listener));
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        return source.getTask();
    }

    private void removeListener(LocationCallback callback) {
        LocationListener old = LISTENERS.remove(callback);
        if (old != null) {
            locationManager.removeUpdates(old);
        }
    }
}
