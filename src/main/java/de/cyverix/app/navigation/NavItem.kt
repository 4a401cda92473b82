/*
 * Builds a navigation drawer row in code. The Builder collects the context, text, icon URL, click
 * listener and icon placement, and build turns them into a horizontal LinearLayout that spans the
 * full width and is at least 48 dp high. When an icon is present, Picasso loads it asynchronously
 * into a 24 dp square ImageView.
 */
package de.cyverix.app.navigation

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.squareup.picasso.Picasso
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.widget.MikaTextView

/**
 * An entry of the navigation drawer: an optional icon and a text in one tappable row, coloured
 * from the config's screenMenu. The icon stands before the text, or after it with showAfterText.
 */
object NavItem {

    class Builder {
        private var context: Context? = null
        private var text: String? = null
        private var iconUrl: String? = null
        private var onClickListener: View.OnClickListener? = null
        private var showAfterText: Boolean = false

        fun context(context: Context) = apply { this.context = context }

        fun text(text: String?) = apply { this.text = text }

        /**
         * A ready image URL; null or blank shows no icon.
         */
        fun iconUrl(iconUrl: String?) = apply { this.iconUrl = iconUrl }

        fun onClickListener(onClickListener: View.OnClickListener?) = apply { this.onClickListener = onClickListener }

        fun showAfterText(showAfterText: Boolean) = apply { this.showAfterText = showAfterText }

        fun build(): View {
            // context is the only required setting, and build throws IllegalStateException without
            // it; every other setting may stay unset.
            val context = context ?: throw IllegalStateException("NavItem needs a context")
            val padding = AppUtils.convertDpToPixel(16)
            val iconSize = AppUtils.convertDpToPixel(24)

            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.minimumHeight = AppUtils.convertDpToPixel(48)
            row.setPadding(padding, 0, padding, 0)
            row.setBackgroundColor(NavColors.itemBackground(context))
            row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val textView = MikaTextView(context)
            textView.text = text
            textView.setTextColor(NavColors.text(context))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            // Copied to a local val so that the null-or-blank check smart-casts it for Picasso.
            val url = iconUrl
            var iconView: ImageView? = null
            if (!url.isNullOrBlank()) {
                iconView = ImageView(context)
                val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
                // The 16 dp gap goes on the side that faces the text. It is marginStart when the
                // icon follows the text and marginEnd when the icon precedes it.
                if (showAfterText) iconParams.marginStart = padding else iconParams.marginEnd = padding
                iconView.layoutParams = iconParams
                Picasso.with(context).load(url).into(iconView)
            }

            // The order of the addView calls decides placement: the icon is added before the text,
            // unless showAfterText is set, in which case it is added after it.
            if (iconView != null && !showAfterText) row.addView(iconView)
            row.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            if (iconView != null && showAfterText) row.addView(iconView)

            // The whole row is the tap target, and with a null listener the row stays clickable
            // but does nothing.
            row.isClickable = true
            row.setOnClickListener(onClickListener)
            return row
        }
    }
}
