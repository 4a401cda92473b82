/*
 * Shows the list of meetings, keeps it updated from local storage and a background loader, and
 * drives a search box that replaces the list with filtered results. On creation the user's own
 * meetings are built synchronously from the three storages and shown at once. A background task
 * then appends upcoming meetings that are not already listed. Search text starts a delayed
 * filtered load that replaces the list, reusing own-meeting items where the ids match. At most one
 * loader is tracked in pendingAsyncTask, and each new load cancels the previous one. The storages
 * and adapter must exist before any load runs, because the loaders dereference them with !!.
 */
package de.cyverix.app.meetings

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import com.squareup.picasso.Picasso
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.BaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.storage.api.FavoritesStorage
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.common.task.api.MeetingsAsyncTask
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.databinding.ActivityMeetingsBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.meetings.dom.MeetingItem
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import org.apache.commons.lang3.StringUtils

class MeetingsActivity : BaseActivity() {
    private var binding: ActivityMeetingsBinding? = null
    private var toolbarBinding: ToolbarBinding? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Set by loadInitialData and cleared by loadFilteredMeetings, so clearing the search rebuilds
     * the initial list once rather than on every empty-text event.
     */
    private var initialDataDisplayed = false
    /**
     * Each load cancels the tracked task before starting its own, so an earlier result cannot
     * overwrite a newer one; the callback resets it to null when done.
     */
    private var pendingAsyncTask: AsyncTask<*, *, *>? = null
    /**
     * Changed only through startLoadingProcess and terminateLoadingProcess; it decides whether the
     * progress indicator is visible.
     */
    private var loadingMeeting = false
    private var adapter: MeetingListAdapter? = null
    private var favoritesStorage: FavoritesStorage? = null
    private var meetingStorage: MeetingStorage? = null
    private var loginStorage: LoginStorage? = null
    /**
     * Used only to delay search submissions; removing its callbacks drops any search still
     * waiting.
     */
    internal val handler = Handler()

    override val screenName: String
        get() {
            return "MeetingSelection"
        }

    /**
     * Does nothing when no task is tracked; otherwise it cancels with interruption allowed and
     * forgets the task.
     */
    private fun cancelPendingAsyncTask() {
        pendingAsyncTask?.let {
            it.cancel(true)
            pendingAsyncTask = null
        }
    }

    /**
     * Linear scan that returns the first item whose id equals meetingId, or null for an empty list
     * or no match; a null id matches an item whose id is also null.
     */
    private fun findMeetingItem(meetingId: String?, meetingList: List<MeetingItem>): MeetingItem? {
        for (item in meetingList) {
            if (meetingId == item.meetingId) {
                return item
            }
        }
        return null
    }

    /**
     * Returns an empty list when globalConfig or numberRecentMeetings is null. Otherwise the
     * loader output is returned, and load() must give a mutable list because a headline may be
     * inserted.
     */
    private fun getMyMeetings(addHeadline: Boolean): List<MeetingItem> {
        globalConfig?.let {
            it.numberRecentMeetings?.let {
                val numberRecentMeetings = it.toInt()
                val notificationsEnabled = AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")
                val meetingsLoader = MyMeetingsLoader(
                    notificationsEnabled, numberRecentMeetings,
                    meetingStorage!!, favoritesStorage!!, loginStorage!!
                )
                val result = meetingsLoader.load()
                // The headline is added only when there are results, so three own meetings become
                // four items with the headline at index 0, while zero meetings stay an empty list.
                if (addHeadline && !result.isEmpty()) {
                    val headline = mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS)
                    result.add(0, MeetingItem(headline))
                }

                return result
            }
        }

