package de.cyverix.app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.cyverix.app.common.AppUtils

/**
 * A 1 dp line between drawer sections, in the screenMenu separator colour.
 */
class NavDivider(context: Context) : View(context) {
    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.convertDpToPixel(1))
        setBackgroundColor(NavColors.separator(context))
    }
}
