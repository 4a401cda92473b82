package de.cyverix.app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.cyverix.app.common.AppUtils

/**
 * Empty space of heightPx pixels in the navigation drawer (8 dp by default).
 */
class NavSpacer @JvmOverloads constructor(
    context: Context,
    heightPx: Int = AppUtils.convertDpToPixel(8)
) : View(context) {
    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)
    }
}
