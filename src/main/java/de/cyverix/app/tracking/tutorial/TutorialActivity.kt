/*
 * Shows the tracking module's tutorial screens in a swipeable pager with dot tabs, coloured from
 * the module's settings. onCreate sets up the layout and toolbar and looks up the module by
 * moduleName. It then keeps each tutorial screen whose Android filter is blank or whose regex
 * matches a device string, and initTheme applies the colours and builds the pager. Without a
 * module nothing is themed and the pager gets no adapter. Back moves one page back until the first
 * page, where it leaves the activity.
 */
package de.cyverix.app.tracking.tutorial

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.viewmodel.CreationExtras

import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.dom.TutorialScreen
import de.cyverix.app.databinding.ActivityTutorialBinding
import de.cyverix.app.databinding.ToolbarBinding

import java.util.Locale
import java.util.regex.Pattern

class TutorialActivity: MeetingBaseActivity() {

    companion object {
        /**
         * Both keys start with the full class name, so they cannot collide with extras from other
         * classes.
         */
        @JvmField
        val KEY_TUTORIAL_PAGE = TutorialActivity::class.java.name + ".TUTORIAL_PAGE"
        @JvmField
        val KEY_TUTORIAL_LIST = TutorialActivity::class.java.name + ".TUTORIAL_LIST"
    }

    private var binding: ActivityTutorialBinding? = null
    private var toolbarBinding: ToolbarBinding? = null
    private var module: TrackingModule? = null
    private var tutorialPagerAdapter: FragmentPagerAdapter? = null

    /**
     * Filled once in onCreate before the pager is built. The adapter receives this same list.
     */
    private val tutorialScreenList: ArrayList<TutorialScreen> = ArrayList()

    class TutorialPagerAdapter(
        fragmentManager: FragmentManager?,
        private val module: TrackingModule?,

        private val tutorialScreenList: ArrayList<TutorialScreen>
    ) : FragmentPagerAdapter(fragmentManager!!) {

        // The count is taken when the adapter is built, so screens added to the list later are not
        // paged.
        private val numItems = tutorialScreenList.size

        override fun getCount(): Int {
            return numItems
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets its index and the whole filtered list, and picks its own screen from
            // them.
            return TutorialPagerFragment.newInstance(position, module, tutorialScreenList)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are empty, so the tabs linked through setupWithViewPager show no text, only
            // dots.
            return ""
        }
    }

    override val screenName: String
        get() = "Tutorial"

    private fun initTheme() {
        // With no module the method returns here, and initPager never runs.
        if (module == null) {
            return
        }
        // Background
        binding!!.mainScreen.setBackgroundColor(module!!.getColor(21, Color.LTGRAY))
        // Toolbar
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module!!.getColor(26, Color.LTGRAY)))
        toolbarBinding!!.toolbarTitle.text = getI18Nstring(module!!.captionTile, "*** Tutorial ***")
        toolbarBinding!!.toolbarTitle.setTextColor(module!!.getColor(22, Color.DKGRAY))
        val colorActionbar = module!!.getColor(29, Color.BLACK)
        toolbarBinding!!.toolbar.navigationIcon?.setColorFilter(PorterDuffColorFilter(colorActionbar, PorterDuff.Mode.SRC_IN))
        toolbarBinding!!.toolbar.overflowIcon?.setColorFilter(PorterDuffColorFilter(colorActionbar, PorterDuff.Mode.SRC_IN))
        // Dots Tab
        binding!!.tutorialTabDots.setBackgroundColor(module!!.getColor(21, Color.DKGRAY))
        // StatusBar
        setStatusBarColor(module!!.getColor(28, Color.LTGRAY), module!!.lightStatusbar)
        // The pager is built last, only after a module was found.
        initPager(module!!)
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onBackPressed() {
        // From the first page, back leaves the activity. From page 2 it goes to page 1.
        if (binding!!.tutorialPager.currentItem == 0) {
            super.onBackPressed()
        } else {
            binding!!.tutorialPager.currentItem = binding!!.tutorialPager.currentItem - 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before inflating, so the bindings stay null.
        if (missingConfig) {
            return
        }
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarBinding.bind(binding!!.mainScreen)
        setContentView(binding!!.root)

        setSupportActionBar(toolbarBinding!!.toolbar)
        // Display app icon in action bar
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        module = meetingConfig?.getModuleByName(moduleName) as TrackingModule?

        val myDevice = (Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT).replace(" ", "").lowercase(Locale.ROOT)

        if(module?.content?.tutorialScreens != null){

            for(tScreen in module!!.content!!.tutorialScreens!!){

                Log.d("MIKA-PRL-1471", "My Device String: $myDevice")
                Log.d("MIKA-PRL-1471", "REGEX: ${tScreen.filterAndroid}")

                // A null or blank filter shows the screen on every device.
                if(tScreen.filterAndroid.isNullOrBlank()){
                    tutorialScreenList.add(tScreen)
                }
                else{
                    // Pattern.matches needs the whole string to match, so "acme-.*" matches
                    // "acme-phonex-34" but "phonex" does not. An invalid regex throws
                    // PatternSyntaxException.
                    if (Pattern.matches(tScreen.filterAndroid, myDevice)){
                        tutorialScreenList.add(tScreen)
                    }
                }
            }
        }

        initNavigationDrawer()
        initTheme()
    }

    fun setTutorialDisabled(disabled: Boolean) {
        val meetingId = meetingId
        // Without a meeting id the setting is not stored.
        if (meetingId != null) {
            loginStorage.setTutorialDisabled(meetingId, disabled)
        }
    }

    private fun initPager(module: TrackingModule) {

        tutorialPagerAdapter = TutorialPagerAdapter(supportFragmentManager, module, tutorialScreenList)
        binding!!.tutorialPager.adapter = tutorialPagerAdapter
        // Passing false turns off auto-refresh, so the tabs are built from the adapter as it is
        // now.
        binding!!.tutorialTabDots.setupWithViewPager(binding!!.tutorialPager, false)
    }

    fun showNextPage() {
        // ViewPager clamps the index, so calling this on the last page keeps the pager there.
        binding!!.tutorialPager.currentItem = binding!!.tutorialPager.currentItem + 1
    }
}
