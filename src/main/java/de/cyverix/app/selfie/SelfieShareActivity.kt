/*
 * Shows a captured photo whose URI comes from the launching intent's "imageUri" extra, themes the
 * screen from the meeting's SelfieModule, and lets the user share the photo through a system
 * chooser or queue an upload. The consent switch writes to SelfieShareViewModel, and subscribeUi
 * observes that value to swap the bottom button between returning home and uploading. An upload
 * builds an object key, picks a bucket and hands a file path to SelfieUploadWorker through
 * WorkManager. Both the done and upload paths end by returning to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package de.cyverix.app.selfie

import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.squareup.picasso.Picasso
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.databinding.ActivitySelfieShareBinding
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.push.AWSUtils
import org.apache.commons.lang3.StringUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

class SelfieShareActivity : MeetingBaseActivity() {
    /**
     * The switch state is held by a ViewModel obtained through viewModels(), so it outlives a
     * configuration change, and the observer gets the kept value again when the activity is
     * recreated.
     */
    private val model: SelfieShareViewModel by viewModels()
    override val screenName: String
        get() = "Photoshare"

    private lateinit var binding: ActivitySelfieShareBinding
    private lateinit var module: SelfieModule

    /**
     * Default handler for the bottom button, used until the switch turns upload on. CLEAR_TOP
     * brings back an existing HomeActivity and finishes the activities above it.
     */
    private val doneClickListener = View.OnClickListener {
        Log.d("MIKA-PRL-1471","DONE CLICK")
        val intent = Intent(this, HomeActivity::class.java)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns right after super, before a content view is set, so the lateinit binding and
        // module stay unset and none of the setup below runs.
        if (missingConfig) {
            return
        }
        binding = ActivitySelfieShareBinding.inflate(layoutInflater)
        (binding.root as ViewGroup).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        setContentView(binding.root)
        // The `as` cast throws if the config has no module under this name or it is another type.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule

        binding.shareButton.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse(intent.getStringExtra("imageUri"))
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getI18Nstring(I18N.Key.PHOTOSHARING_TEXT_SHARING)
            )
            shareIntent.setType("image/jpeg")
            val resInfoList =
                this.packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                // Read and write access to the content URI is granted to every app that can take
                // an image/jpeg ACTION_SEND, so whichever target the user picks in the chooser can
                // open it.
                this.grantUriPermission(
                    packageName,
                    Uri.parse(intent.getStringExtra("imageUri")),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                this.grantUriPermission(
                    packageName,
                    Uri.parse(intent.getStringExtra("imageUri")),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            startActivity(Intent.createChooser(shareIntent, "*** SHARE ***"))
        }
        binding.shareDoneButton.setOnClickListener(doneClickListener)
        // The observer from subscribeUi does not fire until the switch is first toggled, because
        // the LiveData starts without a value. Until then the done listener set above stays
        // active.
        loadImage()
        initTheme()
        initSwitch()
        subscribeUi()
    }

    private fun initSwitch() {
        // Only stores the state. subscribeUi reacts to it by changing the bottom button's text and
        // listener.
        binding.shareToggleButton.setOnCheckedChangeListener { _, isChecked ->
            model.isUploadActivated.value = isChecked
        }
    }

    private fun initTheme() {
        binding.shareTopBar.setBackgroundColor(module.getColor(12, Color.BLUE))
        binding.shareHelpText.setText(getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_SHARE))
        binding.shareHelpText.setTextColor(module.getColor(13, Color.WHITE))
        val drawable =
            binding.shareBackButton.drawable
        drawable.setTint(module.getColor(13, Color.WHITE))
        binding.shareMainView.setBackgroundColor(module.getColor(18, Color.GRAY))
        val gradientDrawable = GradientDrawable()
        gradientDrawable.mutate()
        gradientDrawable.setStroke(
            AppUtils.convertDpToPixel(2),
            module.getColor(9, Color.BLACK)
        )
        binding.shareButton.setTextColor(module.getColor(25, Color.BLACK))
        binding.shareButton.setBackgroundColor(module.getColor(23, Color.WHITE))
        binding.shareDoneButton.setTextColor(module.getColor(25, Color.BLACK))
        binding.shareDoneButton.setBackgroundColor(module.getColor(23, Color.WHITE))

        binding.shareConsentText.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_SHARE)
        binding.shareButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_SHARE)

        binding.shareDoneButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE)

        setStatusBarColor(module.getColor(5, Color.LTGRAY), false);

        // uploadPhotos may be null, and null counts as false. The switch and upload option appear
        // only when it is true. Otherwise the consent text stays shown.
        if (module.uploadPhotos==true) {
            binding.shareToggleButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_CONSENT_UPLOAD)
            binding.shareConsentText.visibility = View.GONE
            binding.shareToggleButton.visibility = View.VISIBLE
        }

        binding.shareBackButton.setOnClickListener { super.onBackPressed() }
    }

    private fun loadImage() {
        val uri = Uri.parse(intent.getStringExtra("imageUri"))
        val picasso = Picasso.with(this)
        val picassoRequestCreator = picasso.load(uri)
        // A null callback means a failed load is not reported.
        picassoRequestCreator.into(binding.shareImageView, null)
    }

    private fun subscribeUi() {
        model.isUploadActivated.observe(this) { aBoolean: Boolean ->
            if (aBoolean) {
                binding.shareDoneButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_UPLOAD)
                binding.shareDoneButton.setOnClickListener(uploadClickListener)
            } else {
                binding.shareDoneButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE)
                binding.shareDoneButton.setOnClickListener(doneClickListener)
            }
        }
    }

    lateinit var credentialsProvider: CognitoCachingCredentialsProvider
    private val uploadClickListener = View.OnClickListener {
        // Without a meeting id the click does nothing and the user stays on this screen.
        if (this.meetingId == null) {
            return@OnClickListener
        }

        credentialsProvider = CognitoCachingCredentialsProvider(
            applicationContext,  // Context
            AWSUtils.COGNITO_IDENTITY_POOL_ID, // Identity pool
            AWSUtils.REGION // Region
        )

        // Builds "<package>/<meetingId>/<name>-yyyyMMdd-HHmmss.jpeg". <name> is the participant id
        // or, when that is blank, "public-" followed by the first 8 hex characters of a random
        // UUID.
        val key = StringBuilder()
            .append(applicationContext.packageName.toString() + "/").append(mikaApplication.meetingId + "/")
        val participantId = loginStorage.getParticipantId(mikaApplication.meetingId)
        // The leading hyphen is a literal in the pattern, so the timestamp joins the name
        // directly. Default locale and time zone apply.
        val timePrefix = SimpleDateFormat("-yyyyMMdd-HHmmss")
        if (participantId.isNullOrBlank()) {
            key.append("public-" + UUID.randomUUID().toString().split("-").get(0))
        } else {
            key.append("$participantId")
        }
        key.append(timePrefix.format(Calendar.getInstance().time)+".jpeg")

        var dStorageBucket: String? = "cyverix-mtapp-photosharing"
        // isNotEmpty treats both null and "" as unset, so either keeps the default bucket.
        if (StringUtils.isNotEmpty(module.uploadBucket)) {
            dStorageBucket = module.uploadBucket;
        }

        // Opens the image once and closes it right away
        val pfd =
            applicationContext.contentResolver.openFileDescriptor(Uri.parse(intent.getStringExtra("imageUri")), "r")
        pfd.use { }
        val directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The worker gets only a path. It is made from the app's external pictures directory plus
        // the last segment of the image URI, so the photo is expected to exist there under that
        // same name.
        var filename = Uri.parse(intent.getStringExtra("imageUri")).pathSegments.last()
        val destinationImage = File(directory, filename)


        val workManager: WorkManager = WorkManager.getInstance(applicationContext)
        // These three keys are the worker's only input.
        val data: Data = workDataOf("filePath" to destinationImage.path,
            "bucketName" to dStorageBucket,
            "fileKey" to key.toString()
                )

        val request = OneTimeWorkRequestBuilder<SelfieUploadWorker>()
            .setInputData(data)
            .build()

        // Enqueueing returns at once. The upload runs under WorkManager, apart from this activity,
        // which is left right after.
        workManager.enqueue(request);


        // This local intent shadows the activity's own intent property, which the lines above read
        // for "imageUri".
        val intent = Intent(this, HomeActivity::class.java)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
    }
}
