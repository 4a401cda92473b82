package de.cyverix.app

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command (README): runs the app from its launcher against the API server stand-in and prints the screen
 * it settles on. Not part of the test run: `mvn -B -ntp test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppRun.pointAtServer(System.getProperty("start.apiKey") ?: AppRun.PROD_KEY)
        println("API server stand-in: ${AppRun.server.baseUrl}")
        val activity = AppRun.start()
        // images arrive from the server on background threads and are handed to the views after a short delay
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(100) }
        println("Screen reached: ${activity.javaClass.simpleName}")
        AppRun.texts(activity.window.decorView).forEach { println("  | $it") }
        println("Screenshot: ${AppRun.screenshot(activity).path}")
    }
}
