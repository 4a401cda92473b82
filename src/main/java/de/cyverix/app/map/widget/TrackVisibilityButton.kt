package de.cyverix.app.map.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.MaterialShapeDrawable
import de.cyverix.app.common.AppUtils
import de.cyverix.app.databinding.TrackVisibilityButtonBinding

/**
 * A toggle button of a track group in the map options menu: the group image, a bar in the track
 * colour, title and subtitle, and a badge with the number of favorites in the group.
 */
class TrackVisibilityButton : ConstraintLayout {

    private val binding: TrackVisibilityButtonBinding

    // colours of the last setButtonStyle, used for the favorites badge
    private var colors: List<String>? = null

    val poiButtonImage: ShapeableImageView
        get() = binding.mapPoiButtonImage

    val poiButtonBar: View
        get() = binding.mapPoiButtonTrackColor

    val poiButtonTitle: TextView
        get() = binding.mapPoiButtonTitle

    val poiButtonSubtitle: TextView
        get() = binding.mapPoiButtonSubtitle

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val padding = AppUtils.convertDpToPixel(8)
        setPadding(padding, padding, padding, padding)
        if (attrs == null) {
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = AppUtils.convertDpToPixel(4)
            params.setMargins(margin, margin, margin, margin)
            layoutParams = params
        }
        binding = TrackVisibilityButtonBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Shows the button as active or inactive, like MapPoiButton.setButtonStyle: background and
     * border shapes (copied per button) and, with colors, colour 3 for title and subtitle.
     */
    fun setButtonStyle(buttonShapes: Map<String, MaterialShapeDrawable>, active: Boolean, colors: List<String>?) {
        this.colors = colors
        background = MapPoiButton.copyOf(buttonShapes[if (active) "activeBg" else "inactiveBg"])
        foreground = MapPoiButton.copyOf(buttonShapes[if (active) "activeFg" else "inactiveFg"])
        if (colors != null) {
            poiButtonTitle.setTextColor(AppUtils.extractColor(colors, 3, poiButtonTitle.currentTextColor))
            poiButtonSubtitle.setTextColor(AppUtils.extractColor(colors, 3, poiButtonSubtitle.currentTextColor))
        }
    }

    /**
     * Shows the number of favorites in the group in a round badge on the image; 0 hides it.
     */
    fun setFavoritesCircle(amountFavorites: Int) {
        val badge = binding.mapPoiButtonFavorites
        if (amountFavorites > 0) {
            badge.text = amountFavorites.toString()
            badge.setTextColor(AppUtils.extractColor(colors, 3, Color.WHITE))
            badge.background = AppUtils.getRoundBackground(
                AppUtils.extractColor(colors, 1, Color.DKGRAY),
                AppUtils.extractColor(colors, 5, Color.WHITE)
            )
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }
}
