/*
 * Takes the photo URI and the overlay index from the intent, builds the overlay list with the same
 * filter as SelfieActivity, and feeds it to a horizontal picker whose selection loads the overlay
 * and reshapes the frame. The fields data, currentPositionOfSelectedOverlay and flipped are shared
 * between the picker callbacks, the flip button and confirm. loadOverlaysToData has to run before
 * subscribeUi, because the adapter and the selection callback both index into data. confirm reads
 * the current overlay straight from its ImageView, so it composes whatever the picker is showing
 * at that moment.
 */
package de.cyverix.app.selfie

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap

import coil.load

import com.google.android.material.button.MaterialButton

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.util.ScreenUtils
import de.cyverix.app.databinding.ActivitySelfiePreviewBinding

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows the photo of the "imageUri" extra under the chosen overlay. Confirm writes photo and
 * overlay as one JPEG into the app's external Pictures directory and hands it to
 * SelfieShareActivity as a FileProvider URI.
 */
class SelfiePreviewActivity : MeetingBaseActivity() {
    /**
     * Overlay image URLs in the same order as on the camera screen, so that
     * "currentPositionOfSelectedOverlay" picks the same overlay here.
     */
    private val data = ArrayList<String>()
    private lateinit var binding: ActivitySelfiePreviewBinding
    private lateinit var module: SelfieModule
    private lateinit var imageUri: Uri
    /**
     * Index into data. It starts from the intent extra, is used once for the picker's first
     * scroll, and is then updated by each selection.
     */
    private var currentPositionOfSelectedOverlay: Int = 0
    /**
     * Mirrors the photo (not the overlay) horizontally, in the preview and in the written image.
     */
    private var flipped = false

    override val screenName: String
        get() = "Photoshare"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This returns before any lateinit field is set, so nothing else in this class may run
        // when the config is missing.
        if (missingConfig) return
        binding = ActivitySelfiePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast throws unless the meeting config holds a SelfieModule under moduleName.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule
        imageUri = Uri.parse(intent.getStringExtra("imageUri"))
        currentPositionOfSelectedOverlay = intent.getIntExtra("currentPositionOfSelectedOverlay", 0)

