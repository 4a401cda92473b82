package de.cyverix.app.selfie

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal layout manager of the overlay pickers. The item nearest the middle of the list is
 * the selected one: it is reported once the first layout has items and again each time scrolling
 * comes to rest.
 */
class SliderLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var callback: OnItemSelectedListener? = null
    private val snapHelper = LinearSnapHelper()
    private var initialItemReported = false

    fun setCallback(callback: OnItemSelectedListener) {
        this.callback = callback
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // A fling ends with an item in the middle
        snapHelper.attachToRecyclerView(view)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (!initialItemReported && childCount > 0) {
            initialItemReported = true
            reportCenteredItem()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            reportCenteredItem()
        }
    }

    private fun reportCenteredItem() {
        val center = width / 2
        var position = RecyclerView.NO_POSITION
        var minDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
            val distance = Math.abs(childCenter - center)
            if (distance < minDistance) {
                minDistance = distance
                position = getPosition(child)
            }
        }
        callback?.onItemSelected(position)
    }
}
