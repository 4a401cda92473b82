package de.cyverix.app.common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Picasso target that only handles the loaded bitmap. url is the requested image and target the
 * object the bitmap is meant for; callers keep a strong reference to this target (for example in
 * a view tag), because Picasso holds targets weakly.
 */
abstract class SimpleTarget(val url: String, val target: Any) : Target {

    abstract override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom)

    override fun onBitmapFailed(errorDrawable: Drawable?) {
        Log.w("APP-PRL-1471", "Could not load image '$url' for $target")
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // Nothing is shown while loading.
    }
}
