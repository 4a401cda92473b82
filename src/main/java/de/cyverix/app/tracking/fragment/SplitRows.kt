package de.cyverix.app.tracking.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import de.cyverix.app.R
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.TrackingSplitRowBinding
import de.cyverix.app.tracking.TrackingActivity

/**
 * Shared by the split pages: one row per split (name left, value right) in rows, the newest in
 * the box above them, or the activity's "no data" text in mainView when there is no split to show.
 * Rows whose split uses the secondary colour take colour 14 instead of 13.
 */
internal fun showSplitRows(
    trackingActivity: TrackingActivity,
    module: TrackingModule,
    splits: List<Split>,
    value: (Split) -> String?,
    mainView: ViewGroup,
    box: View,
    boxLabel: TextView,
    boxContent: TextView,
    rows: LinearLayout
) {
    rows.removeAllViews()
    mainView.findViewById<View>(R.id.tracking_no_data)?.let { mainView.removeView(it) }

    if (splits.isEmpty()) {
        box.visibility = View.GONE
        mainView.addView(trackingActivity.createNoDateTextView())
        return
    }

    val newest = splits.last()
    box.visibility = View.VISIBLE
    boxLabel.text = newest.name ?: ""
    boxContent.text = value(newest) ?: "-"

    val inflater = LayoutInflater.from(trackingActivity)
    splits.forEach { split ->
        // each row gets its own parent, so the binding finds this row's views
        val holder = FrameLayout(trackingActivity)
        val row = TrackingSplitRowBinding.inflate(inflater, holder)
        val textColor = if (split.useSecondaryColor == true) module.getColor(14, Color.LTGRAY) else module.getColor(13, Color.WHITE)
        row.trackingSplitRowLeft.text = split.name ?: ""
        row.trackingSplitRowLeft.setTextColor(textColor)
        row.trackingSplitRowRight.text = value(split) ?: "-"
        row.trackingSplitRowRight.setTextColor(textColor)
        rows.addView(holder)
    }
}

/**
 * Label colours of the split pages, as on the info page.
 */
internal fun styleSplitPage(module: TrackingModule, root: View, header: TextView, boxLabel: TextView, boxContent: TextView) {
    root.setBackgroundColor(module.getColor(12, Color.LTGRAY))
    header.setTextColor(module.getColor(11, Color.BLACK))
    header.setBackgroundColor(module.getColor(9, 0xFFF0F0F0.toInt()))
    boxLabel.setTextColor(module.getColor(11, Color.BLACK))
    boxContent.setTextColor(module.getColor(10, Color.WHITE))
}
