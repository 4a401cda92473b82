/*
 * Gives favorite rows swipe gestures, with dragging disabled: a left swipe toggles the
 * participant's favorite state and a right swipe opens its map. While the row moves, onChildDraw
 * paints a colored strip with an icon behind it. The strip and icon are chosen from the swipe
 * direction and the current favoriteIds value. The background and drawable fields are shared by
 * every row and keep their last color, bounds and icon between calls.
 */
package de.cyverix.app.favorites

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.FavoritesModule

class FavoritesSwipeCallback(
        private val adapter: FavoritesBaseAdapter?,
        private val resources: Resources,
        private val module: FavoritesModule,
        private val favoriteIds: LiveData<List<String>>,
        private val maxDX: Float
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT){
    val background = ColorDrawable(Color.GRAY)
    var drawable : Drawable? = null
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false // true if moved, false otherwise
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The swiped row is not removed, so notifying a change makes the adapter rebind it and
        // draw it back in place.
        adapter?.notifyItemChanged(viewHolder.adapterPosition)
        val holder = viewHolder as FavoritesBaseAdapter.ItemViewHolder
        if (direction == ItemTouchHelper.LEFT) {
            // Rows without a participant id are ignored. Otherwise the toggle depends on whether
            // favoriteIds currently holds the id, and a null LiveData value counts as not a
            // favorite.
            if (holder.participantId.isNotBlank()) {
                if (favoriteIds.value?.contains(holder.participantId) == true) {
                    adapter?.removeFavorite(holder.adapterPosition)
                } else {
                    adapter?.addFavorite(holder.adapterPosition)
                }
            }
        }
        if (direction == ItemTouchHelper.RIGHT) {
            adapter?.initMap(holder.adapterPosition)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

        // update background color and icon only while the row is actively swiped
        if (isCurrentlyActive) {
            val holder = viewHolder as FavoritesBaseAdapter.ItemViewHolder
            background.setBounds(viewHolder.itemView.left, viewHolder.itemView.top, viewHolder.itemView.right, viewHolder.itemView.bottom)
            if (dX > 0) {
                background.color = module.getColor(99, Color.parseColor("#00318A"))
                drawable =
                    ResourcesCompat.getDrawable(resources, de.cyverix.app.R.drawable.ic_baseline_map_24, null)
                drawable?.setTint(module.getColor(99, Color.WHITE))
                // The map icon sits at the left edge, inset 15dp from the left, top and bottom and
                // ending 51dp from the left, giving a box 36dp wide.
                drawable?.setBounds(viewHolder.itemView.left + AppUtils.convertDpToPixel(15), viewHolder.itemView.top + AppUtils.convertDpToPixel(15), viewHolder.itemView.left + AppUtils.convertDpToPixel(51), viewHolder.itemView.bottom - AppUtils.convertDpToPixel(15))
            } else if (dX < 0) {
                if (favoriteIds.value?.contains(holder.participantId) == true) {
                    background.color =
                            module.getColor(99, Color.parseColor("#FF332C"))
                    drawable = ResourcesCompat.getDrawable(resources,
                            de.cyverix.app.R.drawable.ic_baseline_delete_24,
                            null)
                    drawable?.setTint(module.getColor(99, Color.WHITE))
                } else {
                    background.color =
                            module.getColor(99, Color.parseColor("#48B442"))
                    drawable =
                        ResourcesCompat.getDrawable(resources, de.cyverix.app.R.drawable.ic_baseline_add_24, null)
                    drawable?.setTint(module.getColor(99, Color.WHITE))
                }
                // This white tint replaces the module-based tint set in either branch above.
                drawable?.setTint(Color.WHITE)
                // Mirrored at the right edge, spanning from 51dp to 15dp inside the right border.
                drawable?.setBounds(viewHolder.itemView.right - AppUtils.convertDpToPixel(51), viewHolder.itemView.top + AppUtils.convertDpToPixel(15), viewHolder.itemView.right - AppUtils.convertDpToPixel(15), viewHolder.itemView.bottom - AppUtils.convertDpToPixel(15))
            }
        }
        background.draw(c)
        drawable?.draw(c)
        // Drawing the strip before calling super lets the row itself be drawn on top of it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
