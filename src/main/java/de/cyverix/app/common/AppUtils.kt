package de.cyverix.app.common

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Debug
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import de.cyverix.app.common.dom.Assets
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage
import de.cyverix.app.common.widget.RaceTimeTextView
import de.cyverix.app.push.MessageTypeEnum
import org.joda.time.DateTime
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * App-wide helpers: colours and sizes, images, fonts, texts, times and units, notifications and
 * the tracking-running flag. Java calls every function statically.
 */
object AppUtils {
    private const val TAG = "APP-PRL-1471"

    private const val PREF_TRACKING_RUNNING = "trackingRunning"

    // Channel of the push notifications (MikaFirebaseMessagingService)
    private const val PUSH_CHANNEL_ID = "de.cyverix.mtapp.push"

    /**
     * Screen density (pixels per dp).
     */
    @JvmField
    val DENSITY: Float = Resources.getSystem().displayMetrics.density

    @JvmField
    val LINE_SEPARATOR: String = System.lineSeparator()

    // Application context, set at app start by setDefaultFonts; it backs the tracking-running flag.
    private var appContext: Context? = null

    // The app fonts, set by setDefaultFonts
    private var defaultFont: Typeface? = null
    private var serifFont: Typeface? = null
    private var sansSerifFont: Typeface? = null
    private var boldFont: Typeface? = null

    // ---------------------------------------------------------------- sizes

    @JvmStatic
    fun convertDpToPixel(dp: Int): Int = (dp * DENSITY).roundToInt()

    @JvmStatic
    fun convertDpToPixel(dp: Float): Float = dp * DENSITY

    // ---------------------------------------------------------------- colours

    /**
     * Parses a hex colour without "#" as RGB or RGBA (alpha last, as in CSS): "FF0000" and
     * "FF0000CC" are red, the second with alpha CC. The short forms "F00" and "F00C" work too.
     * Anything else gives defaultValue.
     */
    @JvmStatic
    fun convertToAndroidColor(color: String?, defaultValue: Int): Int {
        val hex = color?.trim() ?: return defaultValue
        val full = when (hex.length) {
            3, 4 -> hex.map { "$it$it" }.joinToString("")
            6, 8 -> hex
            else -> return defaultValue
        }
        val value = full.toLongOrNull(16) ?: return defaultValue
        return if (full.length == 6) {
            (0xFF000000L or value).toInt()
        } else {
            val rgb = value ushr 8
            val alpha = value and 0xFF
            ((alpha shl 24) or rgb).toInt()
        }
    }

    /**
     * Parses a CSS hex colour ("#RGB", "#RGBA", "#RRGGBB" or "#RRGGBBAA"); see convertToAndroidColor.
     */
    @JvmStatic
    fun convertCSSToAndroidColor(cssColor: String?, defaultValue: Int): Int {
        return convertToAndroidColor(cssColor?.trim()?.removePrefix("#"), defaultValue)
    }

    /**
     * The colour at colorIndex of a config colours list (hex RGB or RGBA, "#" optional), or
     * defaultValue when the list is null, too short or the entry cannot be parsed.
     */
    @JvmStatic
    fun extractColor(colors: List<String>?, colorIndex: Int, defaultValue: Int): Int {
        val color = colors?.getOrNull(colorIndex) ?: return defaultValue
        return convertCSSToAndroidColor(color, defaultValue)
    }

