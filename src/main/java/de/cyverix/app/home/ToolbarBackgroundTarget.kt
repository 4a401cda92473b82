/*
 * A Picasso target that makes the home toolbar's background the downloaded header bitmap;
 * initToolbarBackgroundImage keeps it referenced through a toolbar tag until the load finishes.
 */
package de.cyverix.app.home

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso

import de.cyverix.app.common.SimpleTarget

public class ToolbarBackgroundTarget(
    imageUrl: String,
    private val activity: HomeActivity, target: MaterialToolbar
) : SimpleTarget(imageUrl, target) {
    public override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        activity.toolbarBinding.toolbar.background = BitmapDrawable(activity.resources, bitmap)
    }
}
