/*
 * Binds participant search results to rows, pages in more results as the list nears its end, and
 * lets each row toggle its favorite state. For every bound row, an Observer on the view model's
 * favoriteIds list switches the left image and its click action between add and remove. That
 * observer is kept in rowObservers per holder and detached when the holder is bound again.
 * Observers are also registered with the view model, so replacing the list through updateList can
 * drop them all before the new data is shown.
 */
package de.cyverix.app.favorites

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.squareup.picasso.Picasso
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.Favorite

class FavoritesSearchAdapter(
        activity: FavoritesActivity,
        participants: List<Favorite>
) : FavoritesBaseAdapter(activity, participants) {
    /**
     * One favoriteIds observer per holder, so rebinding a recycled holder removes the previous one
     * instead of piling up observers.
     */
    private val rowObservers = HashMap<ItemViewHolder, Observer<List<String>>>()
    override fun updateList(update: List<Favorite>) {
        activity.viewModel.removeFavoritesObservers()
        super.updateList(update)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        rowObservers.remove(holder)?.let { activity.viewModel.favoriteIds.removeObserver(it) }
        val p = participants[position]
        holder.participantId = p.participantId
        // Results not yet fetched; for example, 120 participations with nextResultIndex 50 leaves
        // 70.
        val available =
                activity.viewModel.countParticipations - activity.viewModel.nextResultIndex
        // load the next page of results shortly before the end of the list is reached
        if (position == itemCount - 6 && available > 0) {
            // With 50 rows loaded, this fires when row 44 is bound and asks for results starting
            // at nextResultIndex.
            activity.initParticipantSearch(activity.viewModel.nextResultIndex)
        }

        // attach data
        activity.meetingConfig?.global?.events?.get(p.eventKey)?.let { event ->
            val eventFontColor = event.getColor(7, Color.BLACK)
            holder.name.setTextColor(eventFontColor)
            holder.name.text = p.displayName

            holder.cardView.setCardBackgroundColor(event.getColor(6, Color.WHITE))
            holder.cardView.setOnClickListener {
                initMap(p.participantId, p.eventKey)
            }

            holder.imgLeft.participantId = p.participantId
            holder.imgLeft.eventKey = p.eventKey
            // Initials and progress are cleared because the search row shows the favorite icon in
            // this view instead.
            holder.imgLeft.setInitials("")
            holder.imgLeft.setProgress(0f)

            // hide donate button
            holder.donate.visibility = View.GONE

            // display background image
            val observer = Observer<List<String>> {
                // The click action captures the bind-time position, which removeFavorite and
                // addFavorite receive as it was at bind.
                val imgUrl = if (it.contains(p.participantId)) {
                    holder.imgLeft.setOnClickListener {
                        removeFavorite(position)
                    }
                    AppUtils.getImageUrl(event.getAssetURL("imgFavoriteActive"))
                } else {
                    holder.imgLeft.setOnClickListener {
                        addFavorite(position)
                    }
                    AppUtils.getImageUrl(event.getAssetURL("imgFavorite"))
                }

                if (imgUrl.isNotBlank()) {
                    val target = FavoritesSearchImageTarget(imgUrl, holder, this, holder.imgLeft)
                    holder.imgLeft.tag = target
                    Picasso.with(activity)
                            .load(imgUrl)
                            .into(target)
                }
            }
            activity.viewModel.favoriteIds.observe(
                    holder.itemView.context as LifecycleOwner,
                    observer)
            activity.viewModel.addFavoritesObserver(observer)
            // Recorded so that the next bind of this holder can detach it.
            rowObservers[holder] = observer

            holder.club.setTextColor(eventFontColor)
            holder.club.text = p.club
            holder.club.visibility = View.VISIBLE

            holder.time.visibility = View.GONE
            // INVISIBLE keeps the split text's space in the layout, while the time view is removed
            // entirely.
            holder.split.visibility = View.INVISIBLE

            holder.event.text = event.name ?: ""
            holder.event.setPadding(AppConstants.UI.EVENT_LABEL_PADDING, 0, AppConstants.UI.EVENT_LABEL_PADDING, 0)
            holder.event.setTextColor(event.getColor(11, Color.WHITE))
            holder.event.background =
                    AppUtils.getEventLabelBackground(
                            event.getColor(9, Color.BLUE),
                            event.eventlabelCornerRadius,
                            event.getColor(10, Color.DKGRAY),
                            event.eventlabelBorderWidth
                    )
        } ?: run {
            holder.name.text = p.displayName
            // Both listeners are cleared so that a recycled row does not act on its former
            // participant.
            holder.cardView.setOnClickListener(null)
            holder.imgLeft.setOnClickListener(null)
        }
    }
}
