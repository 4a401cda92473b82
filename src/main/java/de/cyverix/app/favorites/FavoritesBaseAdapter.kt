/*
 * Drives a RecyclerView list of Favorite entries inside FavoritesActivity. It inflates the item
 * cards, caps how many favorites may be added, opens the map for a participant, and removes
 * favorites after cancelling their push topics. Most actions are handed to the activity and its
 * viewModel, so the adapter holds only the current participants list, which updateList replaces.
 * Binding the rows is left to subclasses.
 */
package de.cyverix.app.favorites

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.widget.InitialsButton
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.push.AWSUtils

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The class is abstract because onBindViewHolder is not implemented here, so each subclass decides
 * how a Favorite fills an ItemViewHolder. The positions passed to the public methods index into
 * participants.
 */
abstract class FavoritesBaseAdapter(
    val activity: FavoritesActivity,
    var participants: List<Favorite>) :
    RecyclerView.Adapter<FavoritesBaseAdapter.ItemViewHolder>() {

    /**
     * The ViewHolder for each item in the RecyclerView list
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.list_item_fav_list_card)
        val imgLeft: InitialsButton = view.findViewById(R.id.list_item_fav_list_img_left)
        val name: MikaTextView = view.findViewById(R.id.list_item_fav_list_name)
        val club: MikaTextView = view.findViewById(R.id.list_item_fav_list_club)
        val time: MikaTextView = view.findViewById(R.id.list_item_fav_list_time)
        val gps: ImageView = view.findViewById(R.id.list_item_fav_list_gps)
        val donate: MikaTextView = view.findViewById(R.id.list_item_fav_list_donate)
        val split: MikaTextView = view.findViewById(R.id.list_item_fav_list_split)
        val event: MikaTextView = view.findViewById(R.id.list_item_fav_list_event)
        var participantId: String = ""
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. viewType is
     * ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // create a new view
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_favorite, parent, false)
        return ItemViewHolder(itemView)
    }

    fun addFavorite(clickedFavoritePosition: Int) {
        // Prüfen, ob das Maximum von 25 Favoriten, bzw. entsprechend gesetzt im System (globalConfig.maxFavorites!!), überschritten wird.
        val maxFavoritesCount = if(activity.globalConfig?.maxFavorites != null) {
            activity.globalConfig!!.maxFavorites!!
        } else {
            25
        }
        // If favoriteIds has no value yet, the elvis operator yields the limit plus one, which
        // fails the check and shows the limit message. Otherwise the test is strict: with a limit
        // of 25, a list of 24 allows one more and a list of 25 is refused.
        if((activity.viewModel.favoriteIds.value?.size ?: maxFavoritesCount + 1) < maxFavoritesCount) {
            // abonnieren von Push Benachrichtigungen
            activity.subscribePushNotificationsForFavorite(participants[clickedFavoritePosition].participantId)

            activity.viewModel.addFavorite(participants[clickedFavoritePosition])
        } else {
            // Fehlermeldung, dass die Anzahl an Favoriten überschritten wurde
            MainScope().launch {
                val msg = AppUtils.formatString(activity.getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES), maxFavoritesCount)
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getItemCount() = participants.size

    /**
     * MapHolderActivity starten und an diese die
     * participantId sowie den eventKey übergeben.
     */
    fun initMap(position: Int) {
        initMap(participants[position].participantId, participants[position].eventKey)
    }

    /**
     * eventKey may be null, and in that case it is put into the intent as a null extra.
     */
    fun initMap(participantId: String, eventKey: String?) {
        val intent = Intent(activity, MapHolderActivity::class.java)
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, eventKey)
        activity.startActivity(intent)
    }

    fun removeFavorite(position: Int) {
        val item = participants[position]
        // Both topic names need the activity's meetingId, and a null value throws
        // NullPointerException before any unsubscribe or removal happens.
        val topicNameForFavorite = AWSUtils.getTopicNameForFavorite(activity.meetingId!!, item.participantId)
        val topicNameForPaidFavorite = AWSUtils.getTopicNameForPaidFavorite(activity.meetingId!!, item.participantId)

        // try to de-subscribe PUSH-Notifications to the attached AWS-Topics
        activity.deSubscribePushNotifications(topicNameForFavorite)
        activity.deSubscribePushNotifications(topicNameForPaidFavorite)

        // The activity removes the favorite only after both unsubscribe calls have been made.
        activity.removeFavorite(item)
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun updateList(update: List<Favorite>) {
        // Observer für die SplitResults von vorherigen Ansichten entfernen, damit am Ende nur das von aktuellen Favoriten übrig bleibt.
        activity.viewModel.removeSplitResultObservers()
        // Liste der Favoriten ersetzen und anschließend die Daten neu laden
        this.participants = update
        // Rebinds every row because the whole list was swapped, and the lint annotation above
        // silences the warning about this.
        this.notifyDataSetChanged()
    }

}
