// Stand-in for androidx.camera.core.Preview (CameraX), part of the camera device stand-in: once bound
// to a camera and given a SurfaceProvider (e.g. PreviewView's), it asks the provider to show that
// camera's frames.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        requestSurface();
    }

    @Override
    void onBound() {
        requestSurface();
    }

    private void requestSurface() {
        if (surfaceProvider != null && getBoundCamera() != null) {
            surfaceProvider.onSurfaceRequested(new SurfaceRequest(new Size(SENSOR_WIDTH, SENSOR_HEIGHT), getBoundCamera()));
        }
    }

    public static final class Builder {
        public Builder() {
        }

        public Preview build() {
            return new Preview();
        }
    }
}
