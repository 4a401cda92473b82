/*
 * A horizontal status bar for the tracking screen that lets the participant start or stop GPS
 * tracking, open the map and log out. The host must be a TrackingActivity, which supplies
 * localized strings, the GPS service (mService) and navigation. initStatusLine supplies the
 * TrackingModule configuration and updateSplitResultValues supplies the race status, split data
 * and schedule; the button handlers read this shared state. A tap on the trigger goes through
 * activateGpsTracking, which checks the schedule, permissions, the GPS provider and the race
 * status, and may show a confirmation dialog before startTrackingService. startTrackingService
 * either starts at once or runs a countdown dialog first, and setTrackingMode repaints the bar for
 * the active or idle state.
 */
package de.cyverix.app.tracking.widget

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.CountDownTimer
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import org.joda.time.DateTime

import com.squareup.picasso.Picasso

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.TrackingStatusLineBinding
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import de.cyverix.app.tracking.TrackingGpsService.Companion.TrackingMode
import de.cyverix.app.tracking.TrackingGpsService.Companion.isTrackingActive
import de.cyverix.app.tracking.TrackingGpsService.Companion.stopGpsServiceIfRunning

import org.apache.commons.lang3.StringUtils

import com.google.android.gms.location.ActivityRecognitionClient

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Colors, icons and labels are repainted by setTrackingMode, and visibility of the trigger and
 * logout controls is switched by setLogoutMode; the listeners registered at construction read the
 * fields below on every click.
 */
class TrackingStatusLine : LinearLayout {
    private lateinit var binding: TrackingStatusLineBinding
    private var module: TrackingModule? = null
    private var activityRecognitionClient: ActivityRecognitionClient? = null
    /**
     * Holds the host cast to TrackingActivity, so the listeners can call its helper methods;
     * almost every use dereferences it with !!, so it must stay non-null while the view is used.
     */
    @JvmField
    var context: TrackingActivity? = null
    private lateinit var locationManager: LocationManager
    /**
     * Starts as "S" until updateSplitResultValues supplies a status; activateGpsTracking treats
     * only "F", "a" and "A" specially, and any other value, "S" included, takes the generic start
     * path.
     */
    private var currentRaceStatus: String = "S"
    /**
     * Both schedule bounds stay null until updateSplitResultValues receives both values; they are
     * passed as they are to AppUtils.isTrackingAllowed.
     */
    private var raceScheduledStartDateTime: DateTime? = null
    private var raceScheduledEndDateTime: DateTime? = null
    private var saved = false
    /**
     * Assigned only by updateSplitResultValues; the status "A" branch of activateGpsTracking reads
     * it, so that method must have run before such a click or the lateinit access throws.
     */
    private lateinit var splitResultData: SplitResultData


