/*
 * Builds the settings screen in onCreate, which stops early when the meeting configuration is
 * missing and otherwise sets up the toolbar, theme, units, push box and version row, in that
 * order. Every colour goes through getColor, so a missing global configuration falls back to fixed
 * defaults. The unit buttons and the push button send clicks to companion functions, which read
 * and update the activity's own bindings. The push box's subtitle is written from two sources: the
 * dialog's applied callback and the view model's count map. Both recompute the available total
 * with AppUtils.getPushUsage.
 */
package de.cyverix.app.settings

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import de.cyverix.app.BuildConfig
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dialogfragments.PushSettingViewModel
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.ScreenSettings
import de.cyverix.app.databinding.ActivitySettingsBinding
import de.cyverix.app.databinding.PushNotificationConfigBinding
import de.cyverix.app.databinding.ToolbarBinding

/**
 * Settings: distance units (kilometers or miles, stored in the settings storage and read by the
 * screens that show distances), the push notification box of the current meeting (it opens the
 * push settings dialog) and the app version. Tapping the version DEBUG_TAPS times enables the
 * debug menu. Colours come from global.screenSettings.
 */
class SettingsActivity : MeetingBaseActivity(), PushSettingsDialogFragment.PushNotificationConfigListener {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var toolbarBinding: ToolbarBinding
    /**
     * Null whenever the push box is hidden; both count updaters return early in that case.
     */
    private var pushConfigBinding: PushNotificationConfigBinding? = null
    /**
     * Kept only in this activity instance, so a new instance starts counting again from 0.
     */
    private var versionTaps = 0

    override val screenName: String
        get() = "Settings"

    private val screenSettings: ScreenSettings?
        get() = globalConfig?.screenSettings

    private fun getColor(index: Int, defaultColor: Int): Int {
        // Without screen settings the default is used directly; otherwise the default is passed on
        // to screenSettings.getColor.
        return screenSettings?.getColor(index, defaultColor) ?: defaultColor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before inflating, so the lateinit bindings stay unset and no later setup step
        // runs.
        if (missingConfig) return

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        // The toolbar is bound inside mainScreen and must exist before setSupportActionBar can use
        // it.
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen)
        setContentView(binding.root)

