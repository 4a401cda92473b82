/*
 * Inflates four view bindings through one themed inflater and checks that the views reached by id
 * or binding property exist.
 */
package de.cyverix.app

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import de.cyverix.app.databinding.ActivityMeetingsBinding
import de.cyverix.app.databinding.BottomSheetAthleteDetailsBinding
import de.cyverix.app.databinding.FragmentPushSettingsBinding
import de.cyverix.app.databinding.ListItemFavoriteBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bindings find their views in the layouts aapt linked, under the app's Material theme. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // layouts alone: the app's start is not part of this
class LayoutsTest {
    /**
     * Wraps the application in the no-action-bar app theme so theme attributes referenced by the
     * layouts resolve during inflation.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar))

    @Test
    fun drawerScreenHasToolbarAndNavigationDrawer() {
        val binding = ActivityMeetingsBinding.inflate(inflater)
        // Found within the drawer layout, so the navigation view must sit inside it.
        assertNotNull(binding.drawerLayout.findViewById<NavigationView>(R.id.navigation_view))
        assertNotNull(binding.root.findViewById<android.view.View>(R.id.navigation_layout))
        assertNotNull(binding.meetingList)
    }

    @Test
    fun includedUnlockCardBindsInsideTheAthleteSheet() {
        val binding = BottomSheetAthleteDetailsBinding.inflate(inflater)
        // The nested binding exists only because the include carries an id.
        assertNotNull(binding.bottomSheetUnlock.unlockViewButtonBuy)
        // The split view must inflate childless; a child declared in its XML fails this.
        assertEquals(0, binding.bottomSheetDetailsSplitView.childCount)
    }

    @Test
    fun listRowAndDialogLayoutsInflate() {
        assertNotNull(ListItemFavoriteBinding.inflate(inflater).listItemFavListImgLeft)
        assertNotNull(FragmentPushSettingsBinding.inflate(inflater).confirmButton)
    }
}