    /**
     * Every constructor funnels into initializeViews, so the view works the same whether it is
     * created in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeViews(context)
    }

    @SuppressLint("SetTextI18n")
    private fun initializeViews(context: Context) {
        // The cast throws ClassCastException if the view is placed in any activity other than
        // TrackingActivity; the field must be set first because registerMapListener reads
        // meetingStorage through it.
        this.context = context as TrackingActivity
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Passing this as the parent attaches the inflated layout directly into this LinearLayout.
        binding = TrackingStatusLineBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this)
        // Provisional background based on whether the GPS service is running; setTrackingMode
        // replaces it with module colors once initStatusLine provides a module.
        binding.root.setBackgroundColor(if (isTrackingActive) Color.LTGRAY else Color.GRAY)
        registerMapListener()
        registerLogoutListener()
        registerTrackingListener()
        binding.trackingStatusLineLogoutText.text = this.context!!.getI18Nstring(I18N.Key.TRACKING_LOGOUT)
        binding.trackingStatusLineMapText.text = this.context!!.getI18Nstring(I18N.Key.TRACKING_MAP)
    }

    private fun registerLogoutListener() {

        // One listener is shared by the logout icon and its label, so tapping either opens the
        // same confirmation dialog.
        val logoutEvent = OnClickListener {
            val confirmLogoutDialog = DialogInterface.OnClickListener { _, which ->
                when (which) {
                    BUTTON_POSITIVE -> {

                        // On confirmation the GPS service is stopped, the "_stopAudioExperience"
                        // string event is posted, the stored login is cleared and only then is the
                        // activity finished.
                        stopGpsServiceIfRunning(context!!)

                        EventBus.getDefault().post("_stopAudioExperience")

                        context!!.clearLogin()
                        context!!.finish()
                    }

                    // Cancel needs no action; the dialog dismisses itself.
                    BUTTON_NEGATIVE -> {
                    }

                }
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val dialog = builder.setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_CONTENT_LOGOUT))
                .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_HEADLINE_LOGOUT))
                .setPositiveButton(context!!.getI18Nstring(I18N.Key.TRACKING_CONFIRM_LOGOUT), confirmLogoutDialog)
                .setNegativeButton(context!!.getI18Nstring(I18N.Key.TRACKING_ABORT_LOGOUT), confirmLogoutDialog)
                .show()

            // This line is needed to change the button text color to black independent from the app theme
            dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
            dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        }

        binding.trackingStatusLineLogoutButton.setOnClickListener(logoutEvent)
        binding.trackingStatusLineLogoutText.setOnClickListener(logoutEvent)
    }

    private fun registerMapListener() {
        // The map controls are wired only when the meeting storage allows the map; otherwise they
        // are made INVISIBLE, which keeps their space in the layout.
        if (context!!.meetingStorage.isDisplayMap) {
            val mapButtonListener = OnClickListener {
                val mapIntent = Intent(context, MapHolderActivity::class.java)
                // The map screen gets the login event key and participant id as extras, so it can
                // show the same participant.
                mapIntent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, context!!.getLoginEventKey())
                mapIntent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, context!!.getLoginParticipantId())
                context!!.startActivity(mapIntent)
            }
            binding.trackingStatusLineMapButton.setOnClickListener(mapButtonListener)
            binding.trackingStatusLineMapText.setOnClickListener(mapButtonListener)
        } else {
            binding.trackingStatusLineMapButton.visibility = INVISIBLE
            binding.trackingStatusLineMapText.visibility = INVISIBLE
        }
    }

    private fun registerTrackingListener() {
        val triggerTrackingButtonListener = View.OnClickListener {

            Log.d("MIKA-PRL-1471", "isActive: " + isTrackingActive.toString())
            // The same control toggles: when the service is not tracking it tries to start,
            // otherwise it runs one of the stop paths below.
            if (!isTrackingActive) {
                activateGpsTracking()
            } else {
                // Requires initStatusLine to have set a module whose confirmStopNotFinished is
                // non-null, since both are dereferenced with !!.
                if (module!!.confirmStopNotFinished!!)
                    // With confirmStopNotFinished set, any status other than "F" asks with the
                    // STOPNOTFINISHED dialog, while status "F" stops at once without asking; e.g.
                    // status "A" prompts and status "F" does not.
                    if (!StringUtils.equals(currentRaceStatus, "F")) {
                        val confirmStopDialog = DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                BUTTON_POSITIVE -> {
                                    stopTrackingService()
                                }

                                BUTTON_NEGATIVE -> {}
                            }
                        }

                        val builder = AlertDialog.Builder(context)
                        val dialog = builder
                            .setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOPNOTFINISHED))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STOPNOTFINISHED))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STOPNOTFINISHED),
                                confirmStopDialog
                            )
                            .setNegativeButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_STOPNOTFINISHED),
                                confirmStopDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                    else
                        stopTrackingService()
                else {
                    val confirmStopDialog = DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            BUTTON_POSITIVE -> {
                                stopTrackingService()
                            }

                            BUTTON_NEGATIVE -> {}
                        }
                    }

                    val builder = AlertDialog.Builder(context)
                    val dialog = builder
                        .setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOP))
                        .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STOP))
                        .setPositiveButton(
                            context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STOP),
                            confirmStopDialog
                        )
                        .setNegativeButton(
                            context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_STOP),
                            confirmStopDialog
                        )
                        .show()

                    // This line is needed to change the button text color to black indepent from the app theme
                    dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                    dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                }
            }
        }

        binding.trackingStatusLineTrackingTriggerButton.setOnClickListener(triggerTrackingButtonListener)
        binding.trackingStatusLineTrackingTriggerText.setOnClickListener(triggerTrackingButtonListener)
    }

    /**
     * Repaints the bar for the active (true) or idle (false) state; module colors are looked up by
     * numeric slot with a fallback color, e.g. the active background uses slot 17 or Color.LTGRAY.
     * With no module only the trigger label changes.
     */
    internal fun setTrackingMode(`is`: Boolean) {
        val color: Int
        if (this.module != null) {
            binding.root.setBackgroundColor(
                if (`is`) module!!.getColor(
                    17,
                    Color.LTGRAY
                ) else module!!.getColor(
                    19,
                    Color.BLUE
                )
            )
            // One text color is applied to all three labels, so they always match the current
            // background pair.
            color =
                if (`is`) module!!.getColor(18, Color.WHITE) else module!!.getColor(
                    20,
                    Color.BLACK
                )
            binding.trackingStatusLineTrackingTriggerText.setTextColor(color)
            binding.trackingStatusLineMapText.setTextColor(color)
            binding.trackingStatusLineLogoutText.setTextColor(color)

            // The active-line background and text colors do not depend on the state; only the
            // line's visibility does.
            binding.trackingActiveLine.setBackgroundColor(
                module!!.getColor(
                    45,
                    Color.BLUE
                )
            )

            binding.trackingActiveText.setTextColor(
                module!!.getColor(
                    46,
                    Color.WHITE
                )
            )

            // The status text follows the service's current mode; both GPS modes share one text,
            // and any other mode leaves the previous text as it is.
            when (TrackingGpsService.currentTrackingMode) {
                TrackingMode.GPS_AND_LOCAL_GPS ->
                    binding.trackingActiveText.text =
                        context!!.getI18Nstring(I18N.Key.TRACKING_STATUS_GPS_ACTIVE)
                TrackingMode.GPS ->
                    binding.trackingActiveText.text =
                        context!!.getI18Nstring(I18N.Key.TRACKING_STATUS_GPS_ACTIVE)
                TrackingMode.LOCAL_GPS ->
                    binding.trackingActiveText.text =
                        context!!.getI18Nstring(I18N.Key.TRACKING_STATUS_LOCAL_GPS_ACTIVE)
                else -> {
                }
            }

            if (`is`) {
                binding.trackingActiveLine.visibility = View.VISIBLE

                // Requires module.assets to be non-null; an empty image URL skips the Picasso
                // load, so the button keeps whatever image it had before.
                val urlTracking = AppUtils.getImageUrl(module!!.assets!!.imgButtonTrackingActive)
                if (StringUtils.isNotEmpty(urlTracking)) {
                    // noPlaceholder keeps the current image on the button until the new one has
                    // loaded.
                    Picasso.with(context)
                        .load(urlTracking)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineTrackingTriggerButton, null)
                }


                val urlMap = AppUtils.getImageUrl(module!!.assets!!.imgButtonMapActive)
                if (StringUtils.isNotEmpty(urlMap)) {
                    Picasso.with(context)
                        .load(urlMap)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineMapButton, null)
                }

                val urlLogout = AppUtils.getImageUrl(module!!.assets!!.imgButtonLogoutActive)
                if (StringUtils.isNotEmpty(urlLogout)) {
                    Picasso.with(context)
                        .load(urlLogout)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineLogoutButton, null)
                }

            } else {
                // GONE removes the active line from the layout, so the remaining controls take its
                // space.
                binding.trackingActiveLine.visibility = View.GONE

                val urlTracking = AppUtils.getImageUrl(module!!.assets!!.imgButtonTracking)
                if (StringUtils.isNotEmpty(urlTracking)) {
                    Picasso.with(context)
                        .load(urlTracking)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineTrackingTriggerButton, null)
                }


                val urlMap = AppUtils.getImageUrl(module!!.assets!!.imgButtonMap)
                if (StringUtils.isNotEmpty(urlMap)) {
                    Picasso.with(context)
                        .load(urlMap)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineMapButton, null)
                }

                val urlLogout = AppUtils.getImageUrl(module!!.assets!!.imgButtonLogout)
                if (StringUtils.isNotEmpty(urlLogout)) {
                    Picasso.with(context)
                        .load(urlLogout)
                        .noPlaceholder()
                        .into(binding.trackingStatusLineLogoutButton, null)
                }
            }
        }

        // The trigger label is set even when no module is present, so the button always reads stop
        // while active and start while idle.
        if (`is`) {
            binding.trackingStatusLineTrackingTriggerText.text =
                context!!.getI18Nstring(I18N.Key.TRACKING_STOP)
        } else {
            binding.trackingStatusLineTrackingTriggerText.text =
                context!!.getI18Nstring(I18N.Key.TRACKING_START)
        }
    }

    /**
     * Resolves the countdown length in seconds: it starts from the module's countdown startSeconds
     * (0 if missing) and is replaced by the login event's myraceFeedbackCountdownSec when that is
     * set. E.g. module 10 and event 30 give 30; module 10 and an event value of null give 10.
     */
    private val startTimeout: Int
        get() {
            val myRaceFeedbackModuleData = module!!.content!!.myRaceFeedback
            val countdownData = myRaceFeedbackModuleData?.countdown
            var startSeconds =
                if (countdownData != null) countdownData.startSeconds ?: 0 else 0

            var event : Event? = null
            // Without a host, a login event key or a matching event in the meeting config, the
            // module value is kept.
            context?.let { activity ->
                val loginEventKey = activity.getLoginEventKey()
                loginEventKey?.let { eventKey ->
                    event = activity.meetingConfig?.global?.events?.get(eventKey)
                }

                event?.let {
                    val countdownSec = it.myraceFeedbackCountdownSec
                    if (countdownSec != null)
                        startSeconds = countdownSec
                }
            }

            return startSeconds
        }

    /**
     * Starts tracking in one of three ways: at once when there is no countdown configuration, at
     * once when ignoreCountdown is true or the resolved timeout is 0, or after a countdown dialog
     * otherwise.
     */
    private fun startTrackingService(ignoreCountdown: Boolean) {
        val myRaceFeedbackModuleData = module!!.content!!.myRaceFeedback
        if ((if (myRaceFeedbackModuleData != null) myRaceFeedbackModuleData.countdown else null) != null) {
            val countdownData = module!!.content!!.myRaceFeedback!!.countdown
            val startSeconds = this.startTimeout

            Log.d("MIKA-PRL-1471", "Starting countdown of $startSeconds seconds")
            // E.g. a configured countdown that resolves to 0 seconds starts straight away, the
            // same as a restart that passes ignoreCountdown.
            if (ignoreCountdown || startSeconds == 0) {
                // Immediate start order: location updates, running flag and start file marker
                // before the UI is switched and the activity moves to its tracking-active state.
                context!!.mService!!.requestLocationUpdates()
                AppUtils.setTrackingRunning(true)
                context!!.mService!!.setFileMarkerStart()

                Log.d("MIKA-PRL-1471", "GPS Tracking started")
                this.setTrackingMode(true)

                context!!.moveToTrackingActive()
            } else {
                // Writes the resolved timeout back into the module's countdown object, so the
                // dialog created from it shows the same value that the timer uses.
                countdownData!!.startSeconds = startSeconds
                val countdownDialog = CountdownDialogFragment.newInstance(countdownData)!!
                // Not cancelable, so the user cannot dismiss the countdown; only onFinish closes
                // it.
                countdownDialog.isCancelable = false

                // E.g. 30 seconds gives 30000 ms in total, with a tick every 1000 ms.
                val millisInFuture = TimeUnit.MILLISECONDS.convert(startSeconds.toLong(), TimeUnit.SECONDS)
                val countDownInterval = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)

                countdownDialog.timer = object : CountDownTimer(millisInFuture, countDownInterval) {
                    @SuppressLint("DefaultLocale")
                    override fun onTick(millisUntilFinished: Long) {
                        // Each tick converts the remaining milliseconds to whole seconds and shows
                        // them as a time string in the dialog.
                        countdownDialog.binding.countdownNumber.text =
                            AppUtils.convertSecondsToTimeString(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))
                    }

                    // When the countdown ends the UI switches to active, the dialog closes,
                    // "_onNetStart" is posted, then the file marker and running flag are set and a
                    // fresh one-time location is requested.
                    override fun onFinish() {
                        setTrackingMode(true)
                        // dismissAllowingStateLoss lets the dialog close even if the activity has
                        // already saved its state while the timer ran.
                        countdownDialog.dismissAllowingStateLoss()

                        EventBus.getDefault().post("_onNetStart")

                        context!!.mService!!.setFileMarkerStart()
                        AppUtils.setTrackingRunning(true)

                        context!!.mService!!.getOneTimeLocation()
                        context!!.moveToTrackingActive()
                    }
                }

                // Location updates and a one-time fix are requested as soon as the countdown
                // begins; the running flag and start marker are only set in onFinish.
                context!!.mService!!.requestLocationUpdates()
                context!!.mService!!.getOneTimeLocation()


                // Showing the dialog does not start the timer here; the timer is handed to the
                // fragment through its timer property.
                countdownDialog.show(context!!.supportFragmentManager, "countdown_dialog_fragment")

                // "_onCountdownStart" is posted after the dialog is shown, for subscribers that
                // react to the countdown.
                EventBus.getDefault().post("_onCountdownStart")

                Log.d("MIKA-PRL-1471", "GPS Tracking started")
            }
        } else {
            // Same immediate start sequence as above, used when the module has no countdown
            // configuration at all.
            context!!.mService!!.requestLocationUpdates()
            AppUtils.setTrackingRunning(true)
            context!!.mService!!.setFileMarkerStart()

            Log.d("MIKA-PRL-1471", "GPS Tracking started")
            this.setTrackingMode(true)

            context!!.moveToTrackingActive()
        }
    }

    /**
     * Stops tracking and location updates on the host's service, clears the running flag, repaints
     * the idle state, posts "_onManualAbort" and shows a confirmation snackbar on the activity's
     * root.
     */
    private fun stopTrackingService() {
        context!!.mService!!.stopTracking()
        context!!.mService!!.removeLocationUpdates()

        Log.d("MIKA-PRL-1471", "GPS Tracking stopped")
        AppUtils.setTrackingRunning(false)

        this.setTrackingMode(false)

        EventBus.getDefault().post("_onManualAbort")

        AppUtils.showSnackbar(
            context!!.binding.root,
            context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOP_ANDROID)
        )
    }

    /**
     * Checks in order: schedule and module via AppUtils.isTrackingAllowed, GPS permissions, an
     * enabled GPS provider, then the race status to decide between starting, confirming or
     * refusing.
     */
    fun activateGpsTracking() {
        val isTrackingAllowed = AppUtils.isTrackingAllowed(
            module,
            raceScheduledStartDateTime,
            raceScheduledEndDateTime
        )

        if (isTrackingAllowed) {
            val startTrackingResult = AtomicReference(true)

            // Without permissions it only logs a warning and returns, so nothing is shown to the
            // user here.
            if (!context!!.checkGpsPermissions()) {
                Log.w("MIKA-PRL-1471", "GPS permissions are not granted")
                return
            } else if (!locationManager
                    .getProviders(true)
                    .contains(LocationManager.GPS_PROVIDER)
            ) {
                // Reached when the GPS provider is not among the enabled providers; the snackbar
                // asks the user to enable GPS and nothing starts.
                AppUtils.showSnackbar(
                    context!!.binding.root,
                    context!!.getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_GPS_DISABLED_ANDROID)
                )

                return
            }

            val racestatus = currentRaceStatus
            // Statuses "F" and "a" may start again only when race sessions are enabled; a null
            // raceSessionsEnabled counts as disabled because of the == true test.
            if (StringUtils.equals(racestatus, "F") || StringUtils.equals(racestatus, "a")) {
                if (module!!.raceSessionsEnabled == true) {
                    // confirmStart must be non-null; when it is true the user confirms before
                    // startTrackingService, otherwise tracking starts at once.
                    if (module!!.confirmStart!!) {

                        val confirmStartDialog = DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                BUTTON_POSITIVE -> {
                                    startTrackingService(false)
                                }

                                BUTTON_NEGATIVE -> {}
                            }
                        }

                        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                        val dialog = builder
                            .setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START),
                                confirmStartDialog
                            )
                            .setNegativeButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START),
                                confirmStartDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    } else {
                        startTrackingService(false)
                    }
                } else {
                    // When sessions are disabled the dialog is informational only: its single
                    // button does nothing and tracking does not start.
                    val confirmStartDialog = DialogInterface.OnClickListener { _, _ -> }
                    val builder = AlertDialog.Builder(context)

                    // "F" shows the STARTFINISHED message and "a" the STARTFORCEDNF message.
                    if (StringUtils.equals(racestatus, "F")) {
                        val dialog = builder
                            .setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTFINISHED))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTFINISHED))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTFINISHED),
                                confirmStartDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    } else if (StringUtils.equals(racestatus, "a")) {
                        val dialog = builder
                            .setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTFORCEDNF))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTFORCEDNF))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTFORCEDNF),
                                confirmStartDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                }
            } else if (StringUtils.equals(racestatus, "A")) {
                // Status "A" looks at where the estimated position came from in the last split
                // data.
                val estimatedPosSource = splitResultData.estimatedPosSource

                // Only the "gps_mtta" source is limited by the restart window; any other source
                // takes the normal start path with optional confirmation.
                if (StringUtils.equals(estimatedPosSource, "gps_mtta")) {
                    val estimatedPosDateTimeLastChange =
                        DateTime(splitResultData.estimatedPosDateTimeLastChange)

                    val currentDatetime = DateTime()

                    // restart is only allowed within the configured period after the last position change
                    val threshold =
                        currentDatetime.minusMinutes(module!!.allowRestartTrackingAfterLastPosChange)

                    // E.g. a 15-minute allowance at 10:00 gives a threshold of 9:45; a last change
                    // at 9:50 restarts, skipping any countdown, while one at 9:40 shows the deny
                    // dialog.
                    if (estimatedPosDateTimeLastChange.isAfter(threshold)) {
                        startTrackingService(true)
                    } else {
                        // The deny dialog has only an acknowledging button that does nothing, so
                        // tracking stays off.
                        val confirmStartDialog = DialogInterface.OnClickListener { _, _ -> }

                        val builder = AlertDialog.Builder(context)
                        val dialog = builder.setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTDNF_DENY))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTDNF_DENY))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTDNF_DENY),
                                confirmStartDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                    }
                } else {
                    // Non-"gps_mtta" sources follow the same confirmStart rule as a normal start.
                    if (module!!.confirmStart!!) {
                        val confirmStartDialog = DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                BUTTON_POSITIVE -> {
                                    startTrackingService(false)
                                }

                                BUTTON_NEGATIVE -> {}
                            }
                        }
                        val builder = AlertDialog.Builder(context)

                        val dialog = builder.setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                            .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                            .setPositiveButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START),
                                confirmStartDialog
                            )
                            .setNegativeButton(
                                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START),
                                confirmStartDialog
                            )
                            .show()

                        // This line is needed to change the button text color to black indepent from the app theme
                        dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    } else {
                        startTrackingService(false)
                    }
                }
            } else {
                // Any other status, the initial "S" included, starts normally, with a confirmation
                // first when confirmStart is true.
                if (module!!.confirmStart!!) {
                    val confirmStartDialog = DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            BUTTON_POSITIVE -> {
                                startTrackingService(false)
                            }

                            BUTTON_NEGATIVE -> {}
                        }
                    }

                    val builder = AlertDialog.Builder(context)
                    val dialog = builder.setMessage(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                        .setTitle(context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                        .setPositiveButton(
                            context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START),
                            confirmStartDialog
                        )
                        .setNegativeButton(
                            context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START),
                            confirmStartDialog
                        )
                        .show()

                    // This line is needed to change the button text color to black indepent from the app theme
                    dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.BLACK)
                    dialog.getButton(BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                } else {
                    startTrackingService(false)
                }
            }
        } else {
            // Shown when the schedule or module settings do not allow tracking; this snackbar is
            // anchored on the bar's own root, not on the activity's.
            AppUtils.showSnackbar(
                binding.root,
                context!!.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_NOTACTIVE)
            )

            Log.d("MIKA-PRL-1471", "Tracking is disallowed")
        }
    }

    /**
     * Must be called before any trigger tap, since the click handlers dereference module; it
     * stores the configuration and repaints to match whether the service is tracking.
     */
    fun initStatusLine(module: TrackingModule?) {
        this.module = module
        setTrackingMode(isTrackingActive)
    }

    public override fun onSaveInstanceState(): Parcelable? {
        // Records that state was saved before passing through to the default LinearLayout
        // behavior.
        saved = true
        return super.onSaveInstanceState()
    }

    /**
     * true shows the logout controls in place of the tracking trigger and false does the reverse;
     * the map controls are not touched.
     */
    fun setLogoutMode(mode: Boolean) {
        if (mode) {
            binding.trackingStatusLineTrackingTriggerButton.visibility = GONE
            binding.trackingStatusLineTrackingTriggerText.visibility = GONE
            binding.trackingStatusLineLogoutButton.visibility = VISIBLE
            binding.trackingStatusLineLogoutText.visibility = VISIBLE

        } else {
            binding.trackingStatusLineLogoutText.visibility = GONE
            binding.trackingStatusLineLogoutButton.visibility = GONE
            binding.trackingStatusLineTrackingTriggerButton.visibility = VISIBLE
            binding.trackingStatusLineTrackingTriggerText.visibility = VISIBLE
        }
    }

    /**
     * Stores the latest status and split data; the schedule is replaced only when both start and
     * end are present, so a message with only one of them keeps the previous pair.
     */
    fun updateSplitResultValues(status: String, splitResultData: SplitResultData) {
        this.splitResultData = splitResultData

        currentRaceStatus = status
        if (splitResultData.raceScheduledStartDateTime != null
            && splitResultData.raceScheduledEndDateTime != null
        ) {
            raceScheduledStartDateTime = DateTime(splitResultData.raceScheduledStartDateTime)
            raceScheduledEndDateTime = DateTime(splitResultData.raceScheduledEndDateTime)
        }
    }
}
