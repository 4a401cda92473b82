/*
 * Builds a meeting's home screen: a themed toolbar whose burger button opens the navigation
 * drawer, a vertical list of image tiles with one per configured module, and an optional
 * push-notification menu icon. onCreate applies the theme and inflates the bindings, then runs
 * initActionBar, initTheme and subscribeUi in that order; initTheme needs the bindings and adds
 * tiles, spacers and background images. Picasso loads those images into targets that are kept
 * alive as view tags. The push icon is loaded with Coil and refreshed on start, after the push
 * dialog opens, and whenever the view model publishes per-meeting push counts. Tapping a tile
 * starts the activity for its module type, with the module name as an intent extra.
 */
package de.cyverix.app.home

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets.Type
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider

import com.squareup.picasso.Picasso

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dialogfragments.PushSettingViewModel
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.MeetingModule
import de.cyverix.app.common.dom.SocialModule
import de.cyverix.app.databinding.ActivityHomeBinding
import de.cyverix.app.databinding.ToolbarHomeBinding
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.leaderboard.LeaderboardActivity
import de.cyverix.app.navigation.NavSpacer
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import de.cyverix.app.tracking.tutorial.TutorialActivity
import de.cyverix.app.webview.WebviewActivity

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import org.apache.commons.lang3.StringUtils

/**
 * onCreate, onStart and onResume return early when missingConfig is set, so in that case they
 * never read the lateinit bindings below.
 */
class HomeActivity : MeetingBaseActivity() {

    /**
     * Public so that ScrollBackgroundTarget can reach the scroll container when its bitmap
     * arrives; it is assigned in onCreate before any image request starts.
     */
    lateinit var binding: ActivityHomeBinding
    /**
     * Bound onto binding.mainView rather than inflated separately, so the toolbar views belong to
     * the same hierarchy; ToolbarBackgroundTarget writes its bitmap through it.
     */
    lateinit var toolbarBinding: ToolbarHomeBinding
    /**
     * Stays null unless onCreateOptionsMenu inflated the push menu, and every icon update checks
     * it first, so the icon logic does nothing while push is disabled.
     */
    private var pushNotificationMenuItem: MenuItem? = null
    /**
     * Scoped to this activity through ViewModelProvider; its numberOfActivePushes LiveData drives
     * updatePushIconFromCounts.
     */
    private var viewModel: PushSettingViewModel? = null

    override val screenName: String
        get() {
            return "Home"
        }

    /**
     * True only when the home screen config explicitly asks for a light status bar; a missing
     * config at any level gives false.
     */
    override fun useLightTheme(): Boolean {
        return meetingConfig?.global?.screenHome?.lightStatusbar == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to every view inflated
        // afterwards.
        if (!useLightTheme()) setTheme(R.style.HomeTheme_Light) else setTheme(R.style.HomeTheme_Dark)
        super.onCreate(savedInstanceState)
        if (missingConfig) return

        // Created before subscribeUi, which silently skips observing while viewModel is still
        // null.
        viewModel = ViewModelProvider(this)[PushSettingViewModel::class.java]

        binding = ActivityHomeBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarHomeBinding.bind(binding.mainView)

        setContentView(binding.root)

        initActionBar()
        initTheme()

        subscribeUi()

    }

