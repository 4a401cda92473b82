package de.cyverix.app.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.cyverix.app.databinding.MapDetailRowBinding

/**
 * One row of the split table in the athlete details: split name (left), diff (middle) and time
 * (right), with a separator line below. Rows made in code span the full width.
 */
class MapDetailsRow : ConstraintLayout {

    private val binding: MapDetailRowBinding = MapDetailRowBinding.inflate(LayoutInflater.from(context), this)

    val leftText: TextView
        get() = binding.mapDetailRowLeftText

    val middleText: TextView
        get() = binding.mapDetailRowMiddleText

    val rightText: TextView
        get() = binding.mapDetailRowRightText

    constructor(context: Context) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Colours all three texts.
     */
    fun setTextColor(color: Int) {
        leftText.setTextColor(color)
        middleText.setTextColor(color)
        rightText.setTextColor(color)
    }
}
