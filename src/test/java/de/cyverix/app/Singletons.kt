package de.cyverix.app

import de.cyverix.app.common.data.AppDatabase

/**
 * Robolectric keeps one class loader for a test class's tests, so the process-wide singletons of one test's app
 * outlive it; a new process starts without them.
 */
object Singletons {
    fun reset() {
        clear(AppDatabase::class.java, "instance")
        clear(com.squareup.picasso.Picasso::class.java, "singleton")
    }

    private fun clear(owner: Class<*>, field: String) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
