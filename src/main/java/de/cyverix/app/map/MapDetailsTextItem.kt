/*
 * Shows one athlete detail as a bold header, an optional tooltip icon beside it and a content line
 * below, all driven by an AthleteDetailInfoSection. The MapHolderActivity constructor builds and
 * constrains the views; updateData then fills the content from the value
 * AppUtils.extractValueByReflection returns for the section key. The constructor must run first,
 * since it hides the icon when there is no callout image and updateData only wires the tooltip
 * while the icon is visible.
 */
package de.cyverix.app.map

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

import coil.imageLoader
import coil.request.ImageRequest

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.AthleteDetailInfoSection
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.widget.MikaTextView

class MapDetailsTextItem : ConstraintLayout {

    /**
     * All three views use the layout's context and are added only by the MapHolderActivity
     * constructor.
     */
    private val tvHeader = MikaTextView(context)
    private val ivTooltip = ImageView(context)
    private val tvContent = MikaTextView(context)

    constructor(context: Context) : super(context)

    fun updateData(context: MapHolderActivity, infoSection: AthleteDetailInfoSection,
                   splitResultData: SplitResultData) {

        //Attach listener to tooltip
        if (infoSection.calloutImg != null && !infoSection.calloutImg!!.isBlank() && ivTooltip.visibility == View.VISIBLE) {
            //Extract Values
            val title = (if (infoSection.values?.isEmpty() == true) {
                infoSection.calloutHeadline?.get("_default")
            } else {
                infoSection.calloutHeadline?.get(AppUtils.extractValueByReflection(infoSection.key, splitResultData, ""))
            }) ?: ""
            val content = (if (infoSection.values?.isEmpty() == true) {
                infoSection.calloutContent?.get("_default")
            } else {
                infoSection.calloutContent?.get(AppUtils.extractValueByReflection(infoSection.key, splitResultData, ""))
            }) ?: ""

            // The listener is attached only when title or content is non-blank; both go through
            // getI18Nstring with a "*** "-prefixed fallback.
            if (!content.isBlank() ||!title.isBlank()){
                //Attach listener to image enabling tooltips
                ivTooltip.setOnClickListener(View.OnClickListener { view ->
                    AppUtils.showTooltip(view,
                            context.getI18Nstring(content, "*** $content"),
                            context.getI18Nstring(title, "*** $title")
                    )
                })
            }
        }

        // The event title is shown as a colored label for the event under splitResultData.eventKey
        // in the meeting config; if the config or event is missing, the content text is left
        // unchanged.
        if (infoSection.key == "eventTitle") {
            //Query meeting config
            val meetingConfig = context.meetingConfig
            meetingConfig?.global?.events?.let { eventsMap ->
                eventsMap[splitResultData.eventKey]?.let { mainEvent ->
                    tvContent.text = mainEvent.getEventName()
                    tvContent.setTextColor(mainEvent.getColor(14, Color.WHITE))
                    //Set event color
                    tvContent.background = AppUtils.getEventLabelBackground(
                            mainEvent.getColor(12, Color.BLUE),
                            mainEvent.eventlabelCornerRadius,
                            mainEvent.getColor(13, Color.DKGRAY),
                            mainEvent.eventlabelBorderWidth
                    )
                }
            }
        } else {
            // Other keys show the extracted value, passing "-" as the default.
            tvContent.text = AppUtils.extractValueByReflection(infoSection.key, splitResultData, "-")
        }

        //Attach image and text
        infoSection.icons?.let {
            // The icon map is keyed by the extracted value; a missing entry passes an empty string
            // to getImageUrl. The image is drawn at the start of the content text once loaded.
            val coilRequest = ImageRequest.Builder(context)
                    .data(AppUtils.getImageUrl(it[
                            AppUtils.extractValueByReflection(infoSection.key, splitResultData, "-")] ?: ""))
                    .target { result -> tvContent.setCompoundDrawablesWithIntrinsicBounds(result, null, null, null) }
                    .build()
            context.imageLoader.enqueue(coilRequest)
        }

        // When values is set it overrides any text set above, eventTitle included: the mapped
        // entry is translated, with "-" as fallback, and centered vertically.
        infoSection.values?.let {
            tvContent.text =
                    context.getI18Nstring(it[
                            AppUtils.extractValueByReflection(infoSection.key, splitResultData, "-")],
                            "-")
            tvContent.gravity = Gravity.CENTER_VERTICAL
        }
    }

    constructor(context: MapHolderActivity,
                infoSection: AthleteDetailInfoSection) : super(context) {
        // IDs are generated before the ConstraintSet below, which addresses views by ID.
        tvHeader.id = View.generateViewId()
        ivTooltip.id = View.generateViewId()
        tvContent.id = View.generateViewId()

        addView(tvHeader)
        addView(ivTooltip)
        addView(tvContent)

        tvHeader.setTextColor(context.colorPrimaryText)
        tvHeader.textSize = 16f
        tvHeader.setTypeface(tvHeader.typeface, Typeface.BOLD)
        tvHeader.text = context.getI18Nstring(infoSection.caption)

        tvContent.setTextColor(context.colorPrimaryText)
        tvContent.textSize = 16f

        // Event titles get horizontal padding for their label background; other keys start with
        // "-" until updateData runs.
        if (infoSection.key == "eventTitle") {
            val padding = AppConstants.UI.EVENT_LABEL_PADDING
            tvContent.setPadding(padding, 0, padding, 0)
        } else {
            tvContent.text = "-"
        }

        if (infoSection.calloutImg != null) {
            val coilRequest = ImageRequest.Builder(ivTooltip.context)
                    .data(AppUtils.getImageUrl(infoSection.calloutImg!!))
                    .target(ivTooltip)
                    .build()
            ivTooltip.context.imageLoader.enqueue(coilRequest)
        } else {
            // Hiding the icon here also keeps updateData from attaching a tooltip listener.
            ivTooltip.visibility = View.GONE
        }

        // Build the constraints for this layout
        val set = ConstraintSet()
        val spacing = resources.getDimension(R.dimen.default_content_margin).toInt()
        // Header sits at top start; the icon is vertically aligned with it and placed after it
        // with spacing; content sits under the header, start-aligned, with spacing to the bottom.
        set.clone(this)

        set.connect(tvHeader.id, TOP, 0, TOP, spacing)
        set.connect(tvHeader.id, START, 0, START)

        set.connect(ivTooltip.id, TOP, tvHeader.id, TOP)
        set.connect(ivTooltip.id, BOTTOM, tvHeader.id, BOTTOM)
        set.connect(ivTooltip.id, START, tvHeader.id, END, spacing)

        set.connect(tvContent.id, TOP, tvHeader.id, BOTTOM)
        set.connect(tvContent.id, BOTTOM, 0, BOTTOM, spacing)
        set.connect(tvContent.id, START, 0, START)
        // Apply the constraints to this layout
        set.applyTo(this)

    }
}
