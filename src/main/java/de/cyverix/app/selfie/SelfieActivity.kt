/*
 * Runs a selfie camera screen that shows a live CameraX preview under a chosen overlay image and
 * saves a photo cropped to that overlay's aspect ratio. onCreate inflates the views, reads the
 * selfie module from the meeting config, fills the overlay list through login-based filters, then
 * themes the UI, starts the camera and wires up the overlay picker. Picking an overlay measures
 * its image to resize the preview frame and set targetRatio, which takePicture later uses to crop.
 * Both the captured photo and a gallery image are handed to SelfiePreviewActivity as a URI string
 * extra.
 */
package de.cyverix.app.selfie

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import coil.load

import com.google.common.util.concurrent.ListenableFuture

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.dom.photosharingconfig.Overlay
import de.cyverix.app.common.util.ScreenUtils
import de.cyverix.app.databinding.ActivitySelfieBinding
import de.cyverix.app.realm.dom.Login

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class SelfieActivity : MeetingBaseActivity() {
    /**
     * Overlay image locations in module order, holding only those whose filter matches the login.
     * The adapter and the selection callback share this list, and it always has at least one entry
     * once loadOverlaysToData has run.
     */
    private val data = ArrayList<String>()
    private lateinit var binding: ActivitySelfieBinding
    private lateinit var imageCapture: ImageCapture
    private lateinit var imagePreview: Preview
    private lateinit var outputDirectory: File
    private lateinit var manager: CameraManager
    /**
     * Starts on the front lens; the switch button toggles it and rebinds the camera.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var module: SelfieModule
    /**
     * Width divided by height of the selected overlay's image. It stays at 1, which gives a square
     * crop, until an overlay has been measured.
     */
    var targetRatio: Float = 1f
    /**
     * Adapter index of the overlay last reported by the slider. It is passed to the preview screen
     * only from the camera path.
     */
    var currentPositionOfSelectedOverlay: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the config is missing, nothing below runs, so binding and the other lateinit fields
        // stay unset; onDestroy and onActivityResult check the same flag.
        if (missingConfig) return
        binding = ActivitySelfieBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The cast throws if the module is absent or of another type, so this screen needs a
        // SelfieModule under moduleName.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule
        outputDirectory = getOutputDirectory()
        initTheme()
        // The overlay list is filled here, before subscribeUi gives it to the adapter.
        loadOverlaysToData()
        subscribeUi()

    }

    private fun subscribeUi() {
        // The side padding is half the screen width minus 20dp, so the first and last items can
        // scroll to the centre. For example, with a 1080px screen and 20dp equal to 60px, each
        // side gets 480px.
        val padding = ScreenUtils.getScreenWidth(this) / 2 - ScreenUtils.dpToPx(this, 20)
        binding.selfieHorizontalPicker.setPadding(padding, 0, padding, 0)
        binding.selfieHorizontalPicker.layoutManager = SliderLayoutManager(this).apply {
            setCallback(object : SliderLayoutManager.OnItemSelectedListener {
                // The layout manager reports the centred item. That position is stored and its
                // overlay is loaded into the frame.
                override fun onItemSelected(position: Int) {
                    currentPositionOfSelectedOverlay = position
                    if (position >= 0) {
                        binding.selfieOverlayImageView.load(data[position]) {
                            // Resize the frame and the picker to the overlay's aspect ratio once it is laid out
                            binding.selfieOverlayImageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself on the first layout pass, so
                                    // each selection resizes the frame only once.
                                    binding.selfieOverlayImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    val drawable = binding.selfieOverlayImageView.drawable
                                    if (drawable != null) {
                                        // A zero intrinsic size would make the ratio below divide
                                        // by zero, so the frame keeps its old size and only an
                                        // error is logged.
                                        if (drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
                                            Log.e("EVENT-PRL-1471", "SelfieActivity: Could not adjust FrameLayout because of division by 0!")
                                        } else {
                                            val displayMetrics: DisplayMetrics = resources.displayMetrics
                                            // The frame is scaled to the screen width minus 16dp,
                                            // and its height keeps the image's proportions. For
                                            // example, with a 1032px target width and a 500x750
                                            // image, the ratio is 2.064, the frame becomes
                                            // 1032x1548 and targetRatio becomes about 0.667.
                                            val frameLayoutWidth = displayMetrics.widthPixels - AppUtils.convertDpToPixel(16)
                                            val ratio = frameLayoutWidth.toFloat() / drawable.intrinsicWidth
                                            val para: ViewGroup.LayoutParams = binding.selfieFrameLayout.layoutParams
                                            val newFrameLayoutWidth = (drawable.intrinsicWidth * ratio).toInt()
                                            val newFrameLayoutHeight = (drawable.intrinsicHeight * ratio).toInt()
                                            para.width = newFrameLayoutWidth
                                            para.height = newFrameLayoutHeight
                                            binding.selfieFrameLayout.layoutParams = para
                                            targetRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                                            val pickerLayoutParams: ViewGroup.LayoutParams = binding.selfiePickerFrame.layoutParams
                                            // This needs at least one laid-out child in the
                                            // picker, because first() throws on an empty sequence.
                                            val firstChildView = binding.selfieHorizontalPicker.children.first()
                                            // The picker highlight frame gets the item height
                                            // minus the vertical padding on both sides, with a
                                            // width that follows targetRatio. For example, a 300px
                                            // child with 20px padding gives 260px high and about
                                            // 173px wide at a ratio of 0.667.
                                            val i = firstChildView.height.toFloat() - resources.getDimensionPixelSize(R.dimen.selfie_slider_item_padding_vertical) * 2
                                            pickerLayoutParams.height = i.toInt()
                                            pickerLayoutParams.width = (i * targetRatio).toInt()
                                            binding.selfiePickerFrame.layoutParams = pickerLayoutParams
                                        }
                                    }
                                }
                            })
                            crossfade(true)
                        }

                    }
                }
            })
        }
        binding.selfieHorizontalPicker.adapter = SliderAdapter().apply {
            setData(data)
            setCallback(object : SliderAdapter.Callback {
                override fun onItemClicked(view: View) {
                    // Tapping an item only scrolls it to the centre. The layout manager's callback
                    // then does the selection.
                    binding.selfieHorizontalPicker.smoothScrollToPosition(binding.selfieHorizontalPicker.getChildAdapterPosition(view))
                }
            })
        }
    }

    private fun loadOverlaysToData() {
        // The list is cleared first, so calling this again replaces the list instead of adding
        // duplicates.
        data.clear()
        Log.d("EVENT-PRL-1471", "OVERLAYS: ${module.overlays}")
        val login = loginStorage.find(meetingId)
        for (overlay in module.overlays) {
            if (filterMatches(overlay, login)) {
                data.add(overlay.overlay)
            }
        }
        // When no overlay passes its filter, the fixed IMG_STATIC image is used, so data[position]
        // always has an entry.
        if (data.size == 0) data.add(IMG_STATIC)
    }

    private fun initTheme() {
        // Each colour is read from the module by index, with the given colour used as a fallback.
        binding.selfieMainView.setBackgroundColor(module.getColor(3, Color.GRAY))
        binding.selfieCarouselBackground.setBackgroundColor(module.getColor(8, Color.RED))
        binding.selfieTopBar.setBackgroundColor(module.getColor(12, Color.BLUE))
        binding.selfieBackButton.drawable.setTint(module.getColor(13, Color.WHITE))
        binding.selfieHelpText.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_TAKEPHOTO)
        binding.selfieHelpText.setTextColor(module.getColor(13, Color.WHITE))
        val frameShape = GradientDrawable()
        // mutate() gives this drawable its own state, so changing its stroke does not affect other
        // drawables that share the same constant state.
        frameShape.mutate()
        val strokeWidth = AppUtils.convertDpToPixel(2)
        frameShape.setStroke(strokeWidth, module.getColor(9, Color.BLACK))
        binding.selfiePickerFrame.background = frameShape
        binding.selfieCameraSwitchButton.background.setTint(module.getColor(17, Color.WHITE))
        binding.selfieSelectButton.background.setTint(module.getColor(17, Color.WHITE))
        setStatusBarColor(module.getColor(5, Color.LTGRAY), false)
        // The provider future must be created before setUpCamera, which adds a listener to it.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // On devices without any camera, nothing is bound, and takePicture returns early because
        // imageCapture stays uninitialised.
        if (checkCameraHardware(applicationContext)) {
            if (allPermissionGranted()) {
                setUpCamera()
            } else {
                ActivityCompat.requestPermissions(
                        this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
            }
        }
        binding.selfieCaptureButton.setOnClickListener {
            // The button is disabled while the capture starts and enabled again on the next
            // main-loop turn, which drops taps that arrive in the same frame.
            it.isEnabled = false
            takePicture()
            it.post { it.isEnabled = true }
        }
        binding.selfieCameraSwitchButton.setOnClickListener {
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.LENS_FACING_BACK
            } else {
                CameraSelector.LENS_FACING_FRONT
            }
            setUpCamera()
        }
        // GET_CONTENT hands back a URI the picking app grants access to, so no storage
        // permission is asked for.
        binding.selfieSelectButton.setOnClickListener {
            val intent = Intent()
            intent.setType("image/*")
            intent.setAction(Intent.ACTION_GET_CONTENT)
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_IMAGES_CODE)
        }
        binding.selfieBackButton.setOnClickListener {
            // super.onBackPressed is called directly, skipping any back handling this activity
            // might override.
            super.onBackPressed()
        }
        // The receiver is registered only after the config check has passed, matching the guarded
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, IntentFilter("firstItemLoaded"))
    }

    private fun setUpCamera() {
        manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The listener runs on the main thread once the provider is ready, or at once if it
        // already is. The setup runs again after each lens switch or permission grant.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun getOutputDirectory(): File {
        // The app-specific external pictures directory, which the app can write to without a
        // storage permission.
        val mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "")
        return mediaDir
    }

    private fun takePicture() {
        // The capture is skipped until bindPreview has created the use case.
        if (!::imageCapture.isInitialized) return
        val photoFile = File(
                outputDirectory,
                SimpleDateFormat(FILENAME_FORMAT, Locale.US
                ).format(System.currentTimeMillis()) + ".jpg")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {

            override fun onError(exc: ImageCaptureException) {
                Log.d("EVENT-PRL-1471", "photo file: $photoFile")
                Log.e("EVENT-PRL-1471", "Photo capture failed: ${exc.message}", exc)
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // The saved JPEG is decoded, turned upright using its EXIF orientation, cropped,
                // and then written back over the same file.
                val bitmap = BitmapFactory.decodeFile(photoFile.toString())
                val exif = ExifInterface(photoFile.toString())
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                var rotate = 0
                // Only the three pure rotations are handled. Any other orientation value, flips
                // included, leaves rotate at 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
                }
                val matrix = Matrix()
                matrix.postRotate(rotate.toFloat())
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.width,
                        bitmap.height, matrix, true)
                val imageRatio: Float = rotatedBitmap.width.toFloat() / rotatedBitmap.height
                // Center-crop the photo to the aspect ratio of the selected overlay
                var finalBitmap: Bitmap = if (targetRatio > imageRatio) {
                    val targetHeight = (rotatedBitmap.width / targetRatio).toInt()
                    Bitmap.createBitmap(rotatedBitmap, 0, (rotatedBitmap.height - targetHeight) / 2, rotatedBitmap.width, targetHeight)
                } else if (targetRatio < imageRatio) {
                    val targetWidth = (rotatedBitmap.height * targetRatio).toInt()
                    Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.width - targetWidth) / 2, 0, targetWidth, rotatedBitmap.height)
                } else {
                    // When the ratios are equal, the whole bitmap is used.
                    Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.width, rotatedBitmap.height)
                }

                try {
                    // The file is rewritten at JPEG quality 100. The preview screen is opened from
                    // inside this block, while the stream is still open.
                    FileOutputStream(photoFile).use { out ->
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        val intent = Intent(this@SelfieActivity, SelfiePreviewActivity::class.java)
                        intent.putExtra("imageUri", Uri.fromFile(photoFile).toString())
                        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                        // The overlay index lets the preview screen show the same overlay the user
                        // framed the shot with.
                        intent.putExtra("currentPositionOfSelectedOverlay", currentPositionOfSelectedOverlay)
                        startActivity(intent)
                    }
                } catch (e: IOException) {
                    // On a write failure, the stack trace is printed and the preview screen does
                    // not open.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * A new Preview and ImageCapture are created on every call, so the lens chosen in lensFacing
     * takes effect.
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val builder: Preview.Builder = Preview.Builder()
        imagePreview = builder.build()
        val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()
        val builder2: ImageCapture.Builder = ImageCapture.Builder()
        imageCapture = builder2.build()
        // Unbinding first releases the use cases of the previous lens before the new pair is bound
        // to this activity's lifecycle.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(this, cameraSelector, imagePreview, imageCapture)
        // The surface provider is attached after binding and feeds the frames into the preview
        // view.
        imagePreview.setSurfaceProvider(binding.selfiePreviewView.surfaceProvider)
    }

    private fun checkCameraHardware(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    /**
     * This returns true as soon as any listed permission is granted. With CAMERA as the only
     * entry, that means the camera permission.
     */
    private fun allPermissionGranted(): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    /**
     * This follows the same any-granted rule over the read-storage list.
     */
    private fun allPermissionGrantedRead(): Boolean {
        for (permission in REQUIRED_PERMISSIONS_READ) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                // Only the first result is checked, matching the single permission that is
                // requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpCamera()
                } else {
                    if (!isFinishing) {
                        // On the denial dialog, the positive (abort) button leaves the screen and
                        // the negative button opens this app's system settings page.
                        val listener = DialogInterface.OnClickListener { _, which ->
                            when (which) {
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    val intent = Intent()
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.setData(Uri.fromParts("package", packageName, null))
                                    startActivity(intent)
                                }
                                DialogInterface.BUTTON_POSITIVE -> super.onBackPressed()
                            }
                        }
                        val dialog = AlertDialog.Builder(this)
                                .setTitle(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_CAMERA_DENIED))
                                .setMessage(getI18Nstring(I18N.Key.GLOBAL_MESSAGE_CAMERA_DENIED))
                                .setPositiveButton(getI18Nstring(I18N.Key.GLOBAL_ABORT_CAMERA_DENIED), listener)
                                .setNegativeButton(getI18Nstring(I18N.Key.GLOBAL_SETTINGS_CAMERA_DENIED), listener)
                                .show()
                        // The button colours are set after show(), because getButton returns the
                        // buttons only once the dialog has been created.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                }
            }
            // Granting storage access opens the same image chooser as the select button. Denying
            // it shows a dialog whose abort button only dismisses it.
            REQUEST_CODE_PERMISSIONS_READ -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent()
                    intent.setType("image/*")
                    intent.setAction(Intent.ACTION_GET_CONTENT)
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_IMAGES_CODE)
                } else {
                    if (!isFinishing) {
                        val listener = DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                val intent = Intent()
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.setData(Uri.fromParts("package", packageName, null))
                                startActivity(intent)
                            }
                        }
                        val dialog = AlertDialog.Builder(this)
                                .setTitle(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_PHOTOSTORAGE_DENIED))
                                .setMessage(getI18Nstring(I18N.Key.GLOBAL_MESSAGE_PHOTOSTORAGE_DENIED))
                                .setPositiveButton(getI18Nstring(I18N.Key.GLOBAL_ABORT_PHOTOSTORAGE_DENIED), listener)
                                .setNegativeButton(getI18Nstring(I18N.Key.GLOBAL_SETTINGS_PHOTOSTORAGE_DENIED), listener)
                                .show()
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (!missingConfig) {
            // The picked image's URI is forwarded as is. Unlike the camera path, no overlay
            // position extra is sent.
            if (requestCode == OPEN_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val uri = intent.data
                    val intent1 = Intent(this, SelfiePreviewActivity::class.java)
                    intent1.putExtra("imageUri", uri.toString())
                    intent1.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    startActivity(intent1)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_CODE_PERMISSIONS_READ = 11
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        private val REQUIRED_PERMISSIONS_READ = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val OPEN_IMAGES_CODE = 1
        internal const val IMG_STATIC = "https://static.overlays.example/img/app/events/photo_overlays/overlay_portrait.png"

        /**
         * An overlay with no filter is always shown, while a filtered overlay is hidden when there
         * is no login. Each filter entry must match, and its value is a comma list where any
         * single item may match. For example, the filter club to "A,B" passes for login club B. An
         * unknown key matches nothing, so it rejects the overlay. An empty filter map passes.
         */
        internal fun filterMatches(overlay: Overlay, login: Login?): Boolean {
            if (overlay.filter == null) return true
            if (login == null) return false
            for ((key, value) in overlay.filter!!) {
                val b = value.split(',').any { oValue ->
                    when (key) {
                        "eventKey" -> oValue == login.eventKey
                        "club" -> oValue == login.club
                        "_raceStatus" -> oValue == login.raceStatus
                        else -> false
                    }
                }
                if (!b) return false
            }
            return true
        }
    }

    /**
     * On the "firstItemLoaded" broadcast, the first item is clicked if its holder exists. That
     * click scrolls it to the centre, which makes the layout manager select it.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (binding.selfieHorizontalPicker.findViewHolderForAdapterPosition(0) != null) {
                val firstVisibleHolder = binding.selfieHorizontalPicker.findViewHolderForAdapterPosition(0)
                firstVisibleHolder!!.itemView.performClick()
            }
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered only when it was registered, which is when the config was
        // present.
        if (!missingConfig) LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    override val screenName: String
        get() = "Photoshare"

    // The volume keys act as the shutter button
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var ret: Boolean
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN ->
                ret = binding.selfieCaptureButton.performClick()
            else -> ret = super.onKeyDown(keyCode, event)
        }
        return ret
    }
}
