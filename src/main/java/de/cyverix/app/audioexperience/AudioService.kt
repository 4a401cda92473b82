/*
 * Runs an Android service that plays one local audio file, whose path comes in the "path_to_file"
 * intent extra, through a single MediaPlayer field. On bind, it creates a player for the file and
 * hands it to playAudio, which resets and reloads it, ducks other media, prepares synchronously
 * and starts. A start command instead releases any earlier player and starts a fresh one directly.
 * A bound activity reaches setVolume and stopAudio through LocalBinder. The isInitialized flag is
 * set only after a successful prepare, and setVolume is ignored while it is false.
 */
package de.cyverix.app.audioexperience

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log
import de.cyverix.app.common.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.apache.commons.lang3.StringUtils
import java.io.File
import java.io.IOException

class AudioService : Service() {
    private val PACKAGE_NAME = "de.cyverix.app.audioexperience.audioservice"
    private val binder = LocalBinder()
    private lateinit var mediaPlayer: MediaPlayer

    private var filepath: String? = null

    // Boolean flag which indicates if the MediaPlayer object has been already initialized
    // or not
    var isInitialized: Boolean = false

    // Binder used for exposing the interface to the activity. It basically
    // allows activity to access and interact with AudioService class
    inner class LocalBinder : Binder() {
        /**
         * Returns the enclosing service instance, so a client in the same process calls its
         * methods directly.
         */
        val service: AudioService
            get() = this@AudioService
    }

    override fun onBind(intent: Intent?): IBinder? {
        filepath = intent?.getStringExtra("path_to_file")

        FirebaseCrashlytics.getInstance().log("(onBind) Starting audio with filepath: $filepath")

        Log.d("MIKA-PRL-1471", "(onBind) MediaPlayer for file: $filepath")
        // isNotBlank is false for null as well as blank text, so the later !! cannot throw here.
        if (StringUtils.isNotBlank(filepath)) {
            if (::mediaPlayer.isInitialized) {
                FirebaseCrashlytics.getInstance().log("Creating Media player. Currently: $mediaPlayer")
            } else {
                FirebaseCrashlytics.getInstance().log("Creating Media player. Currently: not initialized")
            }

            val file = File(filepath!!)
            if (file.exists()) {
                // create returns null when the file cannot be opened as audio; binding then still
                // succeeds, but nothing plays.
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file)) ?: return binder
                mediaPlayer.setLooping(false)
                // playAudio resets this freshly created player and loads the same path again
                // through setDataSource.
                playAudio(filepath!!)
            }
        }

        return binder
    }



    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        filepath = intent?.getStringExtra("path_to_file")

        Log.d("MIKA-PRL-1471", "(onStartCommand) MediaPlayer for file: $filepath")
        if (StringUtils.isNotBlank(filepath)) {

            val file = File(filepath!!)
            if (file.exists()) {
                // The earlier player is released before the field is replaced, so its native
                // resources are freed.
                if (::mediaPlayer.isInitialized) mediaPlayer.release()
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file)) ?: return super.onStartCommand(intent, flags, startId)
                mediaPlayer.setLooping(false)
                // Only a player just loaded with the file is started.
                mediaPlayer.start()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Starts the audio associated with given @filepath
     * @param filepath Path of the audio file to be started
     */
     fun playAudio(filepath: String) {
        FirebaseCrashlytics.getInstance().log("(playAudio) Playing file: $filepath")

        Log.d("MIKA-PRL-1471", "(playAudio) MediaPlayer for file: $filepath")
        val file = File(filepath)
        if (file.exists()) {
            FirebaseCrashlytics.getInstance().log("Media player: resetting")
            // reset returns the player to the idle state, the only state in which setDataSource is
            // accepted.
            mediaPlayer.reset()
            isInitialized = false

            FirebaseCrashlytics.getInstance().log("Media player: setting data source")
            try {
                mediaPlayer.setDataSource(filepath)

                val context = applicationContext
                // Other media is ducked before playback, and the completion listener lifts the
                // ducking when the track ends.
                AppUtils.duckAudioMedia(context)
                mediaPlayer.setOnCompletionListener { AppUtils.unduckAudioMedia(context) }

                FirebaseCrashlytics.getInstance().log("Media player: preparing")
                mediaPlayer.prepare()
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                AppUtils.unduckAudioMedia(applicationContext)
                return
            }

            isInitialized = true

            FirebaseCrashlytics.getInstance().log("Media player: starting")
            mediaPlayer.start()
        }
    }

    /**
     * Sets the volume of the MediaPlayer
     * @param volume New volume
     */
    fun setVolume(volume: Float) {
        // The same volume is applied to the left and right channels, only after a successful
        // prepare.
        if (isInitialized) {
            mediaPlayer.setVolume(volume, volume)
        }
    }

    fun stopAudio() {
        // Releasing the player and clearing the flag turns later setVolume calls into no-ops.
        if (::mediaPlayer.isInitialized) this.mediaPlayer.release()
        AppUtils.unduckAudioMedia(applicationContext)
        this.isInitialized = false
    }
}
