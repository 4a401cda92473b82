// Stand-in for androidx.camera.core.SurfaceRequest (CameraX), part of the camera device stand-in: a
// bound Preview asks its SurfaceProvider to show the frames of one camera at this resolution.
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;
    private final CameraSelector camera;

    SurfaceRequest(Size resolution, CameraSelector camera) {
        this.resolution = resolution;
        this.camera = camera;
    }

    public Size getResolution() {
        return resolution;
    }

    public int getLensFacing() {
        return camera.getLensFacing();
    }

    /** The colour of the frames: the stand-in camera sees one plain colour per lens. */
    public int getFrameColor() {
        return UseCase.lensColor(camera);
    }
}
