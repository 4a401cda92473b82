/*
 * Binds saved favorites to list rows, styled from the event config entry named by each favorite's
 * eventKey. Fixed parts of the row are set directly during bind: the name, colors, initials, event
 * label and circle image. Time, split, progress and the donate button are filled by an Observer on
 * the view model's split-result LiveData for that participant. Every bind registers a fresh
 * observer, so the observer checks the holder's current participantId before touching any view.
 * Rows whose event is missing get only the name and lose their click action.
 */
package de.cyverix.app.favorites

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.squareup.picasso.Picasso
import de.cyverix.app.BuildConfig
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import org.apache.commons.lang3.StringUtils

class FavoritesListAdapter(
        activity: FavoritesActivity,
        participants: List<Favorite>
) : FavoritesBaseAdapter(activity, participants) {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val p = participants[position]
        // Stored on the holder so that observers created for earlier binds can tell whether the
        // row still shows this participant.
        holder.participantId = p.participantId

        // attach data
        val events = activity.meetingConfig?.global?.events ?: return
        // A favorite whose eventKey has no entry in events gets only its name and no click action.
        events[p.eventKey]?.let { event ->
            val eventFontColor = event.getColor(7, Color.BLACK)
            holder.name.setTextColor(eventFontColor)
            holder.name.text = p.displayName

            holder.cardView.setCardBackgroundColor(event.getColor(6, Color.WHITE))
            holder.cardView.setOnClickListener {
                initMap(p.participantId, p.eventKey)
            }

            val initialsColor = event.getColor(15, Color.WHITE)
            holder.imgLeft.participantId = p.participantId
            holder.imgLeft.eventKey = p.eventKey
            holder.imgLeft.setInitials(p.displayNameShort)
            holder.imgLeft.setTextColor(initialsColor)
            holder.imgLeft.setProgressColor(initialsColor)

            // display background image
            val imgUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleList"))
            if (StringUtils.isNotBlank(imgUrl)) {
                // Keeping the target in the view's tag holds a strong reference to it, since
                // Picasso keeps targets only weakly and could otherwise let the load be dropped.
                val target = FavoritesListImageTarget(imgUrl, holder, this, holder.imgLeft)
                holder.imgLeft.tag = target
                Picasso.with(activity)
                        .load(imgUrl)
                        .into(target)
            }

            // hide club
            holder.club.visibility = View.GONE

            holder.time.setTextColor(eventFontColor)
            holder.time.visibility = View.VISIBLE

            holder.split.setTextColor(event.getColor(8, Color.DKGRAY))
            holder.split.visibility = View.VISIBLE

            val splitResultDataObserver = Observer<SplitResultData?> {
                // A recycled holder can still receive updates from an observer registered for its
                // previous participant, and those updates are ignored here.
                if (holder.participantId != p.participantId) return@Observer
                // Split data fills the name and the event label only when they are blank at the
                // moment an update arrives, so configured values take precedence.
                if (holder.name.text.isNullOrBlank()) {
                    holder.name.text = it?.displayName ?: holder.name.text
                }
                if (holder.event.text.isNullOrBlank()) {
                    holder.event.text = it?.eventTitle
                }
                holder.event.visibility = if ((holder.event.text ?: "").isNotBlank()) View.VISIBLE else View.GONE

                holder.time.text = it?.lastTimedSplit?.timeStr ?: ""
                holder.split.text = it?.lastTimedSplit?.name ?: ""

                // Progress is the estimated distance covered against the track length in km; with
                // no data the covered distance is 0.0.
                holder.imgLeft.setProgress(
                        it?.calculateCurrentEstimatedKm() ?: 0.0,
                        AppUtils.calculateTrackLengthKM(it?.toSplitResult())
                )

                // the donate button is only shown in one specific app build
                if (BuildConfig.APPLICATION_ID == "com.example.cycling") {
                    if (!it?.additionalFields?.get(0).isNullOrBlank()) {
                        // Each donate color is looked up on this event first, with the _default
                        // event's value passed as the fallback, or red or white when _default is
                        // absent.
                        val backgroundColor =
                                events["_default"]?.getColor(22, Color.RED) ?: Color.RED
                        val borderColor =
                                events["_default"]?.getColor(23, Color.RED) ?: Color.RED
                        holder.donate.background = AppUtils.getRoundBackground(
                                event.getColor(22, backgroundColor),
                                event.getColor(23, borderColor))

                        val fontColor =
                                events["_default"]?.getColor(24, Color.WHITE) ?: Color.WHITE
                        holder.donate.setTextColor(
                                event.getColor(24, fontColor))
                        holder.donate.text = activity.getI18Nstring(I18N.Key.GLOBAL_LABEL_DONATE)
                        holder.donate.setPadding(AppConstants.UI.EVENT_LABEL_PADDING, 0, AppConstants.UI.EVENT_LABEL_PADDING, 0)

                        holder.donate.visibility = View.VISIBLE
                    } else {
                        holder.donate.visibility = View.GONE
                    }
                } else {
                    holder.donate.visibility = View.GONE
                }
            }
            // The row's context must be a LifecycleOwner or this cast throws; the observer stays
            // attached until that owner is destroyed.
            activity.viewModel.getSplitResultData(p.participantId).observe(
                    holder.itemView.context as LifecycleOwner,
                    splitResultDataObserver
            )
            // The same observer is also handed to the view model under this participant id.
            activity.viewModel.addSplitResultObserver(p.participantId, splitResultDataObserver)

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
            // Clearing the listener keeps a recycled row from opening the map of the participant
            // it showed before.
            holder.name.text = p.displayName
            holder.time.text = ""
            holder.split.text = ""
            holder.cardView.setOnClickListener(null)
        }
    }
}
