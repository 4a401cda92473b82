// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), a renderer that can't run
// here. It keeps what the app puts on the map (markers, polylines, ground overlays), the camera,
// map type, padding, listeners, UI settings and the my-location layer, so all of it can be read
// back (getMarkers(), getPolylines(), getGroundOverlays(), getPadding()). A camera animation ends
// on the main thread: the camera moves, then CancelableCallback.onFinish(); a newer animation or a
// gesture cancels a running one (onCancel()). clickMarker() and moveCameraByGesture() feed in the
// touches a user would make.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private Runnable runningAnimation;
    private CancelableCallback runningCallback;

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** left, top, right, bottom */
    public final int[] getPadding() {
        return padding.clone();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        this.mapType = type;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning the layer on needs a location permission, as on a device. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null) {
            throw new IllegalArgumentException("Options doesn't specify an image");
        }
        if (options.getBounds() == null) {
            throw new IllegalArgumentException("Options doesn't specify a position");
        }
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, polyline and ground overlay. */
    public final void clear() {
        for (Marker marker : markers) marker.remove();
        for (Polyline polyline : polylines) polyline.remove();
        for (GroundOverlay overlay : groundOverlays) overlay.remove();
        markers.clear();
        polylines.clear();
        groundOverlays.clear();
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelRunningAnimation();
        notifyCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        final CameraPosition target = update.applyTo(cameraPosition);
        runningCallback = callback;
        runningAnimation = new Runnable() {
            @Override
            public void run() {
                if (runningAnimation != this) return;
                runningAnimation = null;
                runningCallback = null;
                cameraPosition = target;
                if (callback != null) callback.onFinish();
            }
        };
        mainHandler.post(runningAnimation);
    }

    /** The markers, polylines and ground overlays now on the map (removed ones left out). */
    public final List<Marker> getMarkers() {
        List<Marker> result = new ArrayList<>();
        for (Marker marker : markers) if (!marker.isRemoved()) result.add(marker);
        return result;
    }

    public final List<Polyline> getPolylines() {
        List<Polyline> result = new ArrayList<>();
        for (Polyline polyline : polylines) if (!polyline.isRemoved()) result.add(polyline);
        return result;
    }

    public final List<GroundOverlay> getGroundOverlays() {
        List<GroundOverlay> result = new ArrayList<>();
        for (GroundOverlay overlay : groundOverlays) if (!overlay.isRemoved()) result.add(overlay);
        return result;
    }

    /**
     * A tap on a marker: the click listener first; when it doesn't consume the tap, the marker's
     * info window opens and the camera centres on it.
     */
    public final void clickMarker(Marker marker) {
        if (marker.isRemoved() || !marker.isVisible()) return;
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), null);
    }

    /** A drag by the user: cancels a running animation and moves the camera at once. */
    public final void moveCameraByGesture(LatLng target) {
        cancelRunningAnimation();
        notifyCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    private void cancelRunningAnimation() {
        if (runningAnimation != null) {
            mainHandler.removeCallbacks(runningAnimation);
            CancelableCallback callback = runningCallback;
            runningAnimation = null;
            runningCallback = null;
            if (callback != null) callback.onCancel();
        }
    }

    private void notifyCameraMoveStarted(int reason) {
        if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
    }
}
