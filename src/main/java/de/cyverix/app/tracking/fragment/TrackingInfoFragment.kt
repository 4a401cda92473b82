/*
 * Builds the tracking screen's race-info panel from the race's list of info sections and keeps it
 * updated as data arrives. The first section fills a fixed header, which is a race timer, a
 * countdown or a plain value. Each later section is inflated as one row into
 * trackingRaceInfoLayout in list order and recorded in textViewMap under its key. subscribeUi then
 * observes the view model: each logged-in split result shows, hides and refills rows by section
 * index, and when the meeting uses local data a second observer fills distance, pace and speed.
 * String messages on the EventBus start or stop the race timer between onCreateView and
 * onDestroyView, and the companion creates instances and handles link and selfie actions.
 */
package de.cyverix.app.tracking.fragment

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.viewmodel.CreationExtras
import coil.load
import de.cyverix.app.R
import de.cyverix.app.audioexperience.AudioExperienceDialogFragment
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.task.api.SplitsAsyncTask
import de.cyverix.app.common.widget.MikaButton
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentTrackingInfoBinding
import de.cyverix.app.databinding.InfoSectionButtonViewBinding
import de.cyverix.app.databinding.InfoSectionDefaultViewBinding
import de.cyverix.app.databinding.InfoSectionImageViewBinding
import de.cyverix.app.databinding.InfoSectionSwitchViewBinding
import de.cyverix.app.databinding.InfoSectionTextViewBinding
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.TrackingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.Interval
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Must be attached to a TrackingActivity and created with the arguments from newInstance; module,
 * myRace, trackingActivity and viewModel are inherited members that this class fills or reads.
 */
class TrackingInfoFragment: TrackingBaseFragment() {

    /**
     * Inflated in onCreateView, so any access before that fails as an uninitialized lateinit.
     */
    lateinit var binding: FragmentTrackingInfoBinding
    /**
     * Maps each section key to the view that shows its value: the header view for section 0
     * (except a countdown header) or the inflated row root for later sections. A later section
     * with the same key replaces the earlier entry. The map is created anew on each onCreateView.
     */
    private var textViewMap: Map<String, View>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host as TrackingActivity; any other host makes this cast throw
        // ClassCastException at attach time.
        this.trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // module and myRace are read only when arguments exist; both are stored under the keys
        // newInstance uses.
        arguments?.let {
            val trackingModule = requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
            this.module = trackingModule
            val trackingMyraceConfig = requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG) as MyRace
            this.myRace = trackingMyraceConfig
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentTrackingInfoBinding.inflate(inflater, container, false)


        val contentView = binding.root

        // Colors are looked up on the module by index, with a default color as the second
        // argument; the header label, content and both timers reuse the same background index.
        binding.root.setBackgroundColor(module.getColor(12, Color.LTGRAY))

        binding.trackingInfoLabel0.setTextColor(module.getColor(11, Color.BLACK))
        binding.trackingInfoLabel0.setBackgroundColor(module.getColor(9, 0xFFF0F0F0.toInt()))

        binding.trackingInfoContent0.setTextColor(module.getColor(10, Color.WHITE))
        binding.trackingInfoContent0.setBackgroundColor(module.getColor(9, 0xFFF0F0F0.toInt()))

        binding.trackingRaceTimeTextView.setTextColor(module.getColor(10, Color.WHITE))
        binding.trackingCountdownTimeTextView.setTextColor(module.getColor(10, Color.WHITE))

        binding.trackingRaceTimeTextView.setBackgroundColor(module.getColor(9, 0xFFF0F0F0.toInt()))
        binding.trackingCountdownTimeTextView.setBackgroundColor(module.getColor(9, 0xFFF0F0F0.toInt()))

        // infoSections must be non-null and non-empty, because element 0 is always read for the
        // header.
        val infoSections = myRace.infoSections

