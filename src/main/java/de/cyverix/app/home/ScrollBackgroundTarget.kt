/*
 * A Picasso target that sets the home scroll container's background to the downloaded bitmap;
 * HomeActivity stores it in a view tag so that it is not collected mid-load.
 */
package de.cyverix.app.home

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ScrollView

import com.squareup.picasso.Picasso

import de.cyverix.app.common.SimpleTarget

class ScrollBackgroundTarget(imageUrl: String, private val activity: HomeActivity, target: ScrollView) :
    SimpleTarget(imageUrl, target) {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        activity.binding.homeContainerScroller.background = BitmapDrawable(activity.resources, bitmap)
    }
}
