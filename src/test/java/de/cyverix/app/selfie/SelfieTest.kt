/*
 * Walks the photosharing flow from Home. selfieScreen logs a runner into hh2027 and taps the tile.
 * captureAndConfirm takes a picture and confirms the preview. The tests then either consent and
 * check the upload, or skip consent and check that nothing was queued. Before each test, device()
 * gives Robolectric a camera feature and the CAMERA permission. Uploaded objects are read back as
 * plain files under the app's files directory, in one folder per bucket. WorkManager work infos,
 * tagged with the upload worker's class name, show whether an upload job ran and how it ended.
 */
package de.cyverix.app.selfie

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 14: Home's photosharing tile → camera with overlay → preview → share screen → upload to the S3 stand-in. */
@RunWith(RobolectricTestRunner::class)
class SelfieTest {
    @Before
    fun device() {
        // Runs before each test so the selfie screen finds a camera and a granted permission. The
        // no-camera test turns the feature off again afterwards.
        shadowOf(AppRun.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = Singletons.reset()

    /** Home with hh2027 and [eventKey]'s runner logged in, then a tap on the photosharing tile. */
    private fun selfieScreen(eventKey: String, participantId: String): SelfieActivity {
        Realm.getDefaultInstance().use {
            SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027")
            // Deletes any earlier login for the meeting first, so only the one for the given event
            // and runner remains.
            LoginStorageRealmImpl(it).delete("hh2027")
            LoginStorageRealmImpl(it).store(Login().apply { meetingId = "hh2027"; this.eventKey = eventKey; this.participantId = participantId })
        }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        AppRun.tapTile(home, "photosharing")
        return AppRun.settle(home, quietMs = 1000) as SelfieActivity
    }

    /**
     * The bucket's folder. Each object key becomes a relative path below it.
     */
    private fun bucket() = File(AppRun.app.filesDir, "s3/mtapp-selfies-hh2027")

    /** Capture with the first overlay, confirm the preview; returns the share screen and the JPEG it shows. */
    private fun captureAndConfirm(): Pair<SelfieShareActivity, File> {
        val selfie = selfieScreen("marathon", "hh-1005")
        // Waits until targetRatio is no longer 1f before capturing, so the capture uses the
        // overlay's ratio that the first test checks.
        assertTrue(AppRun.waitFor { selfie.targetRatio != 1f })
        selfie.findViewById<android.view.View>(R.id.selfieCaptureButton).performClick()
        val preview = AppRun.settle(selfie) as SelfiePreviewActivity
        assertTrue(AppRun.waitFor { preview.findViewById<android.widget.ImageView>(R.id.previewOverlayImageView).drawable != null })
        preview.findViewById<android.view.View>(R.id.previewConfirmButton).performClick()
        val share = AppRun.settle(preview) as SelfieShareActivity
        // The share screen gets the image as a URI string. Only its last path segment is used to
        // find the file in the app's pictures folder.
        val uri = Uri.parse(share.intent.getStringExtra("imageUri"))
        return share to File(AppRun.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)
    }

    @Test
    fun captureWithAnOverlayEndsInAJpegOfTheOverlaysRatioThatConsentUploadsToTheBucket() {
        val (share, jpeg) = captureAndConfirm()
        assertTrue(jpeg.name, jpeg.name.endsWith(".jpg"))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // built.
        BitmapFactory.decodeFile(jpeg.path, bounds)
        assertTrue(jpeg.readBytes().take(3) == listOf(0xFF, 0xD8, 0xFF).map { it.toByte() }) // JPEG's SOI marker
        assertEquals(90f / 160f, bounds.outWidth.toFloat() / bounds.outHeight, 0.01f) // overlay_city.png is 90x160

        share.findViewById<android.widget.CompoundButton>(R.id.shareToggleButton).isChecked = true
        // Idles the looper so the toggle's change is handled before Done is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        share.findViewById<android.view.View>(R.id.shareDoneButton).performClick()
        assertTrue(AppRun.waitFor { bucket().walk().any { it.isFile } })
        // the upload succeeds only once the ETag that the S3 stand-in answers matches the MD5 of the bytes sent
        val uploads = { androidx.work.WorkManager.getInstance(AppRun.app).getWorkInfosByTag(SelfieUploadWorker::class.java.name).get() }
        // single also proves that exactly one upload job was enqueued.
        assertTrue(AppRun.waitFor { uploads().single().state == androidx.work.WorkInfo.State.SUCCEEDED })
        val stored = bucket().walk().filter { it.isFile }.toList()
        assertEquals(1, stored.size)
        val key = stored[0].relativeTo(bucket()).path
        // The key is made of the package, the meeting and the participant, then an 8-digit and a
        // 6-digit time stamp. It ends in .jpeg, while the local file ends in .jpg.
        assertTrue(key, Regex("de\\.cyverix\\.app/hh2027/hh-1005-\\d{8}-\\d{6}\\.jpeg").matches(key))
        assertTrue(stored[0].readBytes().contentEquals(jpeg.readBytes()))
        assertTrue(AppRun.settle(share, quietMs = 1000) is HomeActivity)
    }

    @Test
    fun withoutConsentDoneUploadsNothing() {
        val (share, _) = captureAndConfirm()
        share.findViewById<android.view.View>(R.id.shareDoneButton).performClick()
        assertTrue(AppRun.settle(share, quietMs = 1000) is HomeActivity)
        assertTrue(androidx.work.WorkManager.getInstance(AppRun.app).getWorkInfosByTag(SelfieUploadWorker::class.java.name).get().isEmpty())
        assertTrue(bucket().walk().none { it.isFile })
    }

    @Test
    fun theOverlayFilteredByEventShowsOnlyForThatEventsLogin() {
        // Counts the overlays offered in the horizontal picker.
        fun overlays(selfie: SelfieActivity) = selfie.findViewById<RecyclerView>(R.id.selfieHorizontalPicker).adapter!!.itemCount
        assertEquals(2, overlays(selfieScreen("marathon", "hh-1005")))
        // Reset between the two logins, because selfieScreen starts the app again.
        Singletons.reset()
        // The relay login is offered one overlay fewer than the marathon login.
        assertEquals(1, overlays(selfieScreen("relay", "hh-5002")))
    }

    @Test
    fun onADeviceWithoutACameraTheCaptureButtonLeavesTheSelfieScreenOpen() {
        // no camera: the screen neither asks for the permission nor sets the camera up
        shadowOf(AppRun.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        val selfie = selfieScreen("marathon", "hh-1005")
        selfie.findViewById<android.view.View>(R.id.selfieCaptureButton).performClick()
        // The same activity instance is still on top and has not started finishing.
        assertTrue(AppRun.settle(selfie, quietMs = 1000) === selfie)
        assertTrue(!selfie.isFinishing)
    }
}