    /**
     * Background of an event label: a rounded rectangle; corner radius and border width in dp, null
     * meaning none.
     */
    @JvmStatic
    fun getEventLabelBackground(backgroundColor: Int, cornerRadius: Int?, borderColor: Int, borderWidth: Int?): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(backgroundColor)
        drawable.cornerRadius = convertDpToPixel((cornerRadius ?: 0).toFloat())
        if (borderWidth != null && borderWidth > 0) {
            drawable.setStroke(convertDpToPixel(borderWidth), borderColor)
        }
        return drawable
    }

    /**
     * Background of a small text label (tag): a rectangle with slightly rounded corners.
     */
    @JvmStatic
    fun getLabelBackground(backgroundColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(backgroundColor)
        drawable.cornerRadius = convertDpToPixel(4f)
        return drawable
    }

    /**
     * A filled circle with a 1 dp border.
     */
    @JvmStatic
    fun getRoundBackground(backgroundColor: Int, borderColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(backgroundColor)
        drawable.setStroke(convertDpToPixel(1), borderColor)
        return drawable
    }

    /**
     * Tints the overflow ("three dots") icon of every toolbar of the activity.
     */
    @JvmStatic
    fun setOverflowButtonColor(activity: Activity, color: Int) {
        fun tint(view: View) {
            if (view is Toolbar) {
                view.overflowIcon?.setTint(color)
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) tint(view.getChildAt(i))
            }
        }
        tint(activity.window.decorView)
    }

    // ---------------------------------------------------------------- images

    /**
     * The URL of an image named in the config or by the API. Names whose last path segment has no
     * file extension (callers strip it from icon URLs) get ".png"; other URLs stay as they are.
     * Null or blank gives "".
     */
    @JvmStatic
    fun getImageUrl(imageName: String?): String {
        if (imageName.isNullOrBlank()) return ""
        val fileName = imageName.substringBefore('?').substringAfterLast('/')
        return if (fileName.contains('.')) imageName else "$imageName.png"
    }

    /**
     * Loads every image of the assets into Picasso's cache, so the screens show them at once.
     */
    @JvmStatic
    fun fetchAssets(context: Context, assets: Assets?) {
        if (assets == null) return
        val picasso = Picasso.with(context)
        for (field in Assets::class.java.declaredFields) {
            if (field.type != String::class.java) continue
            field.isAccessible = true
            val url = getImageUrl(field.get(assets) as String?)
            if (url.isNotEmpty()) {
                picasso.load(url).fetch()
            }
        }
    }

    /**
     * The bitmap of a drawable; other drawables than bitmaps are drawn at their intrinsic size
     * (1x1 px when they have none).
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A spinning progress indicator to show while an image loads.
     */
    @JvmStatic
    fun getProgressBarIndeterminate(context: Context): Drawable {
        val drawable = CircularProgressDrawable(context)
        drawable.strokeWidth = convertDpToPixel(4f)
        drawable.centerRadius = convertDpToPixel(24f)
        drawable.start()
        return drawable
    }

    // ---------------------------------------------------------------- fonts

    /**
     * Sets the app fonts, each named by a static field of Typeface ("DEFAULT", "SERIF",
     * "SANS_SERIF", "DEFAULT_BOLD", ...), which the Mika views then use. Called once at app start;
     * it also keeps the application context.
     */
    @JvmStatic
    fun setDefaultFonts(context: Context, defaultFontName: String, serifFontName: String,
                        sansSerifFontName: String, boldFontName: String) {
        appContext = context.applicationContext
        defaultFont = typefaceByName(defaultFontName)
        serifFont = typefaceByName(serifFontName)
        sansSerifFont = typefaceByName(sansSerifFontName)
        boldFont = typefaceByName(boldFontName)
    }

    private fun typefaceByName(name: String): Typeface? {
        return try {
            Typeface::class.java.getField(name).get(null) as Typeface?
        } catch (e: ReflectiveOperationException) {
            Log.w(TAG, "Unknown font '$name'")
            null
        }
    }

    /**
     * Gives the text view the app font that matches its current one: bold, serif, sans serif or
     * the default. Without app fonts (setDefaultFonts not called) the font stays.
     */
    @JvmStatic
    fun initTextViewFont(context: Context, textView: TextView) {
        val current = textView.typeface
        val font = when {
            current != null && current.isBold -> boldFont
            current == Typeface.SERIF -> serifFont
            current == Typeface.SANS_SERIF -> sansSerifFont
            else -> defaultFont
        } ?: return
        textView.setTypeface(font, current?.style ?: Typeface.NORMAL)
    }

    @JvmStatic
    fun initEditTextFont(context: Context, editText: EditText) {
        initTextViewFont(context, editText)
    }

    // ---------------------------------------------------------------- texts

    /**
     * String.format with the given arguments (placeholders "%s", "%d", ...). A null format gives "",
     * and a format without arguments is returned unchanged.
     */
    @JvmStatic
    fun formatString(format: String?, vararg args: Any?): String {
        if (format == null) return ""
        if (args.isEmpty()) return format
        return String.format(format, *args)
    }

    /**
     * The value of the field named key of data, as text. A null key, data or value, or no such
     * field, gives defaultValue.
     */
    @JvmStatic
    fun extractValueByReflection(key: String?, data: Any?, defaultValue: String): String {
        if (key.isNullOrBlank() || data == null) return defaultValue
        var cls: Class<*>? = data.javaClass
        while (cls != null) {
            try {
                val field = cls.getDeclaredField(key)
                field.isAccessible = true
                return field.get(data)?.toString() ?: defaultValue
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            } catch (e: IllegalAccessException) {
                return defaultValue
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun showSnackbar(view: View, text: String?) {
        Snackbar.make(view, text ?: "", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows title and content in a popup below the view; a tap outside closes it.
     */
    @JvmStatic
    fun showTooltip(view: View, content: String?, title: String?) {
        val context = view.context
        val padding = convertDpToPixel(12)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.background = getLabelBackground(Color.WHITE)
        if (!title.isNullOrBlank()) {
            val titleView = TextView(context)
            titleView.text = title
            titleView.setTextColor(Color.BLACK)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            layout.addView(titleView)
        }
        if (!content.isNullOrBlank()) {
            val contentView = TextView(context)
            contentView.text = content
            contentView.setTextColor(Color.DKGRAY)
            layout.addView(contentView)
        }
        val popup = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.elevation = convertDpToPixel(4f)
        popup.showAsDropDown(view, 0, 0, Gravity.START)
    }

    /**
     * Sizes as binary units with one decimal: 1536 gives "1.5 KiB", 999 gives "999 B".
     */
    @JvmStatic
    fun humanReadableByteCountBin(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = -1
        while (value >= 1024 && unit < 5) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %ciB", value, "KMGTPE"[unit])
    }

    // ---------------------------------------------------------------- times and units

    /**
     * Seconds as "MM:SS", or "H:MM:SS" from one hour on: 330 gives "05:30", 3725 "1:02:05".
     */
    @JvmStatic
    fun convertSecondsToTimeString(seconds: Long): String {
        val sign = if (seconds < 0) "-" else ""
        val s = abs(seconds)
        val hours = s / 3600
        val minutes = (s % 3600) / 60
        val secs = s % 60
        return if (hours > 0) {
            String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, secs)
        } else {
            String.format(Locale.US, "%s%02d:%02d", sign, minutes, secs)
        }
    }

    /**
     * Seconds from the ISO-8601 start time until now; 0 without a start time.
     */
    @JvmStatic
    fun calcCurrentRaceTimeInSeconds(startDateTime: String?): Long {
        if (startDateTime.isNullOrBlank()) return 0
        return (DateTime.now().millis - DateTime(startDateTime).millis) / 1000
    }

    /**
     * The most recent of the ISO-8601 date times, as given; blank entries are skipped, and none
     * gives null.
     */
    @JvmStatic
    fun getYoungestDateTime(dateTimes: List<String?>): String? {
        return dateTimes.filter { !it.isNullOrBlank() }.maxByOrNull { DateTime(it).millis }
    }

    @JvmStatic
    fun convertKmToMeters(km: Double?): Int? {
        return km?.let { (it * 1000).roundToInt() }
    }

    /**
     * Metres per hour as km/h with two decimals ("10.50"); null or zero gives "-".
     */
    @JvmStatic
    fun calculateEstimatedMeters(estimatedMetersH: Double?): String {
        if (estimatedMetersH == null || estimatedMetersH == 0.0) return "-"
        return String.format(Locale.US, "%.2f", estimatedMetersH / 1000.0)
    }

    /**
     * Metres per hour as mph with two decimals ("10.00" for 16093.44); null or zero gives "-".
     */
    @JvmStatic
    fun calculateEstimatedMiles(estimatedMetersH: Double?): String {
        if (estimatedMetersH == null || estimatedMetersH == 0.0) return "-"
        return String.format(Locale.US, "%.2f", estimatedMetersH / 1000.0 / 1.609344)
    }

    /**
     * The length of the participant's race: the km of its farthest split, or null without splits.
     */
    @JvmStatic
    fun calculateTrackLengthKM(splitResult: SplitResult?): Double? {
        return splitResult?.splits?.mapNotNull { it.km }?.maxOrNull()
    }

    // ---------------------------------------------------------------- race time and tracking

    /**
     * Shows the race time of the data in the clock: the finish time when finished ("F"), a running
     * clock from the start time while racing ("A"), else a stopped clock at zero. For the own race
     * (isOwnRace) of an event whose race time follows the app's start/stop (startStopRaceTime), a
     * clock started by the running tracking is left alone.
     */
    @JvmStatic
    fun initRaceTime(splitResultData: SplitResultData, raceTimeTextView: RaceTimeTextView, isOwnRace: Boolean,
                     activity: Activity, startStopRaceTime: Boolean) {
        activity.runOnUiThread {
            if (isOwnRace && startStopRaceTime && isTrackingRunning(activity)) {
                return@runOnUiThread
            }
            when (splitResultData.status) {
                "F" -> {
                    raceTimeTextView.stopCounter()
                    raceTimeTextView.text = splitResultData.finishTimeNet
                        ?: splitResultData.lastTimedSplit?.timeStr ?: ""
                }
                "A" -> {
                    val startDateTime = splitResultData.startDateTime
                    if (startDateTime.isNullOrBlank()) {
                        raceTimeTextView.stopCounter()
                        raceTimeTextView.time = 0
                    } else {
                        raceTimeTextView.time = calcCurrentRaceTimeInSeconds(startDateTime)
                        raceTimeTextView.setIsCountUp(true)
                        raceTimeTextView.startCounter()
                    }
                }
                else -> {
                    raceTimeTextView.stopCounter()
                    raceTimeTextView.time = 0
                }
            }
        }
    }

    /**
     * Whether tracking may start now: not before the tracking begin (the module's start condition,
     * else the scheduled race start) and not after the tracking end (likewise). Missing times do
     * not restrict.
     */
    @JvmStatic
    fun isTrackingAllowed(module: TrackingModule?, raceScheduledStartDateTime: DateTime?,
                          raceScheduledEndDateTime: DateTime?): Boolean {
        val now = DateTime.now()
        val begin = module?.startConditions?.trackingBegin?.let { DateTime(it) } ?: raceScheduledStartDateTime
        val end = module?.startConditions?.trackingEnd?.let { DateTime(it) } ?: raceScheduledEndDateTime
        if (begin != null && now.isBefore(begin)) return false
        if (end != null && now.isAfter(end)) return false
        return true
    }

    /**
     * Stores whether GPS tracking runs, so it survives a restart of the tracking screen.
     */
    @JvmStatic
    fun setTrackingRunning(running: Boolean) {
        trackingPreferences(requireAppContext()).edit().putBoolean(PREF_TRACKING_RUNNING, running).apply()
    }

    @JvmStatic
    fun getTrackingRunning(): Boolean = isTrackingRunning(requireAppContext())

    private fun isTrackingRunning(context: Context): Boolean =
        trackingPreferences(context).getBoolean(PREF_TRACKING_RUNNING, false)

    private fun trackingPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    private fun requireAppContext(): Context =
        appContext ?: throw IllegalStateException("AppUtils.setDefaultFonts must run at app start")

    // ---------------------------------------------------------------- sharing

    /**
     * The hash that lets a shared link show a participant whose race is not public: the SHA-256
     * of "meetingId:personId" as lowercase hex.
     */
    @JvmStatic
    fun getSharingHash(meetingId: String, personId: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("$meetingId:$personId".toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }

    /**
     * The public link to a participant of a meeting: "<baseUrl>x/share/<meetingId>/<personId>",
     * with "?hash=<hash>" for a non-empty hash. baseUrl ends with "/".
     */
    @JvmStatic
    fun getSharingLink(baseUrl: String, meetingId: String, personId: String, hash: String?): String {
        val link = "${baseUrl}x/share/$meetingId/$personId"
        return if (hash.isNullOrEmpty()) link else "$link?hash=$hash"
    }

    // ---------------------------------------------------------------- notifications and audio

    /**
     * Whether the app may post notifications on the channel: notifications are on for the app and
     * the channel is not blocked (a channel not created yet counts as allowed).
     */
    @JvmStatic
    fun areAppNotificationsEnabled(context: Context, channelId: String): Boolean {
        val managerCompat = NotificationManagerCompat.from(context)
        if (!managerCompat.areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = managerCompat.getNotificationChannel(channelId)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) return false
        }
        return true
    }

    /**
     * How many of the meeting's push rows are switched on, and how many there are: the favorites
     * row (when favorites push is enabled for the meeting) and one per stored news topic. Null when
     * app notifications are off.
     */
    @JvmStatic
    fun getPushUsage(meetingId: String, context: Context, meetingStorage: MeetingStorage,
                     pushNotificationConfigStorage: PushNotificationConfigStorage): Pair<Int, Int>? {
        if (!areAppNotificationsEnabled(context, PUSH_CHANNEL_ID)) return null
        var used = 0
        var all = 0
        if (meetingStorage.isPushNotificationsFavoritesEnabled) {
            all++
            if (meetingStorage.isPushNotificationsFavoritesInUse == true) used++
        }
        val newsConfigs = pushNotificationConfigStorage.findByMeetingIdAndType(meetingId, MessageTypeEnum.news)
        if (newsConfigs != null) {
            all += newsConfigs.size
            used += newsConfigs.count { it.hasEnabledState() }
        }
        return Pair(used, all)
    }

    /** The focus request of the last duck, which [unduckAudioMedia] gives back. */
    private var duckFocusRequest: AudioFocusRequest? = null

    /**
     * Asks other apps to lower their volume (duck) while the app plays audio, until
     * [unduckAudioMedia] is called.
     */
    @JvmStatic
    fun duckAudioMedia(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .build()
            duckFocusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        }
    }

    /**
     * Gives back the audio focus of [duckAudioMedia], so other apps return to their volume.
     */
    @JvmStatic
    fun unduckAudioMedia(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            duckFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            duckFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(null)
        }
    }

    // ---------------------------------------------------------------- debugging

    @JvmStatic
    fun logMemoryStatistics() {
        val runtime = Runtime.getRuntime()
        val usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024
        Log.d(TAG, String.format(Locale.US,
            "Memory: used %d KiB, free %d KiB, total %d KiB, max %d KiB, native heap %d KiB",
            usedKb, runtime.freeMemory() / 1024, runtime.totalMemory() / 1024, runtime.maxMemory() / 1024,
            Debug.getNativeHeapAllocatedSize() / 1024))
    }
}
