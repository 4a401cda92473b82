/*
 * Shows a bottom sheet where the user turns the audio experience on or off and downloads the audio
 * files of a tracking module into the app's external music folder, in a subfolder named by the
 * meeting id. The module travels through the fragment arguments from newInstance to onCreate.
 * onCreateView asks the view model to check which files are already local, then styles the sheet
 * and wires the switch. The view model's local-file list and its enabled flag drive the progress
 * bar, the button states and whether the sheet can be dismissed. subscribeUi runs only from
 * initTheme's screenHome branch, so without that configuration no observers are registered.
 */
package de.cyverix.app.audioexperience

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Environment.DIRECTORY_MUSIC
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_BUTTON_DOWNLOAD
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_BUTTON_FINISHED
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_BUTTON_IN_PROGRESS
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_CLOSE
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_LABEL_SWITCH
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_SETTINGS_TEXT
import de.cyverix.app.common.dom.I18N.Key.TRACKING_AUDIOEXP_SETTINGS_TITLE
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.util.toFileName
import de.cyverix.app.databinding.FragmentAudioexperienceSettingsBinding
import de.cyverix.app.tracking.TrackingActivity
import java.io.File

class AudioExperienceDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onAttach; the cast throws if the host is not a MeetingBaseActivity. Inside this class
     * `activity` means this field, while requireActivity() still goes through the Fragment.
     */
    private lateinit var activity: MeetingBaseActivity

    private lateinit var binding: FragmentAudioexperienceSettingsBinding
    /**
     * Stays null when no arguments were passed, and then the size, progress and count helpers fall
     * back to empty values or 0.
     */
    private var module: TrackingModule? = null
    private val model: AudioExperienceDialogViewModel by viewModels()

    /**
     * The default view model factory receives no creation extras, so the model cannot get a
     * SavedStateHandle or the Application from them.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as MeetingBaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null)
            // A missing key yields null here, which leaves module unset.
            module = requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioexperienceSettingsBinding.inflate(inflater, container, false)

        module?.let {
            // The local check runs only once a meeting id exists. A module without an audio list
            // checks an empty list; external storage must be available, or the assertion throws.
            if (activity.meetingId != null) {
                with(model) {
                    val fileList = it.content?.audioExperience.orEmpty()
                    val filesDir = requireActivity().getExternalFilesDir(DIRECTORY_MUSIC)!!
                    val meetingId = this@AudioExperienceDialogFragment.activity.meetingId!!

                    checkCurrentLocalFiles(fileList, filesDir, meetingId)
                }
            }
        }

        initTheme()
        initSwitch()

        return binding.root
    }

    private fun allFilesDownloaded(): Boolean {
        // Without a module or an audio list, the files never count as complete.
        val audioExperience = module?.content?.audioExperience ?: return false
        // Compares how many files the view model reports as local against the configured entries.
        // With no audio entries configured every file counts as present.
        return model.getNumberOfLocalFiles().value!!.size == audioExperience.size
    }

    /**
     * Looks for the file under music/<meetingId>/<name from the link>. A file whose length differs
     * from the configured size is deleted and reported as missing, so it will be fetched again;
     * for example, 512 bytes on disk against a size of 1024 removes the file. A null size never
     * matches, so such a file is always deleted. The folder uses the application's meetingId, not
     * the activity's.
     */
    private fun fileIsAvailableLocal(audioFile: AudioExperience): Boolean {
        val filename = audioFile.link.toFileName()
        val filePath = "${requireContext().getExternalFilesDir(DIRECTORY_MUSIC)!!.path}/${activity.mikaApplication.meetingId}/$filename"

        with(File(filePath)) {
            if(this.exists()) {
                return if(this.length() == audioFile.size)
                    true
                else {
                    this.delete()
                    false
                }
            }
        }
        return false
    }

    /**
     * Adds up the sizes of entries with distinct links, so a link listed twice counts once. For
     * example, entries of 2 MiB and 2 MiB with the same link plus 1 MiB give 3 MiB. A null size
     * throws at the !!, and with no module the result is 0 bytes, formatted.
     */
    private fun getDownloadSize(): String {
        val audioList = module?.content?.audioExperience
        var sizeLoad: Long = 0

        audioList?.let {
            it.distinctBy { audioExperience -> audioExperience.link }.forEach { audioExperience ->
                sizeLoad += audioExperience.size!!
            }
        }

        return AppUtils.humanReadableByteCountBin(sizeLoad)
    }

    /**
     * Converts a count of files into a whole percentage of the configured entries, truncated. For
     * example, 2 of 3 gives 100/3*2 = 66.67, shown as 66. With no module it returns 0.
     */
    private fun getProgress(inDownload: Int) = module?.content?.audioExperience?.size?.let { (100.0 / it.toDouble()  * inDownload).toInt() } ?: 0

    /**
     * Counts the entries present on disk, one per entry even when links repeat. Each check can
     * delete a file whose size does not match.
     */
    private fun getSearchLocalFiles(): Int {
        var todo = 0

        module?.content?.audioExperience?.forEach { audioExperience ->
            if(fileIsAvailableLocal(audioExperience))
                todo+=1
        }

        return todo
    }

    /**
     * Does nothing unless the global config has a screenHome; the numbers passed to getColor
     * select colors from that config, with the second argument as fallback.
     */
    private fun initTheme() {
        activity.meetingConfig?.global?.screenHome?.let { home ->
            binding.root.setBackgroundColor(home.getColor(3, Color.LTGRAY))
            binding.midLayout.setBackgroundColor(home.getColor(4, Color.WHITE))
            binding.title.text = activity.getI18Nstring(TRACKING_AUDIOEXP_SETTINGS_TITLE)
            binding.title.setTextColor(home.getColor(5, Color.BLACK))
            binding.text.text = activity.getI18Nstring(TRACKING_AUDIOEXP_SETTINGS_TEXT)
            binding.text.setTextColor(home.getColor(6, Color.LTGRAY))
            // Each of these two calls scans the disk again.
            binding.downloadProgressText.text = "${getProgress(getSearchLocalFiles())} %"
            binding.downloadBar.progress = getProgress(getSearchLocalFiles())
            binding.downloadBar.trackColor = home.getColor(14, Color.LTGRAY)
            binding.downloadBar.indicatorColors = intArrayOf(home.getColor(13, Color.YELLOW))
            // Enabled buttons use the configured color, and disabled ones turn transparent.
            val enabled = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    home.getColor(10, Color.WHITE),
                    Color.TRANSPARENT
                )
            )

            val textTint = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    home.getColor(12, Color.BLACK),
                    Color.LTGRAY
                )
            )

            val strokeColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    home.getColor(11, Color.BLACK),
                    Color.LTGRAY
                )
            )

            with(binding) {
                downloadButton.backgroundTintList = enabled
                downloadButton.strokeColor = strokeColor
                downloadButton.setTextColor(textTint)
                // "%@" in the translated label is replaced by the formatted total download size.
                downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_DOWNLOAD)
                    .replace("%@", getDownloadSize())

                downloadButton.isEnabled = activity.mikaApplication.useAudioExperience == true

                downloadButton.setOnClickListener { view -> onDownloadClicked(this@AudioExperienceDialogFragment, view) }

                closeButton.backgroundTintList = enabled
                closeButton.strokeColor = strokeColor
                closeButton.setTextColor(textTint)
                closeButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_CLOSE)

                closeButton.setOnClickListener { view -> onCloseClicked(this@AudioExperienceDialogFragment, view) }

                // While the feature is on, the sheet can be closed (and cancelled by back or
                // outside touch) only once every file is local. Until then only the download
                // button is active.
                if(activity.mikaApplication.useAudioExperience == true) {
                    closeButton.isEnabled = allFilesDownloaded()
                    downloadButton.isEnabled = !allFilesDownloaded()
                    isCancelable = allFilesDownloaded()

                    if (allFilesDownloaded())
                        downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_FINISHED)
                }
            }

            subscribeUi()
        }
    }

    /**
     * isChecked is set before the listener is attached, so the initial state does not reach
     * onSwitchChanged.
     */
    private fun initSwitch() {
        with(binding) {
            switchAudioExperience.text = activity.getI18Nstring(TRACKING_AUDIOEXP_LABEL_SWITCH)
            switchAudioExperience.isChecked = activity.mikaApplication.useAudioExperience == true

            switchAudioExperience.setOnCheckedChangeListener { compoundButton, isChecked ->
                onSwitchChanged(this@AudioExperienceDialogFragment, compoundButton, isChecked)
            }
        }
    }

    private fun subscribeUi() {
        with(model) {
            // Runs each time the model publishes the list of local files, and redraws progress and
            // button states from its size. The observer is tied to the fragment's lifecycle.
            getNumberOfLocalFiles().observe(this@AudioExperienceDialogFragment) { uniqueList ->
                binding.downloadProgressText.text = "${getProgress(uniqueList.size)} %"
                binding.downloadBar.progress = getProgress(uniqueList.size)

                binding.apply {
                    closeButton.isEnabled = allFilesDownloaded()
                    isCancelable = allFilesDownloaded()

                    if (allFilesDownloaded()) {
                        downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_FINISHED)
                        binding.loadingIndicator.visibility = View.GONE
                    }

                    // With the switch off, the sheet returns to its pre-download state and any
                    // files already local are removed from the meeting folder.
                    if(!switchAudioExperience.isChecked) {
                        downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_DOWNLOAD)
                            .replace("%@", getDownloadSize())
                        closeButton.isEnabled = true
                        downloadButton.isEnabled = false
                        isCancelable = true

                        if(uniqueList.size > 0)
                            activity.getExternalFilesDir(DIRECTORY_MUSIC)?.let {
                                deleteLocalFiles(it, activity.mikaApplication.meetingId)
                            }
                    }
                }
            }

            // Stores the user's choice on the application object, which initTheme and initSwitch
            // read on the next opening.
            isAudioExperienceEnabled.observe(this@AudioExperienceDialogFragment) { isChecked ->
                activity.mikaApplication.useAudioExperience = isChecked
                binding.downloadButton.isEnabled = isChecked

                // Turning the feature off deletes the meeting's files and makes the sheet freely
                // closable again.
                if (!isChecked) {
                    val filesDir = activity.getExternalFilesDir(DIRECTORY_MUSIC)
                    if(filesDir != null)
                        deleteLocalFiles(filesDir, activity.mikaApplication.meetingId)

                    binding.downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_DOWNLOAD)
                        .replace("%@", getDownloadSize())

                    binding.closeButton.isEnabled = true
                    binding.loadingIndicator.visibility = View.GONE
                    isCancelable = true
                } else {
                    // Turning it on locks closing until all files are downloaded.
                    binding.closeButton.isEnabled = allFilesDownloaded()
                    isCancelable = allFilesDownloaded()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onDownloadClicked(fragment: AudioExperienceDialogFragment, view: View?) {
            with(fragment) {
                binding.downloadButton.text = activity.getI18Nstring(TRACKING_AUDIOEXP_BUTTON_IN_PROGRESS)
                binding.downloadButton.isEnabled = false
                binding.loadingIndicator.visibility = View.VISIBLE
                val audioList = module?.content?.audioExperience.orEmpty()
                val filesToDownload = audioList
                    .filterNot{ fileIsAvailableLocal(it) }.toList()

                with(model) {
                    val filesDir = activity.getExternalFilesDir(DIRECTORY_MUSIC)
                    if (filesDir != null) {
                        activity.meetingId?.let {
                            downloadFiles(filesToDownload, filesDir, it)
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onCloseClicked(fragment: AudioExperienceDialogFragment, view: View?) {
            fragment.dismiss()
        }

        @JvmStatic
        fun onSwitchChanged(fragment: AudioExperienceDialogFragment, compoundButton: CompoundButton?, isChecked: Boolean) {
            // Setting the value fires the isAudioExperienceEnabled observer in subscribeUi.
            fragment.model.isAudioExperienceEnabled.value = isChecked
        }

        /**
         * Puts the module into the arguments under the key that onCreate reads back.
         */
        fun newInstance(
            module: TrackingModule
        ): AudioExperienceDialogFragment {
            val bundle = Bundle()
            bundle.putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)

            return AudioExperienceDialogFragment().apply {
                arguments = bundle
            }
        }
    }
}