        // Header caption, with "***" passed to getI18Nstring as the fallback.
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(infoSections!![0].caption, "***")
        textViewMap = HashMap()
        // Header choice: "_raceTime" shows the race-time counter at 00:00:00 and maps it, so the
        // observer and onMessageEvent drive it. "_raceCountdown" shows the countdown and is not
        // mapped. Any other key maps the plain content TextView, which the observer's generic
        // branch fills by reflection.
        if (infoSections[0].key == "_raceTime") {
            (textViewMap as HashMap<String?, View>)[infoSections[0].key] = binding.trackingRaceTimeTextView
            binding.trackingRaceTimeTextView.visibility = View.VISIBLE
            binding.trackingRaceTimeTextView.text = "00:00:00"
            binding.trackingInfoContent0.visibility = View.GONE
        } else if (infoSections[0].key == "_raceCountdown") {

            // One timestamp serves every comparison below, so the begin and end checks agree with
            // each other.
            val timeNow = DateTime()

            binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
            binding.trackingInfoContent0.visibility = View.GONE

            val startConditions = module.startConditions
            if (startConditions != null) {
                if (startConditions.trackingBegin != null) {
                    val trackingBegin = DateTime(
                        startConditions.trackingBegin
                    )
                    // The comparison comes first because a Joda Interval rejects an end before its
                    // start. Example: now 09:00 and begin 10:30 give 5 400 000 ms, so the
                    // countdown starts at 5400 seconds and counts down.
                    if (timeNow.compareTo(trackingBegin) < 0) {
                        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_BEFORE)
                        binding.trackingCountdownTimeTextView.time =
                            Interval(timeNow, trackingBegin).toDurationMillis() / 1000
                        binding.trackingCountdownTimeTextView.setIsCountUp(false)
                        binding.trackingCountdownTimeTextView.startCounter()
                    }
                }
                // Runs when an end exists and tracking has begun or has no begin. Example: begin
                // 10:00, end 14:00 and now 11:00 give 10 800 seconds left; at 15:00 the countdown
                // is replaced by the race-over text.
                if (startConditions.trackingEnd != null && (startConditions.trackingBegin == null || timeNow.compareTo(DateTime(startConditions.trackingBegin)) >= 0)) {
                    val trackingEnd = DateTime(
                        startConditions.trackingEnd
                    )
                    // This check runs after the begin check and is skipped before tracking
                    // begins, so the begin-time label and countdown set above stay.
                    if (timeNow.compareTo(trackingEnd) < 0) {
                        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_DURING)

                        binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
                        binding.trackingCountdownTimeTextView.time = Interval(
                            timeNow,
                            trackingEnd
                        ).toDurationMillis() / 1000
                        binding.trackingCountdownTimeTextView.setIsCountUp(false)
                        binding.trackingCountdownTimeTextView.startCounter()
                    } else {
                        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_AFTER)
                        binding.trackingInfoContent0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_RACEOVER)

