/*
 * A RecyclerView adapter that shows a list mixing category header rows and meeting rows, all taken
 * from one list of MeetingItem. Each bind reads colors and asset URLs from the activity's or
 * application's global config. For meeting rows it builds a date, description and address summary,
 * and for the user's own meetings it adds status labels. A set of meeting ids kept beside the list
 * lets callers check for duplicates through hasMeeting. Tapping a meeting starts the meeting's
 * setup and waits for that meeting's unique WorkManager job to succeed, then opens HomeActivity.
 */
package de.cyverix.app.meetings

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.squareup.picasso.Picasso

import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.Meeting
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.meetings.dom.MeetingItem

import de.cyverix.app.common.util.isEqual
import de.cyverix.app.common.util.isNotNullOrEmpty

import java.text.DateFormat
import java.util.Locale

/**
 * The activity serves as the Context for views and Picasso, and as the LifecycleOwner for the work
 * observer in openMeetingClickListener.
 */
class MeetingListAdapter(private val context: MeetingsActivity): RecyclerView.Adapter<MeetingListAdapter.ViewHolder>() {

    /**
     * Fixed height in pixels for category header titles. It is computed once, when the adapter is
     * built.
     */
    private val meetingCategoryTitleSize = AppUtils.convertDpToPixel(46)
    /**
     * Right margin between status labels, so the labels in the status box do not touch.
     */
    private val myMeetingStatusLabelMargin = AppUtils.convertDpToPixel(8)
    private val application: MikaApplication = context.mikaApplication

    /**
     * Rows in display order, with headers and meetings side by side. Only initData and appendData
     * change this list, and both call notifyDataSetChanged.
     */
    private var data: MutableList<MeetingItem> = mutableListOf()
    /**
     * Holds only non-header items with non-blank ids. Only initData empties it; appendData only
     * adds to it.
     */
    private val meetingIdSet: MutableSet<String> = HashSet() // used to check, if new Meeting is not yet added