    /**
     * The push item is inflated only when push is enabled both globally in the config and in
     * meetingStorage. Otherwise pushNotificationMenuItem stays null and no push icon is ever
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (globalConfig != null && globalConfig!!.globalPushEnabledSafe && meetingStorage.isPushNotificationsEnabled) {
            menuInflater.inflate(R.menu.action_menu, menu)
            pushNotificationMenuItem = menu.findItem(R.id.action_push_notification)
            // The icon is requested right after inflation so that the configured image replaces
            // the menu resource's default as soon as Coil delivers it.
            setPushNotificationMenuItemIcon();
            return super.onCreateOptionsMenu(menu)
        } else {
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home-as-up button is shown as a burger icon in initActionBar, so this opens
                // the drawer instead of navigating up.
                binding.drawerLayout.openDrawer(GravityCompat.START)
                return true
            }
            R.id.action_push_notification -> {
                val pushSettingsDialog = PushSettingsDialogFragment.newInstance()
                // The dialog cannot be dismissed by back or an outside tap, so the user has to
                // close it through its own controls.
                pushSettingsDialog.isCancelable = false
                pushSettingsDialog.show(supportFragmentManager, "pushsettings_dialog_fragment")
                // Recording that the dialog was opened makes imageUrlForPushIcon stop choosing the
                // badge variant, so the icon is recomputed right away.
                meetingId?.let { meetingStorage.setPushNotificationEverOpened(it, true) }
                setPushNotificationMenuItemIcon()
            }
        }

        // The push item case does not return true, so it also reaches the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        if (missingConfig) return

        // Recomputes the icon on each start because imageUrlForPushIcon rereads the notification
        // channel state, which can differ after the user returns from the system settings.
        setPushNotificationMenuItemIcon()
    }

    override fun onResume() {
        super.onResume()
        if (missingConfig) return
        // A null result counts as 0 used of 0 available, which makes the two counts equal and
        // suppresses the tooltip.
        val pair = AppUtils.getPushUsage(meetingId!!, this, meetingStorage, pushNotificationConfigStorage)
        val usedPushes = pair?.first ?: 0
        val allPushes = pair?.second ?: 0

        // For example, 2 of 5 pushes used, the dialog never opened and not the first visit to the
        // meeting, with pushSettingsTooltip 3, posts the tooltip; a value of 0 or a missing value
        // does not.
        if (usedPushes != allPushes && !meetingStorage.pushNotificationEverOpened(meetingId!!) && !meetingStorage.isFirstMeetingOpen(meetingId!!)) {
            val visibilityDays = meetingConfig?.global?.screenHome?.pushSettingsTooltip ?: 0
            if (visibilityDays >= 1) {
                // The post runs the tooltip after onResume returns and the current message is
                // done, rather than inside the lifecycle callback.
                Looper.myLooper()?.let { Handler(it).post { showPushTooltipOnResume() } }
            }
        }


    }

    override fun calcStatusBarOffset(): Int {
        // A light-status-bar home screen without a top notch keeps the base offset; every other
        // case uses the full status bar height.
        return if (this.useLightTheme() && !this.hasTopNotch()) super.calcStatusBarOffset() else this.calcStatusBarHeightPx()
    }

    /**
     * Coil loads the untinted image into the menu item. A blank URL leaves the item's visibility
     * and icon unchanged, and load errors are ignored, so the previous icon stays.
     */
    private fun setPushNotificationMenuItemIcon() {
        if (pushNotificationMenuItem != null) {
            val pushNotificationIconUrl = imageUrlForPushIcon
            if (pushNotificationIconUrl.isNotBlank()) {
                pushNotificationMenuItem!!.isVisible = true
                val imageLoader = ImageLoader.Builder(this).build()
                val request = ImageRequest.Builder(this)
                request.data(pushNotificationIconUrl)
                request.target(object : Target {
                    override fun onStart(drawable: Drawable?) {

                    }

                    override fun onSuccess(result: Drawable) {
                        pushNotificationMenuItem!!.icon = result
                    }

                    override fun onError(drawable: Drawable?) {

                    }
                })
                imageLoader.enqueue(request.build())
            }
        }
    }

    /**
     * Picks a push icon URL from the screenHome assets. Enabled push (in use and the
     * "de.cyverix.mtapp.push" channel allowed) selects imgIconPush, otherwise imgIconNoPush. Until
     * the push dialog has been opened once, the matching badge variant replaces it when that URL
     * is non-blank. For example, enabled push, never opened and a non-blank badge gives
     * imgIconPushBadge; if that badge is blank, imgIconPush stays. With no config or meeting id
     * the result is empty, which setPushNotificationMenuItemIcon treats as nothing to load.
     */
    private val imageUrlForPushIcon: String
        get() {
            return if (meetingConfig == null || meetingId == null) {
                ""
            } else {
                var imageUrl: String = if (meetingStorage.isPushNotificationsInUse && AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")) {
                    AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPush)
                } else {
                    AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPush)
                }

