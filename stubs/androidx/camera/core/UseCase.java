// Stand-in for androidx.camera.core.UseCase (CameraX), part of the camera device stand-in: a preview
// or capture that ProcessCameraProvider binds to a lifecycle and a camera (lens).
package androidx.camera.core;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class UseCase {
    /** The stand-in device's sensor output, in pixels. */
    static final int SENSOR_WIDTH = 640;
    static final int SENSOR_HEIGHT = 480;

    private LifecycleOwner owner;
    private CameraSelector camera;

    UseCase() {
    }

    /** Called by the ProcessCameraProvider stand-in. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onBind(LifecycleOwner owner, CameraSelector camera) {
        this.owner = owner;
        this.camera = camera;
        onBound();
    }

    /** Called by the ProcessCameraProvider stand-in. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onUnbind() {
        this.owner = null;
        this.camera = null;
    }

    void onBound() {
    }

    LifecycleOwner getBoundOwner() {
        return owner;
    }

    CameraSelector getBoundCamera() {
        return camera;
    }

    /** The camera delivers frames only while its lifecycle is started. */
    boolean isCameraOpen() {
        return owner != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** The plain colour the stand-in camera sees through each lens. */
    static int lensColor(CameraSelector camera) {
        return camera.getLensFacing() == CameraSelector.LENS_FACING_FRONT ? 0xFF3F6FB5 : 0xFF4E9A55;
    }
}
