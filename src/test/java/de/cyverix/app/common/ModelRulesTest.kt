/*
 * Checks the small rules in the model and utility classes without starting the app. These are I18N
 * lookups and fallbacks, Config's reload due time, how SplitResultData extrapolates the estimated
 * distance, CSS colour parsing and race time formatting. Each case is a direct call with an
 * asserted result.
 */
package de.cyverix.app.common

import android.graphics.Color
import de.cyverix.app.common.dom.Config
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig

/** The rules the model classes carry and the screens rest on. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = android.app.Application::class)
class ModelRulesTest {

    @Test
    fun i18nFindsKeysByTheirIdsAndFallsBack() {
        val strings = I18N(mapOf("mtapp.screensettings.title" to "Settings", "mtapp.news.title" to "News"))
        assertEquals("Settings", strings.getString(I18N.Key.SCREENSETTINGS_TITLE))
        // A key whose id is not in the map gives null, while the string overload returns the given
        // fallback for a missing or null id.
        assertNull(strings.getString(I18N.Key.GLOBAL_ABOUT_TITLE))
        assertEquals("News", strings.getString("mtapp.news.title", "x"))
        assertEquals("x", strings.getString("mtapp.missing", "x"))
        assertEquals("x", strings.getString(null, "x"))
        assertNull(I18N.NULL_OBJECT.getString(I18N.Key.SCREENSETTINGS_TITLE))
    }

    @Test
    fun configIsDueOnceItsReloadTimeHasCome() {
        val config = Config()
        // A fresh Config is already due, a reload time a minute ahead makes it not due, and one a
        // millisecond past makes it due again.
        assertTrue(config.needReload())
        config.nextReloadTime = System.currentTimeMillis() + 60_000
        assertFalse(config.needReload())
        config.nextReloadTime = System.currentTimeMillis() - 1
        assertTrue(config.needReload())
    }

    @Test
    fun estimatedKmRunsOnOnlyWhileRacingAndStopsAtItsLimit() {
        val halfAnHourAgo = DateTime.now().minusMinutes(30).toString()
        val running = SplitResultData(idParticipant = "p", status = "A", estimatedKm = 10.0,
            estimatedMetersH = 12000.0, estimatedPosDateTimeLastChange = halfAnHourAgo)
        // 10 km plus 12000 m/h for half an hour is 10 + 6 = 16 km; the tolerance covers the time
        // between building the timestamp and the call.
        assertEquals(16.0, running.calculateCurrentEstimatedKm(), 0.05)
        // estimatedValidUntilKm caps the result, status F stops the extrapolation, and a missing
        // speed leaves estimatedKm as it is.
        assertEquals(13.0, running.copy(estimatedValidUntilKm = 13.0).calculateCurrentEstimatedKm(), 0.0)
        assertEquals(10.0, running.copy(status = "F").calculateCurrentEstimatedKm(), 0.0)
        assertEquals(10.0, running.copy(estimatedMetersH = null).calculateCurrentEstimatedKm(), 0.0)
    }

    @Test
    fun cssColoursKeepTheirAlphaLastAndBadOnesGiveTheDefault() {
        // An eight-digit value reads as RRGGBBAA, so 55 is the alpha; extractColor also accepts an
        // entry without #, and an index past the list's end gives the default.
        assertEquals(Color.argb(0x55, 0x3F, 0x51, 0xB5), AppUtils.convertCSSToAndroidColor("#3F51B555", Color.RED))
        assertEquals(Color.rgb(0xE2, 0x00, 0x1A), AppUtils.convertCSSToAndroidColor("#E2001A", Color.RED))
        assertEquals(Color.RED, AppUtils.convertCSSToAndroidColor("#nothex", Color.RED))
        assertEquals(Color.rgb(0xE2, 0x00, 0x1A), AppUtils.extractColor(listOf("#000000", "E2001A"), 1, Color.RED))
        assertEquals(Color.RED, AppUtils.extractColor(listOf("#000000"), 5, Color.RED))
    }

    @Test
    fun raceTimesShowHoursOnlyWhenThereAreAny() {
        // 3725 s is 1 h 2 min 5 s; 249 s is 4 min 9 s with no hour part and two-digit minutes; a
        // negative time keeps its sign in front.
        assertEquals("1:02:05", AppUtils.convertSecondsToTimeString(3725))
        assertEquals("04:09", AppUtils.convertSecondsToTimeString(249))
        assertEquals("-00:30", AppUtils.convertSecondsToTimeString(-30))
    }
}
