// Stand-in for androidx.camera.view.PreviewView (CameraX view), part of the camera device stand-in: a
// FrameLayout whose SurfaceProvider shows the bound camera's frames, which for the stand-in camera
// means filling the view with that lens's plain colour.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider =
            request -> post(() -> setBackgroundColor(request.getFrameColor()));

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