        setSupportActionBar(toolbarBinding.toolbar)
        // The non-null assertions hold only because setSupportActionBar ran on the line before.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        initNavigationDrawer()
        // initTheme styles the action bar, so it has to run after the action bar is set; it also
        // writes text colours that initUnits and initPushNotifications do not set again.
        initTheme()
        initUnits()
        initPushNotifications()
        initVersion()
    }

    private fun initTheme() {
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(getColor(ScreenSettings.COLOR_NAVIGATION_BAR_BACKGROUND, Color.WHITE)))
        val captionTile = screenSettings?.captionTile
        // A blank caption uses the standard title key; otherwise the caption itself is the key,
        // and an untranslated caption "abc" shows as "*** abc ***".
        toolbarBinding.toolbarTitle.text = if (captionTile.isNullOrBlank()) getI18Nstring(I18N.Key.SCREENSETTINGS_TITLE)
        else getI18Nstring(captionTile, String.format("*** %s ***", captionTile))
        toolbarBinding.toolbarTitle.setTextColor(getColor(ScreenSettings.COLOR_TITLE_FONT_COLOR, Color.DKGRAY))
        // SRC_ATOP tints the up icon while keeping its shape; navigationIcon exists once
        // home-as-up is enabled, and a null icon is simply skipped.
        toolbarBinding.toolbar.navigationIcon?.colorFilter =
            PorterDuffColorFilter(getColor(ScreenSettings.COLOR_OF_NAVIGATION_ITEMS, Color.BLACK), PorterDuff.Mode.SRC_ATOP)

        binding.mainScreen.setBackgroundColor(getColor(ScreenSettings.COLOR_BACKGROUND, Color.WHITE))
        val textPrimary = getColor(ScreenSettings.COLOR_TEXT_PRIMARY, Color.BLACK)
        val textSecondary = getColor(ScreenSettings.COLOR_TEXT_SECONDARY, Color.DKGRAY)
        binding.settingsUnitsTitle.setTextColor(textPrimary)
        binding.settingsUnitsDescription.setTextColor(textSecondary)
        binding.pushNotificationTitle.setTextColor(textPrimary)
        binding.appVersion.setTextColor(textSecondary)

        // Same colour index as the action bar, but with a light gray fallback instead of white.
        setStatusBarColor(getColor(ScreenSettings.COLOR_NAVIGATION_BAR_BACKGROUND, Color.LTGRAY), screenSettings?.lightStatusbar)
    }

    private fun initUnits() {
        binding.settingsUnitsTitle.text = getI18Nstring("mtapp.screensettings.units_title", "Units")
        binding.settingsUnitsDescription.text =
            getI18Nstring("mtapp.screensettings.units_description", "Distances and speeds are shown in this unit.")
        binding.settingsUnitsKilometer.text = getI18Nstring("mtapp.screensettings.units_kilometer", "Kilometers")
        binding.settingsUnitsMiles.text = getI18Nstring("mtapp.screensettings.units_miles", "Miles")
        // Both buttons share one handler, which tells kilometers from miles by the clicked view's
        // id.
        binding.settingsUnitsKilometer.setOnClickListener { selectMetricUnits(this, it) }
        binding.settingsUnitsMiles.setOnClickListener { selectMetricUnits(this, it) }
        // The stored choice decides which button starts highlighted.
        showMetricUnits(settingsStorage.metricUnits)
    }

    /**
     * The selected unit is drawn in the navigation colour on the item background, the other one
     * the other way round.
     */
    private fun showMetricUnits(metricUnits: Boolean) {
        // For metricUnits true, kilometers gets the navigation colour as background with
        // item-background text, and miles gets the item background with primary text.
        val selected = if (metricUnits) binding.settingsUnitsKilometer else binding.settingsUnitsMiles
        val other = if (metricUnits) binding.settingsUnitsMiles else binding.settingsUnitsKilometer
        val itemBackground = getColor(ScreenSettings.COLOR_BACKGROUND_ITEM, Color.WHITE)
        val highlight = getColor(ScreenSettings.COLOR_OF_NAVIGATION_ITEMS, Color.BLACK)
        selected.setBackgroundColor(highlight)
        selected.setTextColor(itemBackground)
        other.setBackgroundColor(itemBackground)
        other.setTextColor(getColor(ScreenSettings.COLOR_TEXT_PRIMARY, Color.BLACK))
    }

    /**
     * The push box is shown for the current meeting when push notifications are enabled globally
     * and for the meeting (as on the home screen); its button opens the push settings dialog, which
     * works on the current meeting.
     */
    private fun initPushNotifications() {
        // Clearing the old box and its binding first makes this method safe to repeat, and leaves
        // pushConfigBinding null if the box ends up hidden.
        binding.pushNotificationMeetingsBox.removeAllViews()
        pushConfigBinding = null
        // The local copy shadows the property, so meetingId is known to be non-null after the
        // check below.
        val meetingId = meetingId
        // A null globalConfig counts as push disabled, because null != true.
        if (meetingId == null || globalConfig?.globalPushEnabledSafe != true || !meetingStorage.isPushNotificationsEnabled) {
            binding.pushNotificationTitle.visibility = View.GONE
            binding.pushNotificationMeetingsBox.visibility = View.GONE
            return
        }
        binding.pushNotificationTitle.visibility = View.VISIBLE
        binding.pushNotificationMeetingsBox.visibility = View.VISIBLE
        binding.pushNotificationTitle.text = getI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS)

        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        binding.pushNotificationMeetingsBox.addView(container)
        val box = PushNotificationConfigBinding.inflate(layoutInflater, container)
        box.mainView.setBackgroundColor(getColor(ScreenSettings.COLOR_BACKGROUND_ITEM, Color.WHITE))
        box.title.text = meeting.titleText
        box.title.setTextColor(getColor(ScreenSettings.COLOR_TEXT_PRIMARY, Color.BLACK))
        box.subTitle.setTextColor(getColor(ScreenSettings.COLOR_TEXT_SECONDARY, Color.DKGRAY))
        // Only the meeting title, the count and the button are shown here.
        box.notificationItemBox.visibility = View.GONE
        box.bottomSpace.setBackgroundColor(getColor(ScreenSettings.COLOR_CELL_SEPARATOR_LINE, Color.LTGRAY))
        box.applyButton.text = getI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS)
        box.applyButton.setBackgroundColor(getColor(ScreenSettings.COLOR_OF_NAVIGATION_ITEMS, Color.BLACK))
        box.applyButton.setTextColor(getColor(ScreenSettings.COLOR_BACKGROUND_ITEM, Color.WHITE))
        // The activity is passed twice: once as MeetingBaseActivity for the meeting id and once as
        // SettingsActivity for its fragment manager.
        box.applyButton.setOnClickListener { onSettingsClick(this, this, it) }
        pushConfigBinding = box

        // The pair holds (active, available); a null pair shows the disabled text.
        val pushUsage = AppUtils.getPushUsage(meetingId, this, meetingStorage, pushNotificationConfigStorage)
        showPushCount(box.subTitle, pushUsage?.first, pushUsage?.second)

        // The dialog reports every tap through the activity-scoped view model.
        ViewModelProvider(this)[PushSettingViewModel::class.java].numberOfActivePushes.observe(this) {
            updatePushCounts(this, it)
        }
    }

    /**
     * "active / available" push notifications; with app notifications turned off the text says so.
     */
    private fun showPushCount(view: TextView, active: Int?, all: Int?) {
        // If either number is missing, the text says app notifications are disabled; for 3 and 10
        // it shows "3 / 10".
        view.text = if (active == null || all == null) {
            getI18Nstring(I18N.Key.SCREENSETTINGS_LABEL_APP_PUSH_NOTIFICATIONS_DISABLED)
        } else {
            String.format("%d / %d", active, all)
        }
    }

    /**
     * Called by the push settings dialog: the active count comes from the dialog, and only the
     * available total is read again.
     */
    override fun onPushNotificationConfigApplied(success: Boolean, numberActivePushNotifications: Int) {
        Log.d("MIKA-PRL-1471", "Push notification config applied: $success, active: $numberActivePushNotifications")
        val meetingId = meetingId ?: return
        // Returns without any change when there is no meeting or the push box is hidden.
        val box = pushConfigBinding ?: return
        val pushUsage = AppUtils.getPushUsage(meetingId, this, meetingStorage, pushNotificationConfigStorage)
        // If getPushUsage returns null, the disabled text appears even though the dialog reported
        // a count.
        showPushCount(box.subTitle, numberActivePushNotifications, pushUsage?.second)
    }

    private fun initVersion() {
        binding.appVersion.text = BuildConfig.VERSION_NAME
        binding.appVersion.setOnClickListener { onVersionClick() }
    }

    private fun onVersionClick() {
        // Once debug is enabled, further taps are ignored and the counter stops growing.
        if (settingsStorage.debugEnabled) return
        versionTaps++
        if (versionTaps >= DEBUG_TAPS) {
            settingsStorage.debugEnabled = true
            Log.d("MIKA-PRL-1471", "!!! Enabled Debug Menu !!!")
            // Rebuilds the options menu so it reflects the new debug flag.
            invalidateOptionsMenu()
        }
    }

    companion object {
        private const val DEBUG_TAPS = 7

        /**
         * Click on kilometers or miles: stores the choice and shows it.
         */
        @JvmStatic
        fun selectMetricUnits(activity: SettingsActivity, view: View) {
            // Any view other than the kilometers button counts as choosing miles.
            val metricUnits = view.id == activity.binding.settingsUnitsKilometer.id
            // The choice is stored before it is shown, so other screens read the new unit.
            activity.settingsStorage.metricUnits = metricUnits
            activity.showMetricUnits(metricUnits)
        }

        /**
         * Observer of the push dialog's active counts (meeting id to count); only the current
         * meeting's entry is shown.
         */
        @JvmStatic
        fun updatePushCounts(activity: SettingsActivity, counts: Map<String, Number>) {
            // Returns without any change when the box is hidden, there is no meeting, or the map
            // has no entry for this meeting.
            val box = activity.pushConfigBinding ?: return
            val meetingId = activity.meetingId ?: return
            val count = counts[meetingId] ?: return
            val pushUsage = AppUtils.getPushUsage(meetingId, activity, activity.meetingStorage, activity.pushNotificationConfigStorage)
            // toInt drops any fraction, so a count of 2.0 shows as 2.
            activity.showPushCount(box.subTitle, count.toInt(), pushUsage?.second)
        }

        /**
         * Click on the push box's button: opens the push settings dialog for the current meeting.
         */
        @JvmStatic
        fun onSettingsClick(activity: MeetingBaseActivity, settingsActivity: SettingsActivity, view: View) {
            // Without a current meeting, no dialog opens.
            val meetingId = activity.meetingId ?: return
            val pushSettingsDialog = PushSettingsDialogFragment.newInstance(meetingId)
            // Back press and outside touches do not dismiss the dialog, as on the home screen.
            pushSettingsDialog.isCancelable = false
            // The dialog's result comes back through onPushNotificationConfigApplied and through
            // the view model observer set in initPushNotifications.
            pushSettingsDialog.show(settingsActivity.supportFragmentManager, "pushsettings_dialog_fragment")
        }
    }
}