                if (!meetingStorage.pushNotificationEverOpened(meetingId!!)) {
                    if (meetingStorage.isPushNotificationsInUse && AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")) {
                        if (AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPushBadge).isNotBlank()) imageUrl =
                            AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPushBadge);
                    } else {
                        if (AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPushBadge).isNotBlank()) imageUrl =
                            AppUtils.getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPushBadge);
                    }
                }
                imageUrl
            }
        }

    private fun showPushTooltipOnResume() {
        // Looks up the view of the push menu item by id, which is null when the menu was not
        // inflated.
        createTooltip(findViewById(R.id.action_push_notification))
    }

    private fun createTooltip(view: View?) {
    }

    private fun initActionBar() {
        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The drawable can be null, in which case it is passed to setHomeAsUpIndicator untinted.
        val upArrow =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_burger_menu_24, null);

        var color = Color.BLACK;
        if (meetingConfig?.global?.screenHome != null) {
            // Colour slot 1 of screenHome, with black as fallback, tints both the overflow icon
            // and the burger icon; updatePushIconFromCounts reuses the same slot for the push
            // icon.
            color = meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK)
            toolbarBinding.toolbar.overflowIcon?.colorFilter =
                PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

            if (upArrow != null) {
                upArrow.setTint(color)
            }
        }

        supportActionBar!!.setHomeAsUpIndicator(upArrow)
    }

    private fun initTheme() {
        if (meetingConfig == null) return
        val screenHome = meetingConfig!!.global!!.screenHome!!
        // Slot 0, with white as fallback, fills the area behind the tiles when no background image
        // is set.
        binding.mainView.setBackgroundColor(screenHome.getColor(0, Color.WHITE))

        val lightTheme: Boolean

        // A light status bar gets a white overflow button and a dark one gets black; the same flag
        // goes to setStatusBarColor for the icon style.
        if (useLightTheme()){
            AppUtils.setOverflowButtonColor(this, Color.WHITE)
            lightTheme = true
        }
        else {
            AppUtils.setOverflowButtonColor(this, Color.BLACK)
            lightTheme = false
        }

        this.setStatusBarColor(
            screenHome.getColor(9, Color.LTGRAY), lightTheme
        )

        val imageUrl = AppUtils.getImageUrl(screenHome.assets!!.imgBackground)


        if (imageUrl.isNotBlank()){
            val myTarget = ScrollBackgroundTarget(imageUrl, this,
                binding.homeContainerScroller
            )
            // The full display size in pixels, used below to resize and center-crop the background
            // so it covers the screen.
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y
            // saves the reference from being garbage collected, because picasso references it as WeakReferene
            binding.homeContainerScroller.setTag(R.id.home_screen_scroller_bg_image, myTarget)
            val requestCreator = Picasso.with(this).load(imageUrl)
            requestCreator.resize(width, height)
            requestCreator.centerCrop()
            requestCreator.noPlaceholder()
            requestCreator.into(myTarget)
        }

        // Tiles are added in the order of modulesAvailable. Only the module named "tracking" is
        // login-aware, so it alone can switch to its logged-in or active artwork.
        meetingConfig!!.global!!.modulesAvailable!!.forEach {
            val module = meetingConfig!!.getModuleByName(it)
            // modules wit onHome not set are on Home displayed per default
            if (module.onHomescreen != false) {
                // A module of type "map" makes createOnClickListener throw here, while the home
                // screen is still being built.
                val view = createTile(module, it, "tracking" == it)

                binding.homeContainer.addView(view)
            }
        }

        val spacer = Space(this)
        // Padding as tall as the system navigation bar, so the last tile can scroll clear of it;
        // on devices without one it has zero height.
        spacer.minimumHeight = calcNavBarHeight()

        binding.homeContainer.addView(spacer)

        // init the toolbar image
        initToolbarBackgroundImage()


        val title = meetingConfig!!.global!!.screenHome!!.title
        if (title?.isNotBlank() == true) {
            toolbarBinding.homeToolbarTitle.also {
                // "_meetingname" is a placeholder meaning the meeting's own title is shown instead
                // of literal text.
                if ("_meetingname" == title) {
                    it.text = meeting.titleText
                } else {
                    it.text = title
                }
                it.setTextColor(screenHome.getColor(2, Color.BLACK))
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // On API 30 and later the status bar height comes from the applied insets, and the
            // drawer is built inside the listener with that top offset. Older versions fall back
            // to calcStatusBarHeightPx in the else branch.
            binding.root.setOnApplyWindowInsetsListener { _, insets ->

                val statusBars = insets.getInsets(Type.statusBars())
                toolbarBinding.toolbar.setPadding(
                    toolbarBinding.toolbar.paddingLeft,
                    statusBars.top,
                    toolbarBinding.toolbar.paddingRight,
                    toolbarBinding.toolbar.paddingBottom
                )

                initNavigationDrawer(statusBars.top)
                navLayout?.addView(
                    NavSpacer(
                        this,
                        resources.getDimension(
                            R.dimen.navigation_menu_spacer_bottom
                        ).toInt()
                    )
                )

                // The insets are returned unconsumed, so child views still receive them.
                insets
            }

        } else {
            val statusBarOffset = calcStatusBarHeightPx()
            toolbarBinding.toolbar.setPadding(
                toolbarBinding.toolbar.paddingLeft,
                statusBarOffset,
                toolbarBinding.toolbar.paddingRight,
                toolbarBinding.toolbar.paddingBottom
            )
            initNavigationDrawer(statusBarOffset)
            navLayout?.addView(NavSpacer(this, calcNavBarHeight()))
        }

        // Lets the window extend under the system bars; the toolbar top padding and the bottom
        // spacers above keep content out from under them.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

    }

    /**
     * Reads the framework's config_showNavigationBar boolean by name; getIdentifier returns 0 when
     * the resource does not exist, which is treated as no navigation bar.
     */
    private fun deviceHasNavBar(): Boolean {
        val id: Int = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return if (id > 0) {
            resources.getBoolean(id)
        } else {
            false
        }
    }

    /**
     * The framework's navigation_bar_height in pixels, or 0 when there is no navigation bar or the
     * dimension cannot be found.
     */
    private fun calcNavBarHeight(): Int {
        if (deviceHasNavBar()) {
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) {
                resources.getDimensionPixelSize(id)
            } else {
                0
            }
        }
        return 0

    }

    private fun initToolbarBackgroundImage() {
        if (meetingConfig == null) return
        var imageUrl: String? = ""
        // Notched devices prefer imgHeaderX and fall back to imgHeader when it is null or blank;
        // other devices always use imgHeader.
        if (hasTopNotch()) {
            imageUrl = meetingConfig!!.global!!.screenHome!!.assets!!.imgHeaderX
            if (imageUrl.isNullOrBlank()) imageUrl = meetingConfig!!.global!!.screenHome!!.assets!!.imgHeader
            Log.d("MIKA-PRL-1471", "Init TopNotch HeaderImage")
        } else {
            imageUrl = meetingConfig!!.global!!.screenHome!!.assets!!.imgHeader
        }
        // The raw asset value is turned into a full URL here; a blank result skips the toolbar
        // image entirely.
        imageUrl = AppUtils.getImageUrl(imageUrl)

        if (imageUrl.isNotBlank()) {
            val myTarget =
                ToolbarBackgroundTarget(imageUrl, this, toolbarBinding.toolbar)
            // saves the reference, because picasso references it as WeakReferene
            toolbarBinding.toolbar.setTag(R.id.home_screen_top_image, myTarget)
            val requestCreator = Picasso.with(this).load(imageUrl)
            requestCreator.noPlaceholder()
            requestCreator.into(myTarget)
        }
    }


    /**
     * Returns a full-width ImageView whose height follows the image's aspect ratio, because of
     * WRAP_CONTENT with adjustViewBounds, and whose content is aligned to the top. Picasso fills
     * it without a placeholder.
     */
    private fun createTile(
        module: MeetingModule,
        moduleName: String,
        loginAware: Boolean
    ): ImageView {

        val view = ImageView(this)
        view.scaleType = ImageView.ScaleType.FIT_START
        view.adjustViewBounds = true
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        view.layoutParams = layoutParams
        // setting an image
        val url: String
        // For the login-aware tile while logged in, active tracking shows the active artwork and
        // otherwise the logged-in artwork. Everyone else sees the default tile image.
        if (loginAware && this.isLoggedIn) {
            if (TrackingGpsService.isTrackingActive)
                url = AppUtils.getImageUrl(module.assets!!.imgBgEventdetailTileActive)
            else url = AppUtils.getImageUrl(module.assets!!.imgBgEventdetailTileLoggedIn)
        } else {
            url = AppUtils.getImageUrl(module.assets!!.imgBgEventdetailTile)
        }
        if (url.isNotBlank()) {
            val requestCreator = Picasso.with(this).load(url)
            requestCreator.noPlaceholder()
            requestCreator.into(view, null)
        } else {
            val requestCreator = Picasso.with(this)
                .load(AppUtils.getImageUrl(module.assets!!.imgBgEventdetailTile))
            requestCreator.noPlaceholder()
            requestCreator.into(view, null)
        }
        // installing our own click listeners based on the type of the module
        // onClickListener is null for display only modules (text, image)
        view.setOnClickListener(this.createOnClickListener(module, moduleName))
        return view

    }


    /**
     * Maps the module type to the matching companion opener, each receiving the tile's module
     * name. "image" and "text" return null, giving a tile that does nothing on tap. "map" throws
     * UnsupportedOperationException, and any other type is logged and also gets a null listener.
     */
    private fun createOnClickListener(module: MeetingModule, moduleName: String): View.OnClickListener? {
        when (module.type) {
            "news" -> return View.OnClickListener { openNewsFromTile(this, moduleName, it) }
            "webview" -> return View.OnClickListener { openWebviewFromTile(this, moduleName, it) }
            "tracking" -> return View.OnClickListener { openLoginOrTrackingFromTile(this, moduleName, it) }
            "photosharing" -> return View.OnClickListener { openSelfieFromTile(this, moduleName, it) }
            "favorites" -> return View.OnClickListener { openFavoritesFromTile(this, moduleName, it) }
            "map" -> throw UnsupportedOperationException("Unsupported Module type: " + module.type)
            "leaderboard" -> return View.OnClickListener { openLeaderboardFromTile(this, moduleName, it) }
            "social" -> return View.OnClickListener { openSocialLinkFromTile(module, this, it) }
            "image", "text" -> return null
            else -> Log.w(
                "MIKA-PRL-1471",
                "Could not init OnClickListener for module with type: " + module.type
            )
        }
        return null
    }

    companion object {


        private fun openSelfieFromTile(activity: HomeActivity, moduleName: String, view: View) {
            val i = Intent(activity, SelfieActivity::class.java)
            i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            activity.startActivity(i)
        }

        private fun openNewsFromTile(activity: HomeActivity, moduleName: String, view: View) {
            val i = Intent(activity, NewsActivity::class.java)
            i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            activity.startActivity(i)
        }

        private fun openLeaderboardFromTile(activity: HomeActivity, moduleName: String, view: View) {
            val i = Intent(activity, LeaderboardActivity::class.java)
            i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            activity.startActivity(i)
        }

        private fun openWebviewFromTile(activity: HomeActivity, moduleName: String, view: View) {
            val i = Intent(activity, WebviewActivity::class.java)
            i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            activity.startActivity(i)
        }

        private fun openLoginOrTrackingFromTile(activity: HomeActivity, moduleName: String, view: View) {
            val meetingId = activity.meetingId
            // A stored login for the current meeting decides the target. Without one the user goes
            // to LoginActivity; with one, TrackingActivity if the tutorial is disabled, otherwise
            // TutorialActivity, and both receive the participant id.
            val login: Login? = activity.loginStorage.find(meetingId)
            if (login != null) {
                val i: Intent
                i = if (login.isTutorialDisabled) Intent(activity, TrackingActivity::class.java)
                else Intent(activity, TutorialActivity::class.java)
                i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                i.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, login.participantId)
                activity.startActivity(i)
            } else {
                val i = Intent(activity, LoginActivity::class.java)
                i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                activity.startActivity(i)
            }
        }

        private fun openFavoritesFromTile(activity: HomeActivity, moduleName: String, view: View) {
            // The search type comes from the first favorites module in the config, which can
            // differ from the tapped module; if the config has no favorites module, the tap does
            // nothing.
            val favoritesModuleName: String? =
                if (activity.meetingConfig != null) activity.meetingConfig!!.getFirstModuleNameByType(
                    "favorites"
                ) else null
            if (!favoritesModuleName.isNullOrBlank()) {
                val module =
                    activity.meetingConfig!!.getModuleByName(activity.meetingConfig!!.getFirstModuleNameByType("favorites")) as FavoritesModule
                val searchType = module.searchType
                if (StringUtils.equals(searchType, "searchbar")) {
                    val i = Intent(activity, FavoritesActivity::class.java)
                    i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    activity.startActivity(i)
                } else {
                    val i = Intent(activity, FavoritesActivity::class.java)
                    i.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    activity.startActivity(i)
                }
            }
        }

        private fun openSocialLinkFromTile(module: MeetingModule, activity: HomeActivity, view: View) {
            var url = module.linkStr
            // A non-blank linkStr is treated as a key and resolved through getI18Nstring.
            // Otherwise the module must be a SocialModule and its plain link is used.
            if (!url.isNullOrBlank()) {
                url = activity.getI18Nstring(module.linkStr)
            } else {
                url = (module as SocialModule).link
            }
            // ACTION_VIEW lets the system pick an app for the URL.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * The message maps meeting ids to counts, and only the entry for the current meeting is
         * used. A count above 0 selects imgIconPush and 0 or less selects imgIconNoPush, with no
         * badge variants here, unlike imageUrlForPushIcon. The loaded image is tinted with colour
         * slot 1 using SRC_ATOP before being set on the menu item.
         */
        private fun updatePushIconFromCounts(activity: HomeActivity, message: Map<String, Number>) {
            if (activity.meetingConfig == null) return

            for ((key, value1) in message) {
                // Any Number is truncated to Int before comparing, so 0.5 counts as 0.
                val value = value1.toInt()
                if (key == activity.meetingId) {
                    val color = activity.meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK)
                    val imageLoader = ImageLoader.Builder(activity).build()
                    if (value > 0) {
                        val pushNotificationIconUrl: String =
                            AppUtils.getImageUrl(activity.meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPush)
                        if (pushNotificationIconUrl.isNotBlank()) {

                            // Without an inflated push item the request is never built, so nothing
                            // is loaded.
                            val menuItem = activity.pushNotificationMenuItem
                            if (menuItem != null) {
                                menuItem.isVisible = true
                                val request = ImageRequest.Builder(activity)
                                request.data(pushNotificationIconUrl)
                                request.target(object : Target {
                                    override fun onStart(drawable: Drawable?) {}
                                    override fun onSuccess(result: Drawable) {
                                        result.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                                        menuItem.icon = result
                                    }

                                    override fun onError(drawable: Drawable?) {}
                                })
                                imageLoader.enqueue(request.build())
                            }
                        }
                    } else {
                        val pushNotificationIconUrl: String = AppUtils.getImageUrl(
                            activity.meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPush
                        )
                        if (pushNotificationIconUrl.isNotBlank()) {
                            val menuItem = activity.pushNotificationMenuItem
                            if (menuItem != null) {
                                menuItem.isVisible = true
                                val request = ImageRequest.Builder(activity)
                                request.data(pushNotificationIconUrl)
                                request.target(object : Target {
                                    override fun onStart(drawable: Drawable?) {}
                                    override fun onSuccess(result: Drawable) {
                                        result.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                                        menuItem.icon = result
                                    }

                                    override fun onError(drawable: Drawable?) {}
                                })
                                imageLoader.enqueue(request.build())
                            }
                        }
                    }
                }
            }
        }
    }

    private fun subscribeUi()
    {
        // With the activity as lifecycle owner, counts are delivered only while it is at least
        // started, and the observer is removed when it is destroyed.
        viewModel?.numberOfActivePushes?.observe(this) {
            updatePushIconFromCounts(this, it)
        }
    }

}
