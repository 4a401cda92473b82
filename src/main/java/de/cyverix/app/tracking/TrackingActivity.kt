/*
 * Hosts the tracking screen for one participant: the tracking module's races are shown as
 * swipeable pages, with a themed toolbar, an optional row of pill tabs, a dot indicator and a
 * status line. onCreate reads the participant id, looks up the tracking module, builds the theme
 * and pager, subscribes push topics and starts observing the view model's split data. Between
 * onStart and onStop the activity is bound to TrackingGpsService and toggles its split-call flag.
 * Each resume runs SplitsAsyncTask once and restarts a repeating timer that runs it again; onPause
 * cancels the timer. Split data from the view model goes through onSplitResultReceived, which
 * updates the status line and the service and posts EventBus events.
 */
package de.cyverix.app.tracking

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.task.SharingLinkAsyncTask
import de.cyverix.app.common.task.api.SplitsAsyncTask
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityTrackingBinding
import de.cyverix.app.databinding.ToolbarTrackingBinding
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.tracking.fragment.TrackingBaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * Registers itself as the single-result loader for SplitsAsyncTask and as a shared-preference
 * listener between onStart and onStop.
 */
class TrackingActivity : MeetingBaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener,
    SplitsAsyncTask.SingleSplitResultLoader {

    /**
     * Set only after the missingConfig check in onCreate, which is why onStart, onResume and
     * onStop return early on missing config: touching this lateinit field unset would throw.
     */
    lateinit var binding: ActivityTrackingBinding
    /**
     * Replaced on every initUpdateTimer call and cancelled in onPause, so at most one timer from
     * this activity keeps running.
     */
    private var updateRaceInfoTimer: Timer? = null


    /**
     * Comes from the launching intent's extras, or from saved state when a non-blank value was
     * saved; subscribeUi and favorite subscription require it non-null.
     */
    var participantId: String? = null
        private set
    /**
     * The meeting's tracking module; when it is null, theming, pager setup, tab styling and
     * status-line updates are all skipped.
     */
    private var module: TrackingModule? = null
    /**
     * Latest split result, written by onSplitResultReceived; onStart reads its status and
     * onSplitResultReceived compares the previous status with the new one.
     */
    private var splitResult: SplitResult? = null
    /**
     * Estimated distance in meters from the latest split data, posted over EventBus as a string.
     */
    private var estimatedMeters: Int? = null
    private var toolbarBinding: ToolbarTrackingBinding? = null
    /**
     * True from a successful bindService call until onStop unbinds, even before the connection
     * callback runs.
     */
    private var mBound: Boolean = false
    /**
     * Service instance handed over by the local binder; onServiceDisconnected clears it, and
     * unbinding in onStop does not.
     */
    var mService: TrackingGpsService? = null
        private set

    /**
     * Connects the activity to TrackingGpsService through its in-process LocalBinder; the cast
     * only works for a local binder.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as TrackingGpsService.LocalBinder
            mService = binder.service
            mBound = true
        }

        // Before the reference is dropped, the service is told to make split calls itself again,
        // matching what onStop does.
        override fun onServiceDisconnected(name: ComponentName) {
            if (mService != null) {
                mService!!.setDoSplitCall(true)
            }
            mService = null
            mBound = false
        }
    }

    /**
     * Builds a new drawable on each read, so every tab gets its own instance and changing one
     * tab's background never changes another's; without a module only the 50px corner radius is
     * set.
     */
    private val activeBackground: GradientDrawable
        get() {
            val activeBackground = GradientDrawable()
            // Calling mutate on a fresh GradientDrawable keeps its state separate from other
            // drawables.
            activeBackground.mutate()

            if (module != null) {
                activeBackground.setStroke(AppUtils.convertDpToPixel(1), module!!.getColor(34, Color.BLACK))
                activeBackground.setColor(module!!.getColor(32, Color.WHITE))
            }

            activeBackground.cornerRadius = 50f

            return activeBackground
        }

    /**
     * Same construction as activeBackground but from the inactive colour slots, with white stroke
     * and light grey fill as fallbacks.
     */
    private val inactiveBackground: GradientDrawable
        get() {
            val inactiveBackground = GradientDrawable()

            if (module != null) {
                inactiveBackground.setStroke(AppUtils.convertDpToPixel(1), module!!.getColor(35, Color.WHITE))
                inactiveBackground.setColor(module!!.getColor(33, Color.LTGRAY))
            }

            inactiveBackground.cornerRadius = 50f
            return inactiveBackground
        }

    /**
     * Index of the first race whose second component (isDefault) is true, e.g. races flagged
     * [false, true, true] give 1; with no module or no flagged race it is 0. The non-null
     * assertions throw if content, races or a flag is null.
     */
    private val startFragmentIndex: Int
        get() {
            if (module == null) {
                return 0
            }
            val myRaces = module!!.content!!.myRaces!!

            var index = 0
            for ((_, isDefault) in myRaces) {
                if (isDefault!!) {
                    return index
                }
                index++
            }
            return 0
        }

    /**
     * Checked and requested by checkGpsPermissions.
     */
    private val neededPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Refreshed from the settings storage on every onStart.
     */
    var isHasMetricUnitsEnabled = true
        private set

    override val screenName: String
        get() = "Tracking"

    /**
     * Order matters: binding and toolbar must exist before the theme is built, and the module must
     * be resolved before initTheme and the push subscriptions read it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Without config nothing is inflated and binding stays unset; every later lifecycle method
        // checks the same flag before touching it.
        if (missingConfig) {
            return
        }

        binding = ActivityTrackingBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarTrackingBinding.bind(binding.mainScreen)
        setContentView(binding.root)

        mikaApplication.component.inject(this)

        setSupportActionBar(this.toolbarBinding!!.toolbar)
        val actionBar = supportActionBar!!
        // Title and subtitle are shown in the custom toolbar views, so the default action bar
        // title is hidden.
        actionBar.setDisplayShowCustomEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        val bundle = intent.extras
        // Fails if the activity was started without extras.
        participantId = bundle!!.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID)
        val config = meetingConfig
        if (config != null)
            // The config result is cast to TrackingModule; with no config the module stays null
            // and the themed setup below returns early.
            module = config.getModuleByName(moduleName) as TrackingModule?


        initNavigationDrawer()
        initTheme()

        // Favorite push is only subscribed when the module enables it, and this path asserts a
        // participant id.
        if (module?.askForFavoritePush == true) {
            subscribePushNotificationsForFavorite(participantId!!)
        }


        // Must run after the module and meeting are known, since it reads meetingConfig and
        // meetingId.
        subscribeForParticipantNewsIfEnabled()

        subscribeUi()
    }

    /**
     * For each news module whose news topic subscription is stored and enabled, also subscribes
     * the participant-news topic of that module; modules without a stored or enabled config are
     * skipped.
     */
    private fun subscribeForParticipantNewsIfEnabled() {
        if (meetingId == null) {
            return
        }

        val modulesAvailable = meetingConfig?.global?.modulesAvailable
        if (modulesAvailable != null) {
            for (moduleName in modulesAvailable) {
                // getModuleByName is used without a null check here, so every listed module name
                // must resolve to a module with a type.
                if ("news" == meetingConfig!!.getModuleByName(moduleName).type) {
                    val config = pushNotificationConfigStorage.findByTopicName(AWSUtils.getTopicNameForNews(meetingId!!, moduleName))
                    if (config != null && config.hasEnabledState()) {
                        val result = Intent()
                        // The intent carries topic, meeting id and message type to the setup
                        // handler; it is never started as an activity.
                        result.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, AWSUtils.getTopicNameForParticipantNews(meetingId!!, moduleName))
                        result.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                        result.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
                        pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, result)
                    }
                }
            }
        }
    }

    /**
     * With missing config no menu is inflated; otherwise the share item is shown and tinted from
     * the module's icon colour slot.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (missingConfig) {
            return super.onCreateOptionsMenu(menu)
        } else {
            menuInflater.inflate(R.menu.action_menu, menu)

            val shareItem = menu.findItem(R.id.action_share)
            if (shareItem != null) {
                shareItem.isVisible = true
                if (module != null) {
                    val iconColor = module!!.getColor(29, Color.BLACK)
                    shareItem.icon!!.setTint(iconColor)
                }
            }
            return super.onCreateOptionsMenu(menu)
        }
    }

    /**
     * With no meeting id every item, including home navigation, returns false here instead of
     * reaching the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val localMeetingId = meetingId ?: return false

        return when (item.itemId) {
            R.id.action_share -> {
                // Sharing needs a participant; with a blank id the click is still consumed and
                // nothing happens.
                if (StringUtils.isNotBlank(participantId)) {
                    // The async task builds the sharing link from meeting and participant id and
                    // hands it to startShareChooser through the callback.
                    val task = SharingLinkAsyncTask(this) { startShareChooser(it) }
                    task.execute(localMeetingId, participantId)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends the link as plain text through the system chooser with a localized title.
     */
    private fun startShareChooser(shareLink: String) {
        val intent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, shareLink)
                .setType("text/plain")
        startActivity(Intent.createChooser(intent, getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE)))
    }

    /**
     * A blank participant id is not saved, so a restore then keeps the id read from the intent in
     * onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (StringUtils.isNotBlank(participantId)) {
            outState.putString(KEY_TRACKING_PARTICIPANT_ID, participantId)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after onStart, so a restored non-blank id replaces the intent value before onResume
     * loads splits with it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val restoredParticipantId = savedInstanceState.getString(KEY_TRACKING_PARTICIPANT_ID)
        if (StringUtils.isNotBlank(restoredParticipantId)) {
            participantId = restoredParticipantId
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        if (missingConfig) {
            return
        }

        // Paired with the unregister call in onStop.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)

        this.isHasMetricUnitsEnabled = settingsStorage.metricUnits

        // The status line is reinitialised with the current module on every start.
        binding.trackingStatusLine.initStatusLine(module)

        // Unbound in onStop. mBound takes the result of bindService, so onStop also unbinds a
        // binding that has not connected yet.
        mBound = bindService(Intent(this, TrackingGpsService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
        // Only has an effect when a service reference is left from an earlier binding, because
        // bindService connects asynchronously and onServiceConnected does not touch this flag.
        if (mService != null) {
            mService!!.setDoSplitCall(false)
        }


        // Either a running tracking session or a stored split status of "A", "F" or "a" switches
        // the pager to the race marked for active tracking.
        if (AppUtils.getTrackingRunning()) {
            moveToTrackingActive()
        }

        if (splitResult != null) {
            when (splitResult!!.status) {
                "A", "F", "a" -> moveToTrackingActive()
                else -> {
                    //all others are not defined as a case so they dont need to be handled.
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (missingConfig) {
            return
        }


        // Loads splits once right away, because the timer's first tick only comes after a full
        // interval.
        SplitsAsyncTask.createForSingleLoader(this, this).execute(participantId)

        // Also called from initTheme during onCreate; calling again cancels that timer and starts
        // a fresh one.
        initUpdateTimer()

    }

    /**
     * Stops periodic split loading while the screen is not in the foreground; onResume restarts
     * it.
     */
    override fun onPause() {
        updateRaceInfoTimer?.cancel()

        super.onPause()
    }

    /**
     * Undoes onStart in reverse: unbinds the service, hands split calls back to it, unregisters
     * the listener and lets tracking fragments release their resources.
     */
    override fun onStop() {
        super.onStop()

        if (missingConfig) {
            return
        }

        Log.d("MIKA-PRL-1471", "TrackingActivity --- onStop")

        if (mBound) {
            unbindService(mServiceConnection)
            mBound = false
        }

        // Still set after unbinding, since unbindService does not clear mService.
        if (mService != null) {
            mService!!.setDoSplitCall(true)
        }

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)

        // Any fragment of the base type gets cleanUp, whichever page it belongs to.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is TrackingBaseFragment) {
                fragment.cleanUp()
            }
        }

    }


    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }

    /**
     * Comparing with true makes a null value count as disabled.
     */
    fun isAudioFeedbackEnabled(): Boolean {
        return true == mikaApplication.useAudioFeedback
    }

    /**
     * Stored on the application object, so the choice outlives this activity.
     */
    fun setAudioFeedbackEnabled(useAudioFeedback: Boolean) {
        mikaApplication.useAudioFeedback = useAudioFeedback
    }

    /**
     * Shows the subtitle of the race at the given page; without a module or subtitle the text
     * falls back to "***".
     */
    private fun updateToolbar(position: Int) {
        val title: String? = if (module != null) {
            module!!.content?.myRaces?.get(position)?.subtitle
        } else null
        toolbarBinding!!.toolbarSubtitle.text = getI18Nstring(title, "***")
    }

    /**
     * Applies module colours, builds the tab row only for the "tabs" navigation style, then sets
     * up the pager and the refresh timer; does nothing without a module.
     */
    private fun initTheme() {
        if (module == null) {
            return
        }

        initToolbarTheme()
        binding.mainScreen.setBackgroundColor(module!!.getColor(9, Color.LTGRAY))

        // For any other style the scroll list holding the tabs is hidden and no tabs are built, so
        // updatePagerButtons then loops over no children.
        if (module!!.catNavBarStyle == "tabs") {
            initPagerBar()
        } else {
            binding.trackingScrollList.visibility = View.GONE
        }


        // Runs after initPagerBar so that the tab views exist when initPager styles them for the
        // start page.
        initPager(module)
        initUpdateTimer()
    }

    /**
     * Colours the action bar, title, subtitle and the navigation, overflow and collapse icons,
     * then the status bar.
     */
    private fun initToolbarTheme() {
        if (module == null) {
            return
        }

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module!!.getColor(42, Color.WHITE)))
        toolbarBinding!!.toolbarTitle.text = getI18Nstring(module!!.captionTile, "*** My Tracking ***")
        toolbarBinding!!.toolbarTitle.setTextColor(module!!.getColor(44, Color.BLACK))
        toolbarBinding!!.toolbarSubtitle.setTextColor(module!!.getColor(11, Color.GRAY))

        val iconColor = module!!.getColor(43, Color.BLACK)
        // SRC_ATOP paints the colour over the icon's opaque pixels, keeping its shape; icons not
        // yet created are skipped.
        val iconColorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        if (toolbarBinding!!.toolbar.navigationIcon != null) {
            toolbarBinding!!.toolbar.navigationIcon!!.colorFilter = iconColorFilter
        }
        if (toolbarBinding!!.toolbar.overflowIcon != null) {
            toolbarBinding!!.toolbar.overflowIcon!!.colorFilter = iconColorFilter
        }
        if (toolbarBinding!!.toolbar.collapseIcon != null) {
            toolbarBinding!!.toolbar.collapseIcon!!.colorFilter = iconColorFilter
        }

        setStatusBarColor(module!!.getColor(28, Color.LTGRAY), module!!.lightStatusbar)
    }

    /**
     * Adds one clickable pill per race to the button row; the index captured by each click
     * listener selects that page with smooth scrolling.
     */
    private fun initPagerBar() {
        if (module == null) {
            return
        }

        binding.trackingPagerButtons.setBackgroundColor(module!!.getColor(31, Color.LTGRAY))

        val myRaces = module!!.content!!.myRaces!!
        for (index in myRaces.indices) {
            val tab = MikaTextView(this)
            tab.text = getI18Nstring(module!!.content!!.myRaces!![index].subtitle, "***")
            tab.setTextColor(module!!.getColor(29, Color.LTGRAY))
            // Every tab starts with the active style; updatePagerButtons later restyles all except
            // the selected one.
            tab.setBackgroundDrawable(activeBackground)
            tab.setOnClickListener { view -> binding.trackingPager.setCurrentItem(index, true) }
            tab.minWidth = resources.getDimension(R.dimen.tracking_nav_tab_min_size).toInt()
            tab.setPadding(resources.getDimension(R.dimen.search_label_padding).toInt(), resources.getDimension(R.dimen.search_label_padding).toInt(), resources.getDimension(R.dimen.search_label_padding).toInt(), resources.getDimension(R.dimen.search_label_padding).toInt())
            tab.gravity = Gravity.CENTER

            val layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(resources.getDimension(R.dimen.search_label_padding).toInt(), resources.getDimension(R.dimen.search_label_padding).toInt(), 0, 0)
            tab.layoutParams = layoutParams

            binding.trackingPagerButtons.addView(tab)
        }
    }

    /**
     * Creates the adapter over the module's races, selects the start page and pushes the initial
     * page into toolbar, status line and tabs before registering the callback that repeats this on
     * each page change.
     */
    private fun initPager(module: TrackingModule?) {
        if (module == null) {
            return
        }

        val adapter = TrackingPagerAdapter(this, module)

        binding.trackingPager.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))
        binding.trackingPager.adapter = adapter
        // Set before the callback is registered, so this initial selection is applied by the three
        // explicit update calls below.
        binding.trackingPager.currentItem = startFragmentIndex
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when swiping.
        binding.trackingPager.offscreenPageLimit = 3

        updateToolbar(binding.trackingPager.currentItem)
        updateTrackingStatusLine(binding.trackingPager.currentItem)
        updatePagerButtons(binding.trackingPager.currentItem)
        binding.trackingPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateTrackingStatusLine(position)
                updatePagerButtons(position)
                updateToolbar(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        // Connects the dot indicator to the pager so each page gets a tab labelled by setTabLabel.
        TabLayoutMediator(binding.trackingTabDots, binding.trackingPager) { tab, position -> setTabLabel(tab, position) }.attach()

    }


    /**
     * Switches the status line into logout mode when the race's fifth component (logoutAction)
     * equals "logout".
     */
    private fun updateTrackingStatusLine(position: Int) {
        if (module == null) {
            return
        }

        val (_, _, _, _, logoutAction) = module!!.content!!.myRaces!![position]
        val isLogoutMode = LOGOUT_ACTION == logoutAction
        binding.trackingStatusLine.setLogoutMode(isLogoutMode)
    }

    /**
     * The selected tab gets the selected text colour and active background; each other tab gets
     * the inactive colour and background. The selected tab uses a safe cast, while the loop
     * assumes every child is a MikaTextView.
     */
    private fun updatePagerButtons(position: Int) {
        if (module == null) {
            return
        }

        (binding.trackingPagerButtons.getChildAt(position) as? MikaTextView)?.setTextColor(module!!.getColor(36, Color.LTGRAY))
        (binding.trackingPagerButtons.getChildAt(position) as? MikaTextView)?.background = activeBackground
        for (i in 0 until binding.trackingPagerButtons.childCount) {
            if (position != i) {
                (binding.trackingPagerButtons.getChildAt(i) as MikaTextView).setTextColor(module!!.getColor(37, Color.LTGRAY))
                (binding.trackingPagerButtons.getChildAt(i) as MikaTextView).background = inactiveBackground
            }
        }
    }

    // Spawns Info-Text
    fun createNoDateTextView(): TextView {
        // The id lets callers find or replace this placeholder; without a module it keeps its
        // default colours.
        val tx = MikaTextView(this)
        tx.text = getI18Nstring(I18N.Key.TRACKING_NODATA)
        if (module != null) {
            tx.setTextColor(module!!.getColor(13, -7894902))
            tx.setBackgroundColor(module!!.getColor(12, Color.parseColor("#FFC0C0C0")))
        }
        tx.textSize = 22f
        val padding = AppConstants.UI.SIMPLE_TEXT_PADDING
        tx.setPadding(padding, padding, padding, padding)
        // These params only take effect when the view is added to a ConstraintLayout, where it
        // fills the parent.
        tx.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tx.gravity = Gravity.CENTER
        tx.id = R.id.tracking_no_data

        return tx
    }


    /**
     * Interval comes from the module's updateRaceinfo in seconds, e.g. 30 becomes 30000 ms; if
     * absent or the module is the null object, 60000 ms is used.
     */
    private fun initUpdateTimer() {
        var updateInterval = 60000

        // getModuleByName returns MeetingConfig.NULL_OBJECT for unknown modules, so identity
        // against it is checked before the cast to TrackingModule.
        if (meetingConfig != null && meetingConfig!!.getModuleByName(moduleName) !== MeetingConfig.NULL_OBJECT) {
            val (_, intervals) = meetingConfig!!.getModuleByName(moduleName) as TrackingModule

            if (intervals?.updateRaceinfo != null) {
                updateInterval = intervals.updateRaceinfo!! * 1000
            }
        }

        Log.d("MIKA-PRL-1471", "InitUpdateTimer with updateInterval: $updateInterval")

        // Cancelling first keeps a second call from leaving the old timer running alongside the
        // new one.
        if (updateRaceInfoTimer != null) {
            updateRaceInfoTimer!!.cancel()
        }
        updateRaceInfoTimer = Timer()
        // The timer ticks on its own thread, with the same delay and period; each tick starts the
        // task on the main thread.
        updateRaceInfoTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // AsyncTask must be started on the main thread
                runOnUiThread {
                    SplitsAsyncTask.createForSingleLoader(this@TrackingActivity, this@TrackingActivity)
                            .execute(participantId)
                }
            }
        }, updateInterval.toLong(), updateInterval.toLong())
    }

    /**
     * Logs the participant out of this meeting: unsubscribes the participant topic and the
     * participant-news topic of every news module, deletes the stored login, then clears local
     * tracking data off the main thread.
     */
    fun clearLogin() {
        if (meetingId == null) {
            return
        }

        // Without a participant id nothing is unsubscribed or deleted.
        participantId?.let { participantId ->
            val topicName = AWSUtils.getTopicNameForParticipant(meetingId!!, participantId)
            deSubscribePushNotifications(topicName)

            val modulesAvailable = meetingConfig?.global?.modulesAvailable
            if (modulesAvailable != null) {
                for (moduleName in modulesAvailable) {
                    // Unlike subscribeForParticipantNewsIfEnabled, this unsubscribes every news
                    // module's participant-news topic, whether or not its news config is enabled.
                    if ("news" == meetingConfig!!.getModuleByName(moduleName).type) {
                        val participantNewsTopicName = AWSUtils.getTopicNameForParticipantNews(meetingId!!, moduleName)
                        deSubscribePushNotifications(participantNewsTopicName)
                    }
                }
            }

            loginStorage.delete(meetingId)
            // Database work runs on the IO dispatcher; the favorite push subscription is moved
            // back to the main dispatcher.
            CoroutineScope(Dispatchers.IO).launch{
                AppDatabase.getInstance(this@TrackingActivity).geoPositionDao().clearData()
                AppDatabase.getInstance(this@TrackingActivity).splitResultDao().deleteByIdParticipant(participantId)

                // A participant who is also a stored favorite gets favorite push back after
                // logout, since the participant topics were just removed.
                if (favoritesStorage.isStored(meetingId!!, this@TrackingActivity.participantId!!))
                    CoroutineScope(Dispatchers.Main).launch { subscribePushNotificationsForFavorite(participantId) }
            }

        }
    }


    /**
     * Returns true when every needed permission is already granted; otherwise requests the missing
     * ones with request code 4 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    fun checkGpsPermissions(): Boolean {
        val permissionsToRequest = java.util.ArrayList<String>()
        for (permission in neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Background location is only added on Android Q or newer; any other missing
                // permission is always added.
                if (StringUtils.equals(permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.w("MIKA-PRL-1471", "CURRENT VERISON: " + Build.VERSION.SDK_INT)
                        permissionsToRequest.add(permission)
                    }

                } else {
                    permissionsToRequest.add(permission)
                }
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            val newPermissionStr = permissionsToRequest.toTypedArray()

            ActivityCompat.requestPermissions(this, newPermissionStr, 4)
            return false
        } else {
            return true
        }
    }

    /**
     * Handles the answer to request code 4: a granted first permission turns on GPS tracking in
     * the status line, otherwise an explanation dialog is shown unless the activity is finishing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            4 -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    binding.trackingStatusLine.activateGpsTracking()
                } else {
                    if (!isFinishing) {
                        val popupScreen = AlertDialog.Builder(this)
                                .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_GPS_DISABLED_ANDROID))
                                .setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_GPS_DISABLED_ANDROID))
                                .show()
                        popupScreen.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        popupScreen.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * Selects the race flagged defaultTrackingActive; if several are flagged the last one wins,
     * e.g. flags [true, false, true] end on page 2, and with none flagged the page stays
     * unchanged.
     */
    fun moveToTrackingActive() {
        val myRaces = module?.content?.myRaces

        if (myRaces != null) {
            var i = 0
            for (raceHeadline in myRaces) {
                val j = i
                if (raceHeadline.defaultTrackingActive) {
                    binding.trackingPager.currentItem = j
                }
                i++
            }
        }
    }


    override fun onSplitResultLoaded(result: SplitResult?) {}

    companion object {
        /**
         * Key for saved state, e.g. "de.cyverix.app.tracking.TRACKING_PARTICIPANT_ID" from this
         * class's package name.
         */
        val KEY_TRACKING_PARTICIPANT_ID = TrackingActivity::class.java.`package`.name + ".TRACKING_PARTICIPANT_ID"

        @JvmField
        val KEY_TRACKING_MODULE_CONFIG = TrackingActivity::class.java.`package`.name + ".TRACKING_MODULE_CONFIG"
        @JvmField
        val KEY_TRACKING_MYRACE_CONFIG = TrackingActivity::class.java.`package`.name + ".TRACKING_MYRACE_CONFIG"

        val KEY_COUNTDOWN_CONFIG = TrackingActivity::class.java.`package`.name + ".COUNTDOWN_CONFIG"
        private val LOGOUT_ACTION = "logout"

        /**
         * New split data of the logged-in participant: kept for the status line, the login and
         * the service, and posted as estimated meters (and "_onFinishNet" when just finished).
         */
        @JvmStatic
        fun onSplitResultReceived(activity: TrackingActivity, data: SplitResultData?) = with(activity) {
            // Null data leaves every stored value and the UI as they were.
            if (data != null) {
                var justFinished = false
                // Only a change into "F" counts, e.g. previous "A" and new "F" sets it, while a
                // second "F" result does not, so "_onFinishNet" is posted once per finish.
                if ("F" != splitResult?.status && StringUtils.equals(data.status, "F")) {
                    justFinished = true
                }

                // Being in the companion, this function can still write the activity's private
                // fields through the with receiver.
                splitResult = data.toSplitResult()
                val localMeetingId = meetingId
                if (localMeetingId != null) {
                    // Race status and club are stored per meeting only when a meeting id exists;
                    // the other updates happen regardless.
                    loginStorage.setRaceStatus(localMeetingId, data.status)
                    loginStorage.setClub(localMeetingId, data.club)
                }
                estimatedMeters = AppUtils.convertKmToMeters(data.estimatedKm)
                if (mService != null) {
                    mService!!.setLastSplitResultData(data)
                }


                // Meters are posted as a plain string, so subscribers receive them as a String
                // event, not a number.
                EventBus.getDefault().post(estimatedMeters.toString())
                Log.d("MIKA-PRL-1471", "Send Meters (TrackingActivity): $estimatedMeters")
                binding.trackingStatusLine.updateSplitResultValues(data.status, data)
                if (justFinished) {
                    EventBus.getDefault().post("_onFinishNet")
                }
            }
        }

        /**
         * Labels the dots "OBJECT1", "OBJECT2" and so on, from the zero-based position plus one.
         */
        private fun setTabLabel(tab: TabLayout.Tab, position: Int) {
            tab.text = "OBJECT" + (position + 1)
        }
    }

    /**
     * Creates the view model for this participant and routes each split data emission into
     * onSplitResultReceived.
     */
    private fun subscribeUi() {
        // The factory is built with the participant id, which must already be set when the view
        // model is first read.
        val viewModel: TrackingViewModel by viewModels { InjectorUtils.provideTrackingViewModelFactory(this, participantId!!) }

        // Observing with the activity as owner delivers data only while it is started and stops at
        // destroy.
        viewModel.loggedInSplitResultData.observe(this) { data -> onSplitResultReceived(this, data) }
    }


}
