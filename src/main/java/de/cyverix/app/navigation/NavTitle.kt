/*
 * Builds a drawer section headline as a single MikaTextView. The text is 18 sp and bold, the view
 * spans the full width, and it has 16 dp of horizontal and 8 dp of vertical padding.
 */
package de.cyverix.app.navigation

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.widget.MikaTextView

/**
 * A section headline of the navigation drawer, in the screenMenu headline colour.
 */
object NavTitle {

    class Builder {
        private var context: Context? = null
        private var text: String? = null

        fun context(context: Context) = apply { this.context = context }

        fun text(text: String?) = apply { this.text = text }

        fun build(): View {
            // build throws IllegalStateException when no context was set. text may stay null, in
            // which case the headline shows nothing.
            val context = context ?: throw IllegalStateException("NavTitle needs a context")
            val padding = AppUtils.convertDpToPixel(16)
            val textView = MikaTextView(context)
            textView.text = text
            textView.setTextColor(NavColors.title(context))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Keeps the view's current typeface and only adds bold to it.
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            textView.setPadding(padding, AppUtils.convertDpToPixel(8), padding, AppUtils.convertDpToPixel(8))
            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return textView
        }
    }
}