        initTheme()
        // The overlay list must be filled first, because subscribeUi hands data to the adapter and
        // the selection callback reads data[position].
        loadOverlaysToData()
        binding.previewImageView.load(imageUri)
        subscribeUi()
    }

    private fun initTheme() {
        binding.previewMainView.setBackgroundColor(module.getColor(3, Color.GRAY))
        binding.previewCarouselBackground.setBackgroundColor(module.getColor(8, Color.RED))
        binding.previewTopBar.setBackgroundColor(module.getColor(12, Color.BLUE))
        binding.previewBackButton.drawable.setTint(module.getColor(13, Color.WHITE))
        binding.previewHelpText.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_TAKEPHOTO)
        binding.previewHelpText.setTextColor(module.getColor(13, Color.WHITE))
        val frameShape = GradientDrawable()
        frameShape.mutate()
        frameShape.setStroke(AppUtils.convertDpToPixel(2), module.getColor(9, Color.BLACK))
        binding.previewPickerFrame.background = frameShape
        // Both buttons show an icon only: mirror the photo, and confirm it
        listOf(binding.previewFlipButton to R.drawable.ic_baseline_switch_camera_24,
                binding.previewConfirmButton to R.drawable.ic_check_black_24dp).forEach { (button, icon) ->
            button.setIconResource(icon)
            button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            button.iconPadding = 0
            button.iconTint = ColorStateList.valueOf(module.getColor(25, Color.BLACK))
            button.setBackgroundColor(module.getColor(23, Color.WHITE))
        }
        setStatusBarColor(module.getColor(5, Color.LTGRAY), false)
    }

    private fun subscribeUi() {
        // Half the screen width as side padding, minus 20 dp, lets the first and last overlays
        // scroll to the middle of the picker.
        val padding = ScreenUtils.getScreenWidth(this) / 2 - ScreenUtils.dpToPx(this, 20)
        binding.previewHorizontalPicker.setPadding(padding, 0, padding, 0)
        binding.previewHorizontalPicker.layoutManager = SliderLayoutManager(this).apply {
            setCallback(object : SliderLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    // Negative positions are skipped because they match no entry in data.
                    if (position >= 0) {
                        currentPositionOfSelectedOverlay = position
                        binding.previewOverlayImageView.load(data[position]) {
                            // confirm draws this bitmap into a software canvas
                            allowHardware(false)
                            // The frame ratio can only be set once the drawable, and with it its
                            // intrinsic size, is present.
                            listener(onSuccess = { _, _ -> adjustFrameToOverlay() })
                        }
                    }
                }
            })
            // The overlay chosen on the camera screen is the one in the middle at first
            scrollToPosition(currentPositionOfSelectedOverlay)
        }
        binding.previewHorizontalPicker.adapter = SliderAdapter().apply {
            setData(data)
            setCallback(object : SliderAdapter.Callback {
                override fun onItemClicked(view: View) {
                    binding.previewHorizontalPicker.smoothScrollToPosition(binding.previewHorizontalPicker.getChildAdapterPosition(view))
                }
            })
        }
        binding.previewFlipButton.setOnClickListener {
            flipped = !flipped
            binding.previewImageView.scaleX = if (flipped) -1f else 1f
        }
        binding.previewConfirmButton.setOnClickListener {
            it.isEnabled = false
            confirm()
            it.isEnabled = true
        }
        binding.previewBackButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Gives the photo frame the overlay's aspect ratio, so the overlay is shown undistorted.
     */
    private fun adjustFrameToOverlay() {
        val drawable = binding.previewOverlayImageView.drawable ?: return
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return
        val params = binding.previewFrameLayout.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "${drawable.intrinsicWidth}:${drawable.intrinsicHeight}"
        binding.previewFrameLayout.layoutParams = params
    }

    private fun loadOverlaysToData() {
        data.clear()
        val login = loginStorage.find(meetingId)
        for (overlay in module.overlays) {
            if (SelfieActivity.filterMatches(overlay, login)) {
                data.add(overlay.overlay)
            }
        }
        // With no matching overlay, the static image keeps the picker from being empty, so
        // position 0 is always valid.
        if (data.size == 0) data.add(SelfieActivity.IMG_STATIC)
    }

    private fun confirm() {
        // The photo is decoded at full size, and the result bitmap keeps that resolution.
        val photo = contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
        if (photo == null) {
            Log.e("EVENT-PRL-1471", "SelfiePreviewActivity: Could not read $imageUri")
            return
        }
        val overlay = binding.previewOverlayImageView.drawable
        // Center-crop the photo to the overlay's aspect ratio, as the preview frame shows it
        val targetRatio = if (overlay != null && overlay.intrinsicWidth > 0 && overlay.intrinsicHeight > 0) {
            overlay.intrinsicWidth.toFloat() / overlay.intrinsicHeight
        } else {
            // Without a usable overlay, the photo's own ratio is the target, so the crop below
            // keeps the whole photo.
            photo.width.toFloat() / photo.height
        }
        val imageRatio = photo.width.toFloat() / photo.height
        // The side that is too long is trimmed equally from both ends. For example, a 3000x4000
        // photo (0.75) with a square overlay (1.0) gives targetHeight 3000 and rows 500 to 3500. A
        // 4000x3000 photo (1.33) with a 1080x1920 overlay (0.5625) gives targetWidth 1687 and
        // columns 1156 to 2843.
        val source = if (targetRatio > imageRatio) {
            val targetHeight = (photo.width / targetRatio).toInt()
            Rect(0, (photo.height - targetHeight) / 2, photo.width, (photo.height + targetHeight) / 2)
        } else {
            val targetWidth = (photo.height * targetRatio).toInt()
            Rect((photo.width - targetWidth) / 2, 0, (photo.width + targetWidth) / 2, photo.height)
        }
        // The output has the size of the crop, and the overlay is stretched to it. Since both have
        // the same ratio, the overlay is not distorted.
        val result = Bitmap.createBitmap(source.width(), source.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val target = Rect(0, 0, result.width, result.height)
        // save/restore limits the mirroring to the photo, so the overlay is drawn unmirrored on
        // top.
        canvas.save()
        // Scaling by -1 around the vertical centre line maps x to width − x, which matches the
        // preview's scaleX = -1.
        if (flipped) canvas.scale(-1f, 1f, result.width / 2f, result.height / 2f)
        canvas.drawBitmap(photo, source, target, null)
        canvas.restore()
        if (overlay != null) {
            canvas.drawBitmap(overlay.toBitmap(), null, target, null)
        }

        // The name carries a millisecond timestamp, so files from separate confirms get distinct
        // names.
        val photoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis()) + ".jpg")
        try {
            FileOutputStream(photoFile).use { out ->
                result.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        } catch (e: IOException) {
            Log.e("EVENT-PRL-1471", "SelfiePreviewActivity: Could not write $photoFile", e)
            // When the write fails, no share screen is started.
            return
        }
        // Other apps read the image through this URI; its last segment is the file name
        val contentUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        val intent = Intent(this, SelfieShareActivity::class.java)
        intent.putExtra("imageUri", contentUri.toString())
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        startActivity(intent)
    }

    companion object {
        /**
         * Formatted with Locale.US so the digits in the file name do not depend on the device
         * locale.
         */
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
    }
}
