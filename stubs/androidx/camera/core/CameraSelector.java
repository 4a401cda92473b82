// Stand-in for androidx.camera.core.CameraSelector (CameraX), part of the camera device stand-in:
// picks the front or back camera. The stand-in device has both.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder() {
        }

        public Builder requireLensFacing(int lensFacing) {
            if (lensFacing != LENS_FACING_FRONT && lensFacing != LENS_FACING_BACK) {
                throw new IllegalArgumentException("Unknown lens facing " + lensFacing);
            }
            this.lensFacing = lensFacing;
            return this;
        }

        /** Without a required lens the back camera is taken. */
        public CameraSelector build() {
            return new CameraSelector(lensFacing != null ? lensFacing : LENS_FACING_BACK);
        }
    }
}
