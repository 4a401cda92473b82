package de.cyverix.app.common

import java.util.Locale

/**
 * App-wide keys and values. Java reads every member as a static field (const or @JvmField).
 */
object AppConstants {

    // Intent extras
    const val INTENT_KEY_MODULE_NAME = "de.cyverix.app.MODULE_NAME"
    const val INTENT_KEY_MEETING_ID = "de.cyverix.app.MEETING_ID"
    const val INTENT_KEY_PARTICIPANT_ID = "de.cyverix.app.PARTICIPANT_ID"
    const val INTENT_KEY_PARTICIPANT_EVENT_KEY = "de.cyverix.app.PARTICIPANT_EVENT_KEY"
    const val INTENT_KEY_NEWS_MODULE = "de.cyverix.app.NEWS_MODULE"
    const val INTENT_KEY_LOGIN_ID = "de.cyverix.app.LOGIN_ID"
    const val INTENT_KEY_LOGIN_LASTNAME = "de.cyverix.app.LOGIN_LASTNAME"

    // Intent actions of the push notifications, handled by SplashActivity
    const val INTENT_ACTION_SHOW_NEWS = "de.cyverix.app.SHOW_NEWS"
    const val INTENT_ACTION_SHOW_ATHLETE_DETAILS = "de.cyverix.app.SHOW_ATHLETE_DETAILS"

    /**
     * The device language (ISO 639 code, e.g. "de"), sent as the lang parameter of the API calls.
     */
    @JvmField
    val PARAM_USER_LANG: String = Locale.getDefault().language

    /**
     * Prefix of the per-meeting SharedPreferences files; the meeting id and a screen suffix follow.
     */
    const val SHARED_PREFERENCES_I18N_FILE_PREFIX = "mtapp_"

    /**
     * Start of every SNS topic name; the environment name and the topic type follow.
     */
    const val AWS_TOPIC_PREFIX = "mtapp-"

    /**
     * Paddings in pixels, converted from dp once with the screen density.
     */
    object UI {
        @JvmField
        val LABEL_PADDING: Int = AppUtils.convertDpToPixel(8)

        @JvmField
        val LABEL_PADDING_SMALL: Int = AppUtils.convertDpToPixel(2)

        @JvmField
        val EVENT_LABEL_PADDING: Int = AppUtils.convertDpToPixel(6)

        @JvmField
        val SIMPLE_TEXT_PADDING: Int = AppUtils.convertDpToPixel(8)
    }

    /**
     * The API environments the app can switch between.
     */
    enum class AppEnvironmentEnum {
        TEST, STAGE, PROD
    }
}