        return emptyList()
    }

    /**
     * Ties the toggle to the drawer layout and toolbar and uses its arrow drawable as the home
     * indicator, tinted from config colour slot 1 with Color.BLACK as the given default.
     */
    private fun initDrawerToggle() {
        drawerToggle = ActionBarDrawerToggle(this, binding!!.drawerLayout, toolbarBinding!!.toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        binding!!.drawerLayout.addDrawerListener(drawerToggle!!)

        val homeArrow = drawerToggle!!.drawerArrowDrawable

        globalConfig?.let {
            homeArrow.setColorFilter(it.getColor(1, Color.BLACK), android.graphics.PorterDuff.Mode.SRC_ATOP)
        }

        supportActionBar!!.setHomeAsUpIndicator(homeArrow)
    }

    /**
     * The listener is installed only when searchbarEnabled is true; the filter icon is added only
     * when an image URL is found and is non-empty.
     */
    private fun initSearchBar() {
        if (globalConfig?.searchbarEnabled == true) {
            val imageUrl = globalConfig?.assets?.imgIconFilter?.let {
                AppUtils.getImageUrl(it)
            }

            if (StringUtils.isNotEmpty(imageUrl)) {
                // Casts the SearchView's first child to LinearLayout; this throws if that child
                // has another type.
                val searchFrame = binding!!.meetingSearchbox.getChildAt(0) as LinearLayout
                val ib = ImageView(this)
                ib.setBackgroundColor(Color.TRANSPARENT)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_VERTICAL
                params.setMargins(0, 0, AppUtils.convertDpToPixel(8), 0)
                ib.layoutParams = params
                searchFrame.addView(ib)

                val request = Picasso.with(this).load(imageUrl)
                request.noPlaceholder()
                request.into(ib, null)

                // The icon's click only writes a log line.
                ib.setOnClickListener { Log.v("APP-PRL-1471", "Search by date clicked ....") }
            }

            binding!!.meetingSearchbox.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false also lets the SearchView run its default submit handling.
                override fun onQueryTextSubmit(queryText: String): Boolean {
                    Log.v("APP-PRL-1471", String.format("onQueryTextSubmit: %s", queryText))

                    loadFilteredMeetings(queryText, null, null)

                    return false
                }

                override fun onQueryTextChange(queryText: String): Boolean {
                    Log.v("APP-PRL-1471", String.format("onQueryTextChange: '%s'", queryText))

                    // Clears every pending callback, so only the last keystroke's delayed submit
                    // survives.
                    handler.removeCallbacksAndMessages(null)

                    // Search only after a short pause in typing and with at least three characters
                    if (StringUtils.isNotEmpty(queryText) && queryText.length >= 3) {
                        // For example, typing "ber" and then "berl" within a second drops the
                        // first post, so only "berl" is searched, 1000 ms after the last change;
                        // one or two characters only cancel the pending search.
                        handler.postDelayed({ onQueryTextSubmit(queryText) }, 1000)
                    } else if (StringUtils.isEmpty(queryText)) {
                        // Has no effect while initialDataDisplayed is still true.
                        loadInitialData()
                    }

                    return false
                }
            })
        }
    }

    /**
     * Returns without changes when there is no config; each colour comes from an indexed config
     * slot with a fallback colour passed in.
     */
    private fun initTheme() {
        if (globalConfig == null) {
            return
        }

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(
            globalConfig!!.getColor(0, Color.WHITE)))
        binding!!.mainView.setBackgroundColor(globalConfig!!.getColor(4, Color.GRAY))
        toolbarBinding!!.toolbarTitle.setText(mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE))
        toolbarBinding!!.toolbarTitle.setTextColor(Color.BLACK)
        binding!!.meetingSearchbox.setBackgroundColor(globalConfig!!.getColor(12, Color.BLACK))
        val fontColor = globalConfig!!.getColor(14, Color.LTGRAY)
        // Reaches into the SearchView's own text field and close button through the appcompat view
        // ids.
        val searchText = binding!!.meetingSearchbox.findViewById<EditText>(R.id.search_src_text)
        searchText.setTextColor(fontColor)
        searchText.setHintTextColor(globalConfig!!.getColor(13, Color.LTGRAY))
        (binding!!.meetingSearchbox.findViewById<View>(R.id.search_close_btn) as ImageView).setColorFilter(fontColor)
        binding!!.meetingSearchbox.setQueryHint(mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_PLACEHOLDER_SEARCH))
        binding!!.meetingSearchbox.setVisibility(if (globalConfig!!.searchbarEnabled == true) View.VISIBLE else View.GONE)
        setStatusBarColor(globalConfig!!.getColor(17, Color.LTGRAY), false)
    }

    /**
     * Fetches own meetings without a headline so that results with a matching id reuse those
     * items, and replaces the adapter contents with initData. A null collection leaves the list
     * unchanged, while a null meetings list throws.
     */
    internal fun loadFilteredMeetings(searchText: String?, sportType: String?, discipline: String?) {
        val myMeetingsTemp = getMyMeetings(false)
        cancelPendingAsyncTask()
        // Marks the list as no longer initial, so a later empty query can rebuild it.
        initialDataDisplayed = false
        pendingAsyncTask = MeetingsAsyncTask(
            { meetingCollection ->
                if (meetingCollection != null) {
                    val meetings = ArrayList<MeetingItem>()
                    for (m in meetingCollection.meetings!!) {
                        var item = findMeetingItem(m.idMeeting, myMeetingsTemp)

                        if (item == null) {
                            item = MeetingItem(m)
                        }

                        meetings.add(item)
                    }

                    adapter!!.initData(meetings)
                }

                pendingAsyncTask = null
            },
            mikaApplication
        ).execute(searchText, sportType, discipline)
    }

    /**
     * Guarded by initialDataDisplayed, so repeated calls do nothing until a filtered load resets
     * the flag. Own meetings appear at once; the remote fetch with null filters then appends only
     * meetings the adapter lacks. If own meetings are A and B and the fetch returns B and C, the
     * list becomes the my-events headline, A, B, the upcoming headline, and C.
     */
    internal fun loadInitialData() {
        if (!initialDataDisplayed) {
            initialDataDisplayed = true
            val myMeetingsTemp = getMyMeetings(true)
            cancelPendingAsyncTask()
            adapter!!.initData(myMeetingsTemp)
            pendingAsyncTask = MeetingsAsyncTask(
                { meetingCollection ->
                    if (meetingCollection != null) {
                        val meetings = ArrayList<MeetingItem>()
                        for (m in meetingCollection.meetings!!) {
                            // Throws if a fetched meeting has a null id.
                            if (!adapter!!.hasMeeting(m.idMeeting!!)) {
                                meetings.add(MeetingItem(m))
                            }
                        }

                        // The upcoming headline is added only when at least one new meeting
                        // remains.
                        if (!meetings.isEmpty()) {
                            val headline = mikaApplication
                                .getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_UPCOMING)
                            meetings.add(0, MeetingItem(headline))
                        }

                        adapter!!.appendData(meetings)
                    }

                    pendingAsyncTask = null
                },
                mikaApplication).execute(null, null, null)
        }
    }

    /**
     * Ignores the given index and always passes 0, then adds the fixed drawer entries.
     */
    override fun initNavigationDrawer(i: Int) {
        super.initNavigationDrawer(0)
        initNavigationDrawerStaticEntries()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val toggle = drawerToggle!!
        toggle.onConfigurationChanged(newConfig)
    }

    /**
     * When missingConfig is true it returns before anything is created, leaving bindings, adapter
     * and storages null. The adapter and storages are set before loadInitialData, which
     * dereferences them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (missingConfig) {
            return
        }

        binding = ActivityMeetingsBinding.inflate(layoutInflater)
        // The toolbar views are looked up inside mainView rather than inflated separately.
        toolbarBinding = ToolbarBinding.bind(binding!!.mainView)

        setContentView(binding!!.root)
        setSupportActionBar(toolbarBinding!!.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        initNavigationDrawer()
        initDrawerToggle()
        mikaApplication.resetMeetingId()

        adapter = MeetingListAdapter(this)
        binding!!.meetingList.setAdapter(adapter)

        favoritesStorage = InjectorUtils.getFavoritesRepository(this)
        meetingStorage = MeetingStorageRealmImpl(mainThreadRealm, null)
        loginStorage = LoginStorageRealmImpl(mainThreadRealm)
        loadInitialData()
        initSearchBar()
        initTheme()
    }

    /**
     * The home button is always reported as handled, whatever the toggle returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val toggle = drawerToggle!!
        var handled = false

        if (item.itemId == android.R.id.home) {
            handled = true
            toggle.onOptionsItemSelected(item)
        }

        return if (handled) true else super.onOptionsItemSelected(item)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (missingConfig) {
            return
        }

        // Syncs the toggle's arrow with the drawer state after restore; it is skipped without
        // config because no toggle exists then.
        drawerToggle!!.syncState()
    }

    override fun onResume() {
        super.onResume()

        if (missingConfig) {
            return
        }

        // Keeps the search field expanded but moves focus to the list.
        binding!!.meetingSearchbox.setIconified(false)
        binding!!.meetingList.requestFocus()
    }

    /**
     * Returns true only when this call switched loading on, so a second call before
     * terminateLoadingProcess returns false and changes nothing.
     */
    fun startLoadingProcess(): Boolean {
        return if (!loadingMeeting) {
            loadingMeeting = true
            switchProgressBarVisibility()
            true
        } else false
    }

    /**
     * Mirrors startLoadingProcess and returns true only when this call switched loading off.
     */
    fun terminateLoadingProcess(): Boolean {
        return if (loadingMeeting) {
            loadingMeeting = false
            switchProgressBarVisibility()
            true
        } else false
    }

    /**
     * The indicator is visible exactly while loadingMeeting is true.
     */
    private fun switchProgressBarVisibility() {
        binding!!.meetingsLoadIndicator.setVisibility(if (loadingMeeting) View.VISIBLE else View.GONE)
    }
}