    /**
     * One holder type serves both header and meeting rows, so each bind has to set the visibility
     * of every view again.
     */
    class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        val itemImage: ImageView = view.findViewById(R.id.meetingsItemImage)
        val title: TextView = view.findViewById(R.id.meetingsItemTitle)
        val shortContent: TextView = view.findViewById(R.id.meetingsItemShortContent)
        val statusBox: LinearLayout = view.findViewById(R.id.meetingsItemStatusBox)
        val arrow: ImageView = view.findViewById(R.id.meetingsItemOpenMeetingImage)
        val bottomSpace: Space = view.findViewById(R.id.meetingsItemBottomSpace)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_meetings, parent, false)
        return ViewHolder(view)
    }

    /**
     * Example: start S, end E, description "Trial", city "Town", no state, country "XX" gives "S -
     * E (Trial)", a line separator, then "Town (XX)".
     */
    private fun createShortContent(meeting: Meeting): String {
        val shortContent: StringBuilder = StringBuilder()
        shortContent.append(getDateString(meeting))

        shortContent.append(
            if (meeting.descriptionText.isNotNullOrEmpty())
                String.format(" (%s)", meeting.descriptionText)
            else ""
        )

        // Each address part is added only when it is non-empty. With no city but a state set, the
        // address starts with ", ".
        var address = StringBuilder()
        address.append(if (meeting.addressCity.isNotNullOrEmpty()) meeting.addressCity else "")
        address.append(
            if (meeting.addressState.isNotNullOrEmpty())
                String.format(", %s", meeting.addressState)
            else ""
        )
        address.append(
            if (meeting.addressCountry.isNotNullOrEmpty()) String.format(" (%s)", meeting.addressCountry) else ""
        )
        val addressStr = address.toString()

        // The second line appears only when at least one address part is present; otherwise only
        // the date and description are returned.
        if (addressStr.isNotNullOrEmpty()) {
            return String.format("%s%s%s", shortContent.toString(), AppUtils.LINE_SEPARATOR, addressStr)
        }

        return shortContent.toString()
    }

    /**
     * Dates use the SHORT style of the device's default locale.
     */
    private fun getDateString(meeting: Meeting): String {
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
        val dateStartStr = if (meeting.dateStart != null) dateFormat.format(meeting.dateStart!!) else ""
        val dateEndStr = if (meeting.dateEnd != null) dateFormat.format(meeting.dateEnd!!) else ""
        var dateStr: String = dateStartStr
        when {
            // Equal strings cover a one-day meeting and also both dates being null, where both
            // strings are empty.
            dateStartStr.isEqual(dateEndStr) -> {
                dateStr = dateStartStr
            }
            // A start that is null while the end is set gives " - E". If the end is missing, the
            // start string alone is returned.
            dateEndStr.isNotNullOrEmpty() -> {
                dateStr = String.format("%s - %s", dateStartStr, dateEndStr)
            }
        }
        return dateStr
    }

    /**
     * Rebuilds the status box from nothing on each bind, because a recycled holder may still hold
     * another meeting's labels.
     */
    private fun initMyMeetingStatusLabel(item: MeetingItem, layout: LinearLayout) {

        // nothing to show without a global config
        if (application.globalConfig==null) return

        layout.removeAllViews()

        var labelCount = 0

        // My Favorite: n Favorite(s)
        if (item.favoritesCount > 0) {
            // labelCount tracks whether any label was added, so that the recently-viewed fallback
            // is used only when nothing else is shown.
            labelCount++
            val label = MikaTextView(context)
            // A count of 1 picks the singular key. A count of 3 picks the plural key, and
            // formatString receives "3".
            var text = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_ONEFAVORITE)
            if (item.favoritesCount > 1) {
                text = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_NFAVORITES)
            }
            label.text = AppUtils.formatString(text, item.favoritesCount.toString())
            label.setPadding(
                AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL,
                AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL
            )
            label.setTextColor(application.globalConfig!!.global!!.getColor(9, Color.LTGRAY))
            label.background = AppUtils.getLabelBackground(application.globalConfig!!.global!!.getColor(8, Color.DKGRAY))
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, myMeetingStatusLabelMargin, 0)
            label.layoutParams = params
            layout.addView(label)
        }

        // My Race
        if (item.isLoggedIn) {
            labelCount++
            val label = MikaTextView(context)
            label.text = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_MYRACE)
            label.setPadding(
                AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL,
                AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL
            )
            label.setTextColor(application.globalConfig!!.global!!.getColor(11, Color.LTGRAY))
            label.background = AppUtils.getLabelBackground(application.globalConfig!!.global!!.getColor(10, Color.DKGRAY))
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, myMeetingStatusLabelMargin, 0)
            label.layoutParams = params
            layout.addView(label)
        }

        // The push icon is added only when its asset URL resolves to a non-empty string; otherwise
        // this branch adds nothing.
        if (item.isNotificationEnabled) {
            val notationIconUrl = AppUtils.getImageUrl(application.globalConfig!!.global!!.assets!!.imgIconPush)
            if (notationIconUrl.isNotNullOrEmpty()) {
                    val imageView = ImageView(context)
                Picasso.with(context)
                    .load(notationIconUrl)
                    .noPlaceholder()
                    .into(imageView)

                // When the icon would be the only entry, a recently-viewed label goes in front of
                // it. labelCount is then raised, so the check at the end does not add a second
                // one.
                if (labelCount==0) layout.addView(createRecentViewedLabel())

                labelCount++
                layout.addView(imageView)
            }
        }

        // For an own meeting with no favorites, no login and no icon, the box still shows the
        // recently-viewed label.
        if (labelCount==0) layout.addView(createRecentViewedLabel())

    }

    /**
     * Unlike the other labels, this one checks the config and its global part for null itself. If
     * either is missing, the label keeps MikaTextView's default colors and no background is set.
     */
    private fun createRecentViewedLabel(): TextView {
        val label = MikaTextView(context)
        label.text = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_RECENTLYVIEWED)
        label.setPadding(
            AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL,
            AppConstants.UI.LABEL_PADDING, AppConstants.UI.LABEL_PADDING_SMALL
        )

        val globalConfig = application.globalConfig
        if (globalConfig != null) {
            val global = globalConfig.global
            if (global != null) {
                label.setTextColor(global.getColor(7, Color.LTGRAY))
                label.background = AppUtils.getLabelBackground(global.getColor(6, Color.DKGRAY))
            }
        }

        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, myMeetingStatusLabelMargin, 0)
        label.layoutParams = params
        return label
    }

    /**
     * If the activity's config is null, nothing is bound, and the holder keeps whatever it showed
     * before.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = data[position]
        if (context.globalConfig==null) return

        // For a header row, every meeting-only view is hidden, and the status box, image and click
        // listener are cleared. This way no earlier meeting row leaves anything behind.
        if (item.isCategoryNameItem) {
            holder.title.text = item.categoryName
            holder.title.textSize = 16F
            val layoutParams = holder.title.layoutParams
            layoutParams.height = meetingCategoryTitleSize
            holder.title.layoutParams = layoutParams
            holder.title.setTypeface(holder.title.typeface, Typeface.BOLD)
            holder.title.setTextColor(context.globalConfig!!.getColor(5, Color.DKGRAY))
            holder.view.setBackgroundColor(context.globalConfig!!.getColor(4, Color.GRAY))
            holder.shortContent.visibility = View.GONE
            holder.arrow.visibility = View.GONE
            holder.bottomSpace.visibility = View.GONE
            holder.statusBox.visibility = View.GONE
            holder.statusBox.removeAllViews()
            holder.itemImage.visibility = View.GONE
            holder.itemImage.setImageResource(0)
            holder.view.setOnClickListener(null)
        } else {
            val meeting = item.meeting
            if (meeting != null) {
                holder.title.text = meeting.titleText
                holder.title.textSize = 18F
                // The height goes back to WRAP_CONTENT because this holder may have shown a header
                // with its fixed height before.
                val layoutParams = holder.title.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.title.layoutParams = layoutParams
                holder.title.setTypeface(holder.title.typeface, Typeface.BOLD)
                holder.title.setTextColor(
                    context.globalConfig!!.getColor(
                        2,
                        Color.BLACK
                    )
                )
                holder.title.setBackgroundColor(Color.TRANSPARENT)
                val shortContent = createShortContent(meeting)
                holder.shortContent.text = shortContent
                holder.shortContent.setTextColor(
                    context.globalConfig!!.getColor(
                        3,
                        Color.BLACK
                    )
                )
                holder.shortContent.visibility = View.VISIBLE

                // The status box is filled only for the user's own meetings and is hidden for all
                // other rows.
                if (item.isMyMeeting) {
                    initMyMeetingStatusLabel(item, holder.statusBox)
                    holder.statusBox.visibility = View.VISIBLE
                } else {
                    holder.statusBox.visibility = View.GONE
                }

                // The logo is looked up in the config's meetingContent map by the meeting id. Any
                // missing link in the chain makes it null, and the image is then hidden and
                // cleared.
                val eventLogo = context.globalConfig!!.meetingContent?.get(meeting.idMeeting)?.eventLogo
                if (eventLogo.isNotNullOrEmpty()) {
                    val itemIconUrl = AppUtils.getImageUrl(eventLogo!!)
                    if (itemIconUrl.isNotNullOrEmpty()) {
                        holder.itemImage.visibility = View.VISIBLE
                        Picasso.with(context)
                            .load(itemIconUrl)
                            .noPlaceholder()
                            .into(holder.itemImage)
                    }
                } else {
                    holder.itemImage.visibility = View.GONE
                    holder.itemImage.setImageResource(0)
                }

                holder.arrow.visibility = View.VISIBLE
                val arrowUrl = AppUtils.getImageUrl(context.globalConfig!!.assets!!.imgForwardArrow)
                if (arrowUrl.isNotNullOrEmpty()) {
                    Picasso.with(context)
                        .load(arrowUrl)
                        .noPlaceholder()
                        .into(holder.arrow)
                }
                holder.bottomSpace.visibility = View.VISIBLE
                holder.view.setBackgroundColor(
                    context.globalConfig!!.getColor(
                        0,
                        Color.WHITE
                    )
                )
            } else {
                // With a null meeting the row's views are left as they are, but the click listener
                // below is still attached.
                Log.e("MIKA-PRL-1471", "Meeting inside MeetingItem is not initialized yet, on position $position")
            }
            // The click uses item.meetingId, not the meeting object, so it also works on rows
            // whose meeting is null. A null id makes the click do nothing.
            holder.view.setOnClickListener {
                item.meetingId?.let {
                    openMeetingClickListener(it)
                }
            }
        }

    }

    /**
     * Replaces all rows and resets the id set, so ids from the earlier list no longer count for
     * hasMeeting.
     */
    fun initData(meetings: List<MeetingItem>) {
        data.clear()
        meetingIdSet.clear()
        data.addAll(meetings)
        notifyDataSetChanged()
        addToMeetingIdSet(meetings)
    }

    /**
     * The set drops duplicate ids, so an id that appears twice is stored once.
     */
    private fun addToMeetingIdSet(list: List<MeetingItem>) {
        for (mi in list) {
            if (!mi.isCategoryNameItem && !mi.meetingId.isNullOrBlank())
                meetingIdSet.add(mi.meetingId!!)
        }
    }

    /**
     * Appends without any filtering. Duplicates are kept out only if callers check hasMeeting
     * first.
     */
    fun appendData(meetings: List<MeetingItem>) {
        data.addAll(meetings)
        notifyDataSetChanged()
        addToMeetingIdSet(meetings)
    }

    /**
     * Reads only the id set, which includes ids added through both initData and appendData.
     */
    fun hasMeeting(idMeeting: String): Boolean {
        return meetingIdSet.contains(idMeeting)
    }

    /**
     * If startLoadingProcess returns false, the click is ignored.
     */
    private fun openMeetingClickListener(idMeeting: String) {
        var canContinue = context.startLoadingProcess()

        if (canContinue) {
            application.initMeetingId(idMeeting)
            MeetingInitialiser(application, context).initMeeting(idMeeting)

            val configRequests = WorkManager.getInstance(context)

            // Observes the unique work named after this meeting id. The activity is the
            // LifecycleOwner, so the observer goes away when the activity is destroyed.
            val workInfos = configRequests.getWorkInfosForUniqueWorkLiveData("meetingConfigRequest$idMeeting")
            // Only a first WorkInfo in SUCCEEDED state goes on. Any other state, or an empty list,
            // leaves the observer attached and the loading process running.
            workInfos.observe(context) { lst ->
                if (lst.firstOrNull()?.state == WorkInfo.State.SUCCEEDED) {
                    // The observers are removed before navigating, so a later emission cannot
                    // start HomeActivity a second time.
                    workInfos.removeObservers(context)
                    Log.d("MIKA-PRL-1471", "MeetingList: starting HomeActivity for $idMeeting")
                    context.terminateLoadingProcess()
                    val intent = Intent(context, HomeActivity::class.java)
                    context.startActivity(intent)
                }

            }
        }
    }


}
