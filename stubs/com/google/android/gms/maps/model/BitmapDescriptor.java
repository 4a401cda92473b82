// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): an image for
// a marker or ground overlay. The map stand-in keeps the bitmap so it can be read back.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
