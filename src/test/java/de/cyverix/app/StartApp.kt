package de.cyverix.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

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
        println("Screen reached: ${activity.javaClass.simpleName}")
        AppRun.texts(activity.window.decorView).forEach { println("  | $it") }
        println("Screenshot: ${AppRun.screenshot(activity).path}")
    }
}
