package de.cyverix.app.map.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.MaterialShapeDrawable
import de.cyverix.app.common.AppUtils
import de.cyverix.app.databinding.MapPoiButtonBinding

/**
 * A toggle button of the map options menu: an icon above its caption, stacked in a vertical
 * LinearLayoutCompat. setButtonStyle shows the active or inactive look.
 */
class MapPoiButton : LinearLayoutCompat {

    private val binding: MapPoiButtonBinding

    val poiButtonImage: ShapeableImageView
        get() = binding.mapPoiButtonImage

    val poiButtonText: TextView
        get() = binding.mapPoiButtonText

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = AppUtils.convertDpToPixel(8)
        setPadding(padding, padding, padding, padding)
        if (attrs == null) {
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = AppUtils.convertDpToPixel(4)
            params.setMargins(margin, margin, margin, margin)
            layoutParams = params
        }
        binding = MapPoiButtonBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Shows the button as active or inactive: the "activeBg"/"inactiveBg" shape as background and,
     * when given, the "activeFg"/"inactiveFg" shape (the border) as foreground. The shapes are
     * shared by all buttons of a section, so each button draws its own copy. With colors, the
     * caption takes colour 3.
     */
    fun setButtonStyle(buttonShapes: Map<String, MaterialShapeDrawable>, active: Boolean, colors: List<String>?) {
        background = copyOf(buttonShapes[if (active) "activeBg" else "inactiveBg"])
        foreground = copyOf(buttonShapes[if (active) "activeFg" else "inactiveFg"])
        if (colors != null) {
            poiButtonText.setTextColor(AppUtils.extractColor(colors, 3, poiButtonText.currentTextColor))
        }
    }

    companion object {
        internal fun copyOf(shape: MaterialShapeDrawable?): Drawable? =
            shape?.constantState?.newDrawable()?.mutate()
    }
}
