/*
 * Picasso target for search result rows: a loaded bitmap, wrapped with the adapter's activity
 * resources, becomes the background drawable of the holder's imgLeft, and the remaining target
 * callbacks are inherited from SimpleTarget.
 */
package de.cyverix.app.favorites

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.squareup.picasso.Picasso
import de.cyverix.app.common.SimpleTarget
import de.cyverix.app.common.widget.InitialsButton

class FavoritesSearchImageTarget(
        url: String,
        private val holder: FavoritesBaseAdapter.ItemViewHolder,
        private val adapter: FavoritesSearchAdapter,
        imageView: InitialsButton
) : SimpleTarget(url, imageView) {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        holder.imgLeft.background = BitmapDrawable(adapter.activity.resources, bitmap)
    }
}
