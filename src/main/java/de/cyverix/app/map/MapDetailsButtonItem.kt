/*
 * Shows one button for an athlete detail section, styled from the section's button options, that
 * opens a web link when tapped. The MapHolderActivity constructor sets the caption, corner radius,
 * colors, an asynchronously loaded icon, the tap action and the constraints; the plain Context
 * constructor leaves the layout empty. updateClickListener can later swap the tap action.
 */
package de.cyverix.app.map

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

import coil.imageLoader
import coil.request.ImageRequest

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.AthleteDetailInfoSection
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.widget.MikaButton

class MapDetailsButtonItem : ConstraintLayout {

    /**
     * Only the MapHolderActivity constructor adds this button to the layout.
     */
    private val button = MikaButton(context)

    constructor(context: Context) : super(context)

    /**
     * Replaces the constructor's listener; taps open url with ACTION_VIEW only when it starts with
     * "http", otherwise they do nothing.
     */
    fun updateClickListener(context: MapHolderActivity,
                            infoSection: AthleteDetailInfoSection,
                            splitResultData: SplitResultData,
                            url: String) {
        button.setOnClickListener(View.OnClickListener {
            if (url.startsWith("http")) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(i)
            }
        })
    }

    constructor(context: MapHolderActivity, infoSection: AthleteDetailInfoSection) : super(context) {

        // The ConstraintSet addresses the button by ID, so one is generated first.
        button.id = View.generateViewId()
        addView(button)

        button.text = context.getI18Nstring(infoSection.caption, "***" + infoSection.caption + "***")

        val buttonOptions = infoSection.buttonOptions
        buttonOptions?.let {
            button.setCornerRadius(AppUtils.convertDpToPixel(buttonOptions.cornerRadius))
        }

        // This requires buttonOptions to be non-null. Color entries 0 and 2 set background and
        // text, with black and white passed as defaults.
        val colors = buttonOptions!!.colors
        button.setBackgroundColor(AppUtils.extractColor(colors, 0, Color.BLACK))
        button.setTextColor(AppUtils.extractColor(colors, 2, Color.WHITE))

        val assets = buttonOptions.assets
        if (assets != null) {
            val imgButtonIconLeft = assets.imgButtonIconLeft
            imgButtonIconLeft?.let {
                val coilRequest = ImageRequest.Builder(context)
                        .data(AppUtils.getImageUrl(imgButtonIconLeft))
                        .target(onSuccess = { result -> button.icon = result }).build()
                context.applicationContext.imageLoader.enqueue(coilRequest)
            }
        }

        // Register a click listener
        button.setOnClickListener(View.OnClickListener {
            // Keys starting with http are used as is, mtapp.screenAthleteDetail. keys are
            // translated, others give an empty string; the asterisk fallback never passes the http
            // check.
            val value = infoSection.key
            val url = if (value.startsWith("http")) {
                value
            } else if (value.startsWith("mtapp.screenAthleteDetail.")) {
                context.getI18Nstring(value, "***$value***")
            } else {
                ""
            }
            if (url.startsWith("http")) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(i)
            }
        })

        // Build the constraints for this layout
        val set = ConstraintSet()
        val spacing = resources.getDimension(R.dimen.default_content_margin).toInt()
        // Cloned after addView so the set knows the button, which is then pinned to the parent's
        // top and bottom with spacing and centered horizontally.
        set.clone(this)

        set.connect(button.id, TOP, 0, TOP, spacing)
        set.connect(button.id, BOTTOM, 0, BOTTOM, spacing)
        set.connect(button.id, START, 0, START)
        set.connect(button.id, END, 0, END)

        // Apply the constraints to this layout
        set.applyTo(this)

    }
}
