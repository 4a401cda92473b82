package de.cyverix.app.common.dom

import androidx.annotation.ColorInt

/**
 * Config parts with a colors list. colorIndex is a position in that list; defaultValue is returned
 * when the entry is missing or cannot be parsed.
 */
interface ColorGetter {
    @ColorInt
    fun getColor(colorIndex: Int, @ColorInt defaultValue: Int): Int
}