                        binding.trackingCountdownTimeTextView.visibility = View.GONE
                        binding.trackingInfoContent0.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            (textViewMap as HashMap<String?, View>)[infoSections[0].key] = binding.trackingInfoContent0
        }

        // Sections after the header start at index 1. Each branch below adds exactly one row to
        // trackingRaceInfoLayout, so section i becomes child i-1, and subscribeUi relies on that.
        // A list holding only the header adds no rows.
        infoSections.listIterator(1).forEach continuing@{ infoSection ->
            when(infoSection.key) {
                "_image" -> {
                    // Image row: the URL comes from AppUtils.getImageUrl on img and is loaded with
                    // Coil; the observer may replace it later when img names a field of the split
                    // result.
                    val layout = InfoSectionImageViewBinding.inflate(layoutInflater)

                    val imageView = layout.imageButton
                    val imageUrl =
                        AppUtils.getImageUrl(infoSection.img)
                    imageView.load(imageUrl)

                    // A click listener is set only for a non-empty action; onTrackingInfoClick
                    // still ignores actions that begin with "_".
                    if (!infoSection.action.isNullOrEmpty()) {
                        layout.imageButton.setOnClickListener { view -> onTrackingInfoClick(infoSection.action, this, view) }
                    }

                    binding.trackingRaceInfoLayout.addView(layout.root)
                    (textViewMap as HashMap<String?, View>)[infoSection.key] = layout.root
                }
                "_text" -> {
                    val layout = InfoSectionTextViewBinding.inflate(layoutInflater)
                    // The caption is translated first and then passed through
                    // AppUtils.formatString with no template values.
                    layout.infoSectionTextViewContent.text = AppUtils.formatString(trackingActivity.getI18Nstring(infoSection.caption))
                    layout.infoSectionTextViewContent.setTextColor(module.getColor(14, Color.RED))
                    binding.trackingRaceInfoLayout.addView(layout.root)
                    (textViewMap as HashMap<String?, View>)[infoSection.key] = layout.root
                }
                "_button" -> {
                    val layout = InfoSectionButtonViewBinding.inflate(layoutInflater)
                    // caption, text and buttonText must all be non-null here. Each one serves as
                    // both the I18N key and its fallback, so an untranslated key shows as written.
                    layout.infoSectionButtonViewTitle.text = trackingActivity.getI18Nstring(infoSection.caption, infoSection.caption!!)
                    layout.infoSectionButtonViewTitle.setTextColor(module.getColor(13, Color.WHITE))

                    layout.infoSectionButtonViewContent.text = trackingActivity.getI18Nstring(infoSection.text, infoSection.text!!)
                    layout.infoSectionButtonViewContent.setTextColor(module.getColor(14, Color.WHITE))

                    layout.infoSectionButtonViewButton.text = trackingActivity.getI18Nstring(infoSection.buttonText, infoSection.buttonText!!)
                    layout.infoSectionButtonViewButton.setTextColor(module.getColor(13, Color.WHITE))
                    layout.infoSectionButtonViewButton.setStrokeColor(ColorStateList.valueOf(module.getColor(13, Color.WHITE)))

                    // When buttonOptions is present, it overrides the module colors set just above
                    // and also sets the corner radius.
                    if (infoSection.buttonOptions != null) {
                        layout.infoSectionButtonViewButton.setBackgroundColor(infoSection.buttonOptions!!.getColor(0, Color.WHITE))
                        layout.infoSectionButtonViewButton.setStrokeColor(ColorStateList.valueOf(infoSection.buttonOptions!!.getColor(1, Color.YELLOW)))
                        layout.infoSectionButtonViewButton.setTextColor(infoSection.buttonOptions!!.getColor(2, Color.YELLOW))
                        layout.infoSectionButtonViewButton.cornerRadius = infoSection.buttonOptions!!.cornerRadius
                    }

                    layout.divider.setBackgroundColor(module.getColor(13, Color.WHITE))

                    // Three reserved actions get fixed handlers. Any other action not starting
                    // with "_" is handled as a link. Any other "_" action leaves the button
                    // without a listener.
                    when (infoSection.action) {
                        "_audioExperience" -> layout.infoSectionButtonViewButton.setOnClickListener {
                            // Shows the audio experience dialog for this module through the
                            // activity's fragment manager.
                            val audioExperienceDialogFragment: AudioExperienceDialogFragment = AudioExperienceDialogFragment.newInstance(module)
                            audioExperienceDialogFragment.show(trackingActivity.supportFragmentManager, "audioexperience_dialog_fragment")
                        }

                        "_photosharing" -> layout.infoSectionButtonViewButton.setOnClickListener { view -> openSelfieScreen(this, view) }

                        "_resultslink" -> layout.infoSectionButtonViewButton.setOnClickListener {
                            // The hash is computed only when publicVisibility is set in the
                            // settings storage; otherwise the initial value goes to
                            // getSharingLink. meetingId and participantId are asserted non-null.
                            var sharingHash: String = ""
                            if (trackingActivity.settingsStorage.publicVisibility) {
                                sharingHash = AppUtils.getSharingHash(
                                    trackingActivity.meetingId!!,
                                    trackingActivity.participantId!!
                                )
                            }

                            // The link combines the application's base URL, meeting, participant
                            // and hash, and is opened with ACTION_VIEW.
                            val sharingUrl: String = AppUtils.getSharingLink(
                                trackingActivity.mikaApplication.baseURL, trackingActivity.meetingId!!, trackingActivity.participantId!!, sharingHash
                            )

                            val contestIntent = Intent(Intent.ACTION_VIEW, Uri.parse(sharingUrl))
                            startActivity(contestIntent)
                        }

                        else -> if (infoSection.action?.startsWith("_") == false) {
                            SplitsAsyncTask.createForSingleLoader(activity,
                                object : SplitsAsyncTask.SingleSplitResultLoader {
                                    override fun onSplitResultLoaded(currentSplitResult: SplitResult?) {
                                        layout.infoSectionButtonViewButton.setOnClickListener {
                                            var urlToOpen = infoSection.action
                                            // An action starting with "mtapp" is an I18N key whose
                                            // translation is the URL; any other action is used as
                                            // the URL directly.
                                            if (infoSection.action.startsWith("mtapp")) {
                                                urlToOpen = trackingActivity.getI18Nstring(infoSection.action)
                                            }
                                            val templateValues = ArrayList<String>()
                                            infoSection.linkTemplates?.forEach { key ->
                                                if (currentSplitResult != null) {
                                                    templateValues.add(
                                                        AppUtils.extractValueByReflection(key, currentSplitResult, "-")
                                                    )
                                                }
                                            }
                                            val openBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.formatString(urlToOpen, *templateValues.toTypedArray())))
                                            startActivity(openBrowserIntent)
                                        }
                                    }
                                })!!.execute(trackingActivity.participantId)
                        }
                    }

                    binding.trackingRaceInfoLayout.addView(layout.root)
                    (textViewMap as HashMap<String?, View>)[infoSection.key] = layout.root
                }
                "_switch" -> {
                    val layout = InfoSectionSwitchViewBinding.inflate(layoutInflater)

                    // The switch's caption and text come from fixed audio-feedback keys, not from
                    // the section.
                    layout.infoSectionSwitchViewSwitch.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_HEADLINE_AUDIOFEEDBACK)
                    layout.infoSectionSwitchViewSwitch.setTextColor(module.getColor(13, Color.WHITE))

                    layout.infoSectionSwitchViewContent.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_AUDIOFEEDBACK)
                    layout.infoSectionSwitchViewContent.setTextColor(module.getColor(14, Color.LTGRAY))

                    layout.divider.setBackgroundColor(module.getColor(13, Color.WHITE))

                    // The listener is attached before isChecked is set. When the stored state is
                    // on, restoring it therefore calls setAudioFeedbackEnabled(true) with the
                    // value already held. Any other action gives a switch that changes nothing.
                    if (infoSection.action == "_audioFeedback") {
                        layout.infoSectionSwitchViewSwitch.setOnCheckedChangeListener { _, isChecked ->
                            trackingActivity.setAudioFeedbackEnabled(isChecked)
                        }
                        layout.infoSectionSwitchViewSwitch.isChecked = trackingActivity.isAudioFeedbackEnabled()
                    }

                    binding.trackingRaceInfoLayout.addView(layout.root)
                    (textViewMap as HashMap<String?, View>)[infoSection.key] = layout.root
                }
                else -> {
                    // Default row: a label plus a value that starts as a placeholder and is filled
                    // by subscribeUi.
                    val layout = InfoSectionDefaultViewBinding.inflate(layoutInflater)

                   layout.infoSectionDefaultViewContent.setTextColor(module.getColor(13, Color.WHITE))
                    layout.infoSectionDefaultViewLabel.setTextColor(module.getColor(14, Color.LTGRAY))

                    var caption : String = ""
                    // A caption containing a comma holds two keys, metric first and imperial
                    // second, and the unit setting picks one. Example: "A,B" shows the translation
                    // of A with metric units and of B otherwise; parts after a second comma are
                    // ignored.
                    val captionString = infoSection.caption!!.split(",")
                    caption = if (captionString.size > 1) {
                        if (trackingActivity.isHasMetricUnitsEnabled) {
                            trackingActivity.getI18Nstring(captionString[0], "***")
                        } else {
                            trackingActivity.getI18Nstring(captionString[1], "***")
                        }
                    } else {
                        trackingActivity.getI18Nstring(infoSection.caption, "***")
                    }
                    layout.infoSectionDefaultViewLabel.text = caption
                    layout.infoSectionDefaultViewContent.text = getDefaultTextForKey(infoSection.key)
                    binding.trackingRaceInfoLayout.addView(layout.root)
                    (textViewMap as HashMap<String?, View>)[infoSection.key] = layout.root
                }
            }
        }

        // The spacer is added after all section rows, so it does not shift the i-1 child indexes.
        binding.trackingRaceInfoLayout.addView(createSpace()) // Spacer View

        // The observers are bound to viewLifecycleOwner, so they stop with this view.
        subscribeUi()

        // register for event bus
        EventBus.getDefault().register(this)
        // The EventBus registration just above pairs with the unregister in onDestroyView.
        return contentView
    }

    override fun onDestroyView() {
        // Unregistering here means events never reach a binding whose view is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Receives every String posted on the default EventBus; only two messages have any effect.
     */
    @Subscribe
    fun onMessageEvent(message: String) {
        // Net start: with a loaded split result, the race timer restarts from zero unless its
        // event is configured with myraceStartStopRacetime off. An event key missing from the
        // config counts as enabled. With no split result yet, nothing happens. meetingConfig,
        // global and events are asserted non-null.
        if (message == "_onNetStart") {
            val data = viewModel.loggedInSplitResultData.value
            if (data != null) {
                val currentEvent = trackingActivity.meetingConfig!!.global!!.events!![data.eventKey]
                if (currentEvent == null || currentEvent.myraceStartStopRacetime) {
                    binding.trackingRaceTimeTextView.time = 0
                    binding.trackingRaceTimeTextView.startCounter()
                }
            }
        }
        // Manual abort stops the timer under the same rule. Unlike net start, it also stops the
        // timer when no split result is loaded, because isEnabled starts as true.
        if (message == "_onManualAbort") {
            var isEnabled: Boolean = true

            val data = viewModel.loggedInSplitResultData.value
            if (data != null) {
                val currentEvent = trackingActivity.meetingConfig!!.global!!.events!![data.eventKey]
                isEnabled = currentEvent == null || currentEvent.myraceStartStopRacetime
            }
            if (isEnabled) {
                binding.trackingRaceTimeTextView.stopCounter()
            }
        }
    }

    /**
     * Returns empty extras, so view model factories receive nothing from this fragment.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun cleanUp() {
        // Stops only the race-time counter; the countdown counter is left as it is.
        binding.trackingRaceTimeTextView.stopCounter()
    }

    private fun subscribeUi() {

        // Runs on every new logged-in split result, ignoring null. Sections are walked by index so
        // that index - 1 addresses their row.
        viewModel.loggedInSplitResultData.observe(viewLifecycleOwner) { data: SplitResultData? ->
            if (data != null) {
                val infoSections = myRace.infoSections
                infoSections!!.forEachIndexed { index, infoSection ->
                    if (!infoSection.raceStatus.isNullOrEmpty()) {
                        // raceStatus lists the allowed status letters; the row is hidden and its
                        // update skipped when the first character of data.status is not among
                        // them. Example: raceStatus "RF" with status "N" hides the row. A null or
                        // empty raceStatus allows every status. For the header, index - 1 is -1,
                        // getChildAt returns null, and only the update is skipped.
                        if (infoSection.raceStatus!!.indexOf(data.status.toCharArray()[0]) < 0) {
                            // the first section is shown in the header, so rows start at the second one
                            binding.trackingRaceInfoLayout.getChildAt(index - 1)?.let {
                                it.visibility = View.GONE
                            }
                            return@forEachIndexed
                        }
                    }

                    // This is null for a "_raceCountdown" header, which was never mapped; that
                    // branch does not use it.
                    val textView = textViewMap!![infoSection.key!!]
                    when(infoSection.key) {
                        "_image" -> {
                            val imageRow = binding.trackingRaceInfoLayout.getChildAt(index - 1)
                            if (imageRow != null) {
                                // An img that is not an mtapp or http URL names a field of the
                                // split result. That field's value becomes the image URL, and the
                                // action likewise names the field holding the click URL. Literal
                                // URLs keep what onCreateView set.
                                if (!(infoSection.img.startsWith("mtapp") || infoSection.img.startsWith("http"))) {
                                    val imageUrl =
                                        AppUtils.getImageUrl(AppUtils.extractValueByReflection(infoSection.img, data, ""))
                                    val imageView = imageRow.findViewById<ImageView>(R.id.imageButton)
                                    imageView.load(imageUrl)
                                    val urlToOpen = infoSection.action?.let {
                                        AppUtils.extractValueByReflection(it, data, "")
                                    } ?: ""
                                    // With an empty extracted URL, any earlier listener stays on
                                    // the image.
                                    if (!urlToOpen.isNullOrEmpty()) {
                                        imageRow.findViewById<ImageView>(R.id.imageButton)
                                            .setOnClickListener {
                                                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
                                                startActivity(myIntent)
                                            }
                                    }
                                }
                                // Rows hidden by an earlier status filter are shown again here;
                                // the text, switch, countdown and button branches do the same.
                                imageRow.visibility = View.VISIBLE
                            }
                        }
                        "_text" -> {
                            val textRow = binding.trackingRaceInfoLayout.getChildAt(index - 1)
                            textRow?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                        "_switch" -> {
                            val switchRow = binding.trackingRaceInfoLayout.getChildAt(index - 1)
                            switchRow?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                        "_distance" -> {
                            // Server distance is written only when useLocalDataForRaceInfo is
                            // explicitly false. When it is true, the raceInfoData observer writes
                            // it; when the config or the flag is null, neither observer does.
                            if (trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo == false) {
                                val distanceKm = data.estimatedKm
                                if (trackingActivity.isHasMetricUnitsEnabled) {
                                    // The value is truncated to one decimal. Example: estimatedKm
                                    // 12.37 shows "12.3 km"; in miles, 12.37 / 1.609344 = 7.686
                                    // shows "7.6 mi".
                                    val displayValue = BigDecimal.valueOf(distanceKm).setScale(1, RoundingMode.DOWN)
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = (displayValue.toString() + " km")
                                } else {
                                    val displayValue = BigDecimal.valueOf(distanceKm / 1.609344).setScale(1, RoundingMode.DOWN)
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = (displayValue.toString() + " mi")
                                }
                            }
                        }
                        "_pace" -> {
                            // A position estimated from the initial speed shows "-", whatever the
                            // local-data flag says.
                            if (data.estimatedPosSource == "estimated_initial_speed") {
                                textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = "-"
                            } else {
                                if (trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo == false) {
                                    var pace = "-"
                                    if (data.estimatedMetersH != null) {
                                        val estimatedMeters = data.estimatedMetersH!!.toDouble()
                                        // Zero, infinite or NaN values keep "-", which also keeps
                                        // the division below away from zero.
                                        if (estimatedMeters.isFinite() && !estimatedMeters.isNaN() && (estimatedMeters != 0.0)) {
                                            if (trackingActivity.isHasMetricUnitsEnabled) {
                                                // Minutes per km equal 60000 divided by meters per
                                                // hour, rounded to a tenth of a minute and then
                                                // multiplied by 60 for seconds. Example: 12 000 m/h
                                                // gives 5.0 min, which is 300 s. Because rounding
                                                // happens first, the seconds are always a multiple
                                                // of 6.
                                                var paceDecimal = BigDecimal((1/estimatedMeters) * 60000)
                                                    .setScale(1, RoundingMode.HALF_UP)
                                                paceDecimal = paceDecimal.multiply(BigDecimal(60))
                                                pace = AppUtils.convertSecondsToTimeString(paceDecimal.toLong()) + " " + trackingActivity.getI18Nstring(
                                                    I18N.Key.TRACKING_CAPTION_MINKM)
                                            } else {
                                                // The same conversion in miles: 12 000 m/h is 7.456
                                                // mi/h, and 60 / 7.456 = 8.047 min rounds to 8.0,
                                                // shown as 480 seconds.
                                                var paceDecimal = BigDecimal((1/(estimatedMeters/1000.0/1.609344)) * 60)
                                                    .setScale(1, RoundingMode.HALF_UP)
                                                paceDecimal = paceDecimal.multiply(BigDecimal(60))
                                                pace = AppUtils.convertSecondsToTimeString(paceDecimal.toLong()) + " " + trackingActivity.getI18Nstring(
                                                    I18N.Key.TRACKING_CAPTION_MINMILE)
                                            }
                                        }
                                    }
                                    // A null estimatedMetersH leaves the pace at "-".
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = pace
                                }
                            }
                        }
                        "_speed" -> {
                            // Same initial-speed rule as for pace; the unit caption is appended
                            // only to a real number.
                            if (data.estimatedPosSource == "estimated_initial_speed") {
                                textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = "-"
                            } else {
                                if (trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo == false) {
                                    val estimatedMeters = data.estimatedMetersH

                                    // Calc speed in km/h or mi/h
                                    var speed = "-"

                                    if (trackingActivity.isHasMetricUnitsEnabled) {
                                        // Example: 12 000 m/h becomes "12.00" km/h here, or "7.46"
                                        // mi/h through calculateEstimatedMiles. A null or zero
                                        // value stays "-" with no unit.
                                        speed = calculateEstimatedMeters(estimatedMeters)
                                        if (speed != "-") {
                                            speed += " " + trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_KM_H)
                                        }
                                    } else {
                                        speed = calculateEstimatedMiles(estimatedMeters)
                                        if (speed != "-") {
                                            speed += " " + trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_MILES_H)
                                        }
                                    }
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = speed
                                }
                            }
                        }
                        "_raceCountdown" -> {
                            // Begin and end fall back to the race's scheduled times when the
                            // module has no start conditions or lacks that value.
                            val timeNow = DateTime()
                            val trackingBegin = DateTime(module.startConditions?.trackingBegin ?: data.raceScheduledStartDateTime)
                            val trackingEnd = DateTime(module.startConditions?.trackingEnd ?: data.raceScheduledEndDateTime)
                            // The checks run in this order so that the begin check can overwrite
                            // the end countdown. Example with begin 10:00 and end 14:00: at 09:00
                            // both run and the "before" label remains with 3600 s; at 11:00 only
                            // this one runs, with 10 800 s; at 15:00 only the race-over branch
                            // runs.
                            if (timeNow.compareTo(trackingEnd) < 0) {
                                binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_DURING)
                                binding.trackingCountdownTimeTextView.time = Interval(timeNow, trackingEnd).toDurationMillis() / 1000
                                binding.trackingCountdownTimeTextView.setIsCountUp(false)
                                binding.trackingCountdownTimeTextView.startCounter()
                            }
                            if (timeNow.compareTo(trackingBegin) < 0) {
                                binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_BEFORE)
                                binding.trackingCountdownTimeTextView.time = Interval(timeNow, trackingBegin).toDurationMillis() / 1000
                                binding.trackingCountdownTimeTextView.setIsCountUp(false)
                                binding.trackingCountdownTimeTextView.startCounter()
                            }
                            if (timeNow.compareTo(trackingEnd) > 0) {
                                binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_AFTER)
                                binding.trackingInfoContent0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_RACEOVER)
                                binding.trackingCountdownTimeTextView.visibility = View.GONE
                                binding.trackingInfoContent0.visibility = View.VISIBLE
                            } else {
                                // This else also covers the exact end instant. At that moment
                                // neither countdown branch ran, so the view is shown with its
                                // previous time.
                                binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
                            }
                            // For the header section, this child index is -1 and the check does
                            // nothing.
                            if (binding.trackingRaceInfoLayout.getChildAt(index - 1) != null) {
                                binding.trackingRaceInfoLayout.getChildAt(index - 1).visibility = View.VISIBLE
                            }
                        }
                        "_raceTime" -> {

                            // The timer is set up only when the event key resolves in the meeting
                            // config; otherwise it keeps its state and only the label below
                            // changes.
                            val currentEvent = trackingActivity.meetingConfig?.global?.events?.get(data.eventKey)
                            if  (currentEvent != null) {
                                AppUtils.initRaceTime(
                                    data,
                                    binding.trackingRaceTimeTextView,
                                    true,
                                    trackingActivity,
                                    currentEvent.myraceStartStopRacetime
                                )
                            }
                            // Status "F" switches the header caption to the finish-time text.
                            binding.trackingInfoLabel0.text = if (data.status == "F") trackingActivity.getI18Nstring(
                                I18N.Key.TRACKING_CAPTION_FINISHTIME) else trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_RACETIME)
                        }
                        "_button" -> {
                            val buttonRow = binding.trackingRaceInfoLayout.getChildAt(index - 1)
                            buttonRow?.let{
                                // Only http or mtapp actions get a listener here. It uses the
                                // logged-in split result with default "" instead of the result
                                // fetched in onCreateView, and whichever listener is set last
                                // stays on the button.
                                if (infoSection.action?.startsWith("http") == true || infoSection.action?.startsWith("mtapp") == true) {
                                    textView!!.findViewById<MikaButton>(R.id.infoSectionButtonViewButton)
                                        .setOnClickListener {
                                            var urlToOpen = infoSection.action
                                            if (urlToOpen.isNullOrEmpty()) {
                                                return@setOnClickListener
                                            }
                                            if (infoSection.action.startsWith("mtapp")) {
                                                urlToOpen = trackingActivity.getI18Nstring(infoSection.action)
                                            }
                                            val templateValues = ArrayList<String>()
                                            infoSection.linkTemplates?.forEach { key ->
                                                templateValues.add(
                                                    AppUtils.extractValueByReflection(key, data, "")
                                                )
                                            }
                                            // Without template values, the URL is not passed
                                            // through formatString.
                                            if (templateValues.isNotEmpty()) {
                                                urlToOpen = AppUtils.formatString(urlToOpen, *templateValues.toTypedArray())
                                            }
                                            val openBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
                                            startActivity(openBrowserIntent)
                                        }
                                }
                                buttonRow.visibility = View.VISIBLE
                            }
                        }
                        "_lastspotted" -> {
                            // Shows the name of the last timed split, or "-" when there is none.
                            textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent)
                                .text = (data.lastTimedSplit?.name ?: "-")
                        }
                        else -> {
                            // Generic keys name a field of the split result, read by reflection
                            // with default "-". Rows hold an infoSectionDefaultViewContent child;
                            // the header's mapped content view has none and is treated as the
                            // TextView itself.
                            if (textView!!.findViewById<View>(R.id.infoSectionDefaultViewContent) != null) {
                                textView.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text =
                                    AppUtils.extractValueByReflection(infoSection.key, data, "-")
                            } else {
                                (textView as TextView).text = AppUtils.extractValueByReflection(infoSection.key, data, "-")
                            }
                        }
                    }
                }
            }
        }

        // The local-data observer is attached only if the flag is true at this moment; a later
        // change to the config neither adds nor removes it.
        if (trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo == true) {
            viewModel.raceInfoData.observe(viewLifecycleOwner) { data: RaceInfoData? ->
                if (data != null) {
                    val infoSections = myRace.infoSections
                    // Only pace, distance and speed are handled; other sections are left to the
                    // split-result observer.
                    infoSections!!.forEach { infoSection ->
                        val textView = textViewMap!![infoSection.key!!]
                        when(infoSection.key) {
                            "_pace" -> {
                                // pace is turned into a whole number of seconds and always
                                // labelled with the min/km caption, whatever the unit setting.
                                textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent)
                                    .text = (AppUtils.convertSecondsToTimeString(BigDecimal(data.pace.toLong()).setScale(1, RoundingMode.HALF_UP).toLong())
                                            + " " + trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_MINKM))
                            }
                            "_distance" -> {
                                // totalDistance divided by 1000 gives kilometres, which are
                                // truncated to one decimal as in the server branch.
                                val distanceKm = data.totalDistance / 1000
                                if (trackingActivity.isHasMetricUnitsEnabled) {
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent)
                                        .text = (BigDecimal(distanceKm.toDouble()).setScale(1, RoundingMode.DOWN).toString() + " km")
                                } else {
                                    val displayValue = BigDecimal.valueOf(distanceKm / 1.609344).setScale(1, RoundingMode.DOWN)
                                    textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent)
                                        .text = (displayValue.toString() + " mi")
                                }
                            }
                            "_speed" -> {
                                var speed = "-"
                                if (trackingActivity.isHasMetricUnitsEnabled) {
                                    // Multiplying by 3.6 turns meters per second into km/h, so 3.0
                                    // gives "10.80". This format uses the default locale, so the
                                    // separator can differ from calculateEstimated*, which fix
                                    // Locale.US.
                                    speed = "%.2f".format(data.speed * 3.6f)
                                    if (speed != "-") {
                                        speed += " " + trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_KM_H)
                                    }
                                } else {
                                    // Example: 3.0 m/s times 2.236936 gives "6.71".
                                    speed = "%.2f".format(data.speed * 2.236936f) // MILES_PER_HOUR_IN_METER_PER_SECOND
                                    if (speed != "-") {
                                        speed += " " + trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_MILES_H)
                                    }
                                }
                                textView!!.findViewById<TextView>(R.id.infoSectionDefaultViewContent).text = speed
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts meters per hour to miles per hour with two decimals and a dot separator; null or
     * zero gives "-". Example: 12 000 gives "7.46".
     */
    private fun calculateEstimatedMiles(estimatedMetersH: Double?): String {
        var estimatedMeters = "-"
        if (estimatedMetersH != null && estimatedMetersH != 0.0) {
            estimatedMeters = String.format(Locale.US, "%.2f", (estimatedMetersH/1000.0/1.609344))
        }
        return estimatedMeters
    }

    /**
     * Converts meters per hour to km/h in the same way: 12 000 gives "12.00", and null or zero
     * gives "-".
     */
    private fun calculateEstimatedMeters(estimatedMetersH: Double?): String {
        var estimatedMeters = "-"
        if (estimatedMetersH != null && estimatedMetersH != 0.0) {
            estimatedMeters = String.format(Locale.US, "%.2f", (estimatedMetersH/1000.0))
        }
        return estimatedMeters
    }

    /**
     * Builds a full-width, wrap-height MikaTextView for a large value: 32 sp text, at most two
     * lines, 16 dp side padding and 8 dp top padding.
     */
    private fun createContentView(): TextView {
        val contentView = MikaTextView(trackingActivity)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView.layoutParams = params
        contentView.setTextColor(module.getColor(13, 0xFF87888A.toInt()))
        contentView.textSize = 32.0f
        contentView.maxLines = 2
        contentView.setPadding(
            AppUtils.convertDpToPixel(16),
            AppUtils.convertDpToPixel(8),
            AppUtils.convertDpToPixel(16),
            AppUtils.convertDpToPixel(0)
        )
        return contentView
    }

    /**
     * Bold label counterpart of createContentView, with bottom padding instead of top padding and
     * the given text.
     */
    private fun createLabelView(text: String) : TextView {
        val labelView = MikaTextView(trackingActivity)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        labelView.layoutParams = params
        labelView.setPadding(
            AppUtils.convertDpToPixel(16),
            AppUtils.convertDpToPixel(0),
            AppUtils.convertDpToPixel(16),
            AppUtils.convertDpToPixel(8)
        )
        labelView.setTypeface(labelView.typeface, Typeface.BOLD)
        labelView.setTextColor(module.getColor(14, Color.WHITE))
        labelView.text = text

        return labelView
    }

    /**
     * A divider 1 dp high in a fixed gray, with 16 dp side margins.
     */
    private fun createDividerView() : View {
        val dividerView = View(trackingActivity)
        dividerView.setBackgroundColor(AppUtils.convertCSSToAndroidColor("#aaaaaa", 1))
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.convertDpToPixel(1)
        )
        params.setMargins(AppUtils.convertDpToPixel(16), 0, AppUtils.convertDpToPixel(16), 0)
        dividerView.layoutParams = params
        return dividerView
    }

    /**
     * Zero height with weight 1 lets the spacer take the leftover height of a vertical
     * LinearLayout, but never less than 50 dp.
     */
    private fun createSpace(): Space {
        val space = Space(trackingActivity)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0, 1.0f
        )
        space.layoutParams = params
        space.minimumHeight = AppUtils.convertDpToPixel(50)
        return space
    }



    companion object {

        /**
         * Opens the action of an info row as a link.
         */
        @JvmStatic
        fun onTrackingInfoClick(action: String, fragment: TrackingInfoFragment, view: View?) = with(fragment) {
            // Actions starting with "_" belong to built-in handlers and open nothing here, and an
            // empty action also does nothing. An "mtapp" action is replaced by its translation
            // before being opened with ACTION_VIEW.
            var urlToOpen = action
            if (!urlToOpen.startsWith("_")) {
                if (action.isNotEmpty()) {
                    if (action.startsWith("mtapp")) {
                        urlToOpen = trackingActivity.getI18Nstring(action)
                    }
                    val openBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
                    startActivity(openBrowserIntent)
                }
            }
        }

        @JvmStatic
        fun openSelfieScreen(fragment: TrackingInfoFragment, view: View?) = with(fragment) {
            // Starts SelfieActivity with "selfie" as the module-name extra.
            val selfieIntent = Intent(trackingActivity, SelfieActivity::class.java)
            selfieIntent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie")
            startActivity(selfieIntent)
        }

        @JvmStatic
        fun newInstance(module: TrackingModule, myRaceModule: MyRace): TrackingInfoFragment {
            val fragment = TrackingInfoFragment()
            val args = Bundle()
            args.putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
            args.putSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG, myRaceModule)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Placeholder shown in a default row before any data arrives; every key yields "-".
     */
    private fun getDefaultTextForKey(key: String?): CharSequence {
        return when(key) {
            "_pace" -> if (trackingActivity.isHasMetricUnitsEnabled) "-" else "-"

            else -> "-"
        }
    }
}
