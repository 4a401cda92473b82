package de.cyverix.app.map

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import coil.imageLoader
import coil.load
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.cyverix.app.R
import de.cyverix.app.billing.BillingDataSource
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.IAPContent
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.SponsorLink
import de.cyverix.app.common.task.SharingLinkAsyncTask
import de.cyverix.app.common.task.api.OverlayCallWorker
import de.cyverix.app.common.task.api.OverlayCategoryCallWorker
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.widget.InitialsButton
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityMapHolderBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.databinding.UnlockDialogBinding
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.map.fragments.PoiMenuFragment
import de.cyverix.app.map.widget.MapDetailsRow
import de.cyverix.app.push.AWSUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class MapHolderActivity : MeetingBaseActivity() {

    /**
     * Assigned only inside the config check in onCreate, so any member that touches it after that
     * check failed would throw UninitializedPropertyAccessException; onResume repeats the same
     * check before doing any work.
     */
    lateinit var binding: ActivityMapHolderBinding
    private lateinit var toolbarBinding: ToolbarBinding
    /**
     * Built by the factory from InjectorUtils in onCreate, and shared with the click listeners and
     * observers below for all per-participant state.
     */
    lateinit var viewModel: MapViewModel

    /**
     * These defaults hold only until initTheme replaces them with screenAthleteDetail colours 1, 2
     * and 9; split rows built in setBottomSheetDetails read whichever values are set at that
     * moment.
     */
    var colorPrimaryText: Int = Color.BLACK
    private var colorSecondaryText: Int = Color.DKGRAY
    private var colorEmptyTextValue: Int = Color.LTGRAY

    private var isFullscreen: Boolean = false
    /**
     * Holds the single running sponsor rotation coroutine; every new start cancels the stored job
     * first, so at most one rotation cycle is referenced at a time.
     */
    private var sponsorImageJob: Job? = null

    /**
     * Every job in this list is cancelled each time the activity pauses.
     */
    val jobList: MutableList<Job> = ArrayList()
    /**
     * Filled by initPremiumPackage with the IAP contents that carry the MAP feature, minus any
     * whose product id the billing source rejects.
     */
    internal val listOfIAPContents = ArrayList<IAPContent>()

    //used from the click listeners
    internal val activity = this

    /**
     * Replaces the activity's default creation extras with an empty set; MapViewModel is created
     * through the explicit factory in onCreate.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() {
            return CreationExtras.Empty
        }

    override val screenName: String
        get() = "AthleteDetails"

    /**
     * The call order matters: processIntent needs viewModel, initPremiumPackage fills the unlock
     * texts before initTheme colours them and builds the info section children, and subscribeUi
     * comes last because its observers walk those children and the favourites bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When config or meeting id is missing, no layout is set and none of the lateinit
        // properties is assigned.
        if (!missingConfig && meetingConfig != null && meetingId != null) {
            binding = ActivityMapHolderBinding.inflate(layoutInflater)
            setContentView(binding.root)
            toolbarBinding = ToolbarBinding.bind(binding.root)

            isFullscreen = false

            setSupportActionBar(toolbarBinding.toolbar)
            // setSupportActionBar on the previous line has just installed the toolbar, so
            // supportActionBar is non-null here.
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(false)

            val factory = InjectorUtils.provideMapViewModelFactory(this)
            viewModel = ViewModelProvider(this, factory).get(MapViewModel::class.java)
            // processIntent overwrites this straight away with the value from loginStorage, which
            // may be null, so later code checks it with isNullOrBlank.
            viewModel.loggedInParticipantId = getLoginParticipantId() ?: ""

            processIntent()
            loadSharedPrefs()
            initPremiumPackage()
            initTheme()
            applyConfig()
            subscribeUi()
        }
    }

    /**
     * Decides whether the map is shown. It stays visible only for PUBLIC maps, or for LOGGED_IN
     * maps when a non-blank logged-in id exists; for example LOGGED_IN with an empty id hides it,
     * and any other visibility state hides it whatever the login.
     */
    private fun applyConfig() {
        viewModel.hasMetricUnitEnabled = settingsStorage.metricUnits
        when {
            // hide the map if it is not public and not visible for the logged in participant
            module.mapVisibility != ScreenAthleteDetail.Companion.MapVisibilityState.PUBLIC &&
                    (viewModel.loggedInParticipantId.isNullOrBlank() ||
                            module.mapVisibility != ScreenAthleteDetail.Companion.MapVisibilityState.LOGGED_IN
                            )
            -> {
                // With the map gone, the sheet is pinned fully expanded and made undraggable so it
                // fills the screen, and the status bar turns white to match.
                binding.googleMapsFragmentContainerView.visibility = View.GONE
                BottomSheetBehavior.from(binding.bottomSheet.root).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(binding.bottomSheet.root).isDraggable = false
                setStatusBarColor(Color.WHITE, false)
            }
            else
            -> {
                // Half-expanded is the start state when the map shows; its ratio is also the
                // threshold that onSlide uses to switch background modes.
                BottomSheetBehavior.from(binding.bottomSheet.root).state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
        if (module.enableAddFavorites) {
            binding.bottomSheet.mapOverviewFavoritesBarAddButton.setOnClickListener {
                // The click does nothing unless the meeting config names a favourites module; that
                // name is passed on so FavoritesActivity opens the right module.
                val hasFavoritesType =
                    meetingConfig?.getFirstModuleNameByType("favorites")?.isNotBlank() ?: false
                if (hasFavoritesType) {
                    val intent = Intent(this, FavoritesActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME,
                        meetingConfig?.getFirstModuleNameByType("favorites"))
                    startActivity(intent)
                }
            }
        }
        else {
            binding.bottomSheet.mapOverviewFavoritesBarAddButton.visibility = View.GONE
        }

        // The keys of all events whose iapEnabled flag is false are collected into the view
        // model's list; this runs once, from onCreate.
        meetingConfig?.let {
            it.global?.let { global ->
                global.events?.forEach { event ->
                    if (!event.value.iapEnabled) {
                        viewModel.listOfIapDisabledEvents.add(event.key)
                    }
                }
            }
        }
    }
    /**
     * Registered once from initTheme; the callback recolours the favourites bar while the sheet
     * moves.
     */
    private fun addBottomSheetCallback() {
        val behavior = BottomSheetBehavior.from(binding.bottomSheet.root)
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val backgroundAnimator: ValueAnimator = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    module.getColor(6, Color.WHITE),
                    Color.WHITE
                )
                backgroundAnimator.duration = 50
                backgroundAnimator.repeatCount = 0
                backgroundAnimator.addUpdateListener { animator ->
                    binding.bottomSheet.bottomSheetFavoritesBarScrollView.setBackgroundColor(animator.animatedValue as Int)
                }
            }

            // BottomSheetBehavior reports slideOffset as 0 when collapsed and 1 when fully
            // expanded, with negative values towards hidden. Above the half-expanded ratio the bar
            // takes module colour 6's RGB with an alpha that rises to opaque at full expansion; at
            // or below it the colour is used unchanged and the visible sheet height is published.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val actionBarBackgroundColor = module.getColor(6, Color.WHITE)

                // Splits the packed ARGB int into 0..1 floats in R, G, B, A order, so alpha sits
                // last at index 3; for example 0x80FF0000 gives 1.0, 0.0, 0.0 and about 0.502.
                val actionBarBackgroundColorTransparent =
                    floatArrayOf(
                        (actionBarBackgroundColor shr 16 and 0xFF) / 255f,
                        (actionBarBackgroundColor shr 8 and 0xFF) / 255f,
                        (actionBarBackgroundColor and 0xFF) / 255f,
                        (actionBarBackgroundColor shr 24 and 0xFF) / 255f
                    )
                if (slideOffset > BottomSheetBehavior.from(binding.bottomSheet.root).halfExpandedRatio) {
                    binding.bottomSheet.bottomSheetFavoritesBarScrollView.setBackgroundColor(
                        getIntFromColor(
                            actionBarBackgroundColorTransparent[0],
                            actionBarBackgroundColorTransparent[1],
                            actionBarBackgroundColorTransparent[2])
                    )
                    // setBackgroundColor has just installed an opaque ColorDrawable, and its alpha
                    // is then replaced by the scaled value, so only this step controls
                    // transparency.
                    binding.bottomSheet.bottomSheetFavoritesBarScrollView.background.alpha = calculateAlphaForOffset(slideOffset, actionBarBackgroundColorTransparent[3])
                }
                else {
                    // The view model gets the visible part of the sheet in pixels; for example a
                    // 1200 px sheet at offset 0.5 gives 600.
                    viewModel.bottomSheetVisibleHeight.value = binding.bottomSheet.root.height * slideOffset
                    binding.bottomSheet.bottomSheetFavoritesBarScrollView.setBackgroundColor(actionBarBackgroundColor)
                }
            }

        }
        behavior.addBottomSheetCallback(bottomSheetCallback)
    }
    /**
     * Maps the offset range from halfExpandedRatio up to 1 onto an alpha range from alphaBase up
     * to 1, then onto 0..255. For example ratio 0.5, alphaBase 0.5 and offset 0.75 give 0.75 and
     * so alpha 191; offset 1 gives 255, and offset 0.5 gives alphaBase times 255.
     */
    private fun calculateAlphaForOffset(slideOffset: Float, alphaBase: Float): Int {
        return (255 * scaleAlpha(
            alphaBase,
            1f,
            BottomSheetBehavior.from(binding.bottomSheet.root).halfExpandedRatio,
            slideOffset
        )).toInt()
    }

    /**
     * Linear interpolation in which max is both the top of the input range and the top of the
     * output range. BottomSheetBehavior only accepts a halfExpandedRatio strictly between 0 and 1,
     * so with max 1 the denominator is never zero here.
     */
    private fun scaleAlpha(
        min: Float,
        max: Float,
        minInput: Float,
        input: Float
    ): Float {
        return (input - minInput) * (max - min) / (max - minInput) + min
    }

    /**
     * Packs 0..1 components into an opaque ARGB int, with alpha always 0xff whatever the source
     * alpha; for example 1.0, 0.5, 0.0 rounds to 255, 128, 0 and gives 0xFFFF8000. The masks keep
     * each channel inside its own byte.
     */
    private fun getIntFromColor( red: Float, green: Float,  blue: Float): Int {
        val r = Math.round(255 * red)
        val g = Math.round(255 * green)
        val b = Math.round(255 * blue)
        return ((0xff shl 24) or (r shl 16 and 0x00FF0000) or (g shl 8 and 0x0000FF00) or (b and 0x000000FF))
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it fires the system
     * permission request with request code 1 and returns false, so the tap that triggered it does
     * nothing more.
     */
    private fun checkLocationPermissions(): Boolean {
        var permissionCheck = android.Manifest.permission.ACCESS_FINE_LOCATION
        val hasPermission = ContextCompat.checkSelfPermission(this, permissionCheck)
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted, ask user
            ActivityCompat.requestPermissions(this, arrayOf(
                permissionCheck),
                1
            )
            return false
        }
        return true
    }

    /**
     * Undoes enablePremiumLock: it clears the blur on every split row and shows the map controls
     * again. The cast works because setBottomSheetDetails puts only MapDetailsRow children into
     * the split view.
     */
    private fun disablePremiumLock() {
        for (c in binding.bottomSheet.bottomSheetDetailsSplitView.children) {
            val row = c as MapDetailsRow
            row.middleText.paint.maskFilter = null
            row.rightText.paint.maskFilter = null
        }
        binding.mapPremiumView.visibility = View.GONE
        binding.bottomSheet.mapPremiumView.visibility = View.GONE
        binding.mapOverviewButtonZoom.visibility = View.VISIBLE
        binding.myLocationButton.visibility = View.VISIBLE
        binding.mapOverviewButtonPOI.visibility = View.VISIBLE
    }

    /**
     * Applies a 15 px normal blur to the middle and right texts of each current split row, shows
     * both premium overlays and hides the zoom, location and POI buttons. Rows added later are not
     * blurred, which is why setBottomSheetDetails applies the lock only after building its rows.
     */
    private fun enablePremiumLock() {
        for (c in binding.bottomSheet.bottomSheetDetailsSplitView.children) {
            val row = c as MapDetailsRow
            val filter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
            row.middleText.paint.maskFilter = filter
            row.rightText.paint.maskFilter = filter
        }
        binding.mapPremiumView.visibility = View.VISIBLE
        binding.bottomSheet.mapPremiumView.visibility = View.VISIBLE
        binding.mapOverviewButtonZoom.visibility = View.GONE
        binding.myLocationButton.visibility = View.GONE
        binding.mapOverviewButtonPOI.visibility = View.GONE
    }

    /**
     * Resolves a button key in three ways: a value starting with "http" is returned unchanged, a
     * key starting with "mtapp." is looked up as an I18N string, and any other key is read from
     * the split result through AppUtils.extractValueByReflection with "-" passed as its third
     * argument. The caller only treats the result as a link if it starts with "http".
     */
    private fun extractUrl(
        context: MapHolderActivity,
        splitResultData: SplitResultData,
        key: String
    ): String {
        var s = key
        if (!s.startsWith("http")) {
            if (s.startsWith("mtapp.")) {
                s = context.getI18Nstring(s)
            } else {
                s = AppUtils.extractValueByReflection(s, splitResultData, "-")
            }
        }
        return s
    }

    /**
     * Built again on every access from the I18N prefix, the meeting id and "map", the same file
     * name that loadSharedPrefs reads, so values written through setSharedPrefs come back on the
     * next start; a null meetingId concatenates as the text "null".
     */
    private val sharedPrefs: SharedPreferences
        get() {
            val prefsName = AppConstants.SHARED_PREFERENCES_I18N_FILE_PREFIX + meetingId + "map"
            return getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        }

    /**
     * Creates a hidden initials button for the id, registers it in favoriteButtonMap (replacing
     * any earlier entry for that id) and appends it to the bar. A tap sets selectedParticipantId,
     * which the observer in subscribeUi turns into selection, scrolling and the detail refresh.
     */
    private fun initParticipant(participantId: String) {

        val button = InitialsButton(this)
        button.setParticipantId(participantId)
        button.setOnClickListener {
            viewModel.selectedParticipantId.value = participantId
        }
        button.visibility = View.GONE
        viewModel.favoriteButtonMap[participantId] = button
        binding.bottomSheet.bottomSheetFavoritesBar.addView(button)
    }

    /**
     * Styles one unlock dialog and is used for both the map overlay and the bottom sheet copy. It
     * returns without styling when the global IAP content list is empty, and all titles and
     * descriptions come from the first IAP content entry.
     */
    private fun initPremiumLockDialog(content: UnlockDialogBinding) {

        val globalConfig = globalConfig
        if (globalConfig?.iapContent?.isEmpty() == true) {
            return
        }
        content.unlockViewInner.setBackgroundColor(module.getColor(17, Color.DKGRAY))
        content.unlockViewTitle.setTextColor(module.getColor(18, Color.WHITE))
        content.unlockViewTitle.text = getI18Nstring(globalConfig!!.iapContent!![0].strings.lockscreenTitle)

        content.unlockViewPrice.setTextColor(module.getColor(23, Color.GRAY))

        // module is this same screenAthleteDetail object, so this colour is module colour 19, as
        // also used for the content text below.
        meetingConfig?.global?.screenAthleteDetail?.getColor(19, Color.WHITE)?.let { color ->
            content.unlockViewPackageName.setTextColor(color)
        }
        content.unlockViewContent.setTextColor(module.getColor(19, Color.WHITE))
        content.unlockViewContent.text =
            AppUtils.formatString(getI18Nstring(globalConfig.iapContent!![0].strings.lockscreenDescription))
        content.unlockViewButtonFAQ.setTextColor(module.getColor(20, Color.YELLOW))
        content.unlockViewButtonFAQ.setBackgroundColor(module.getColor(17, Color.DKGRAY))
        content.unlockViewButtonFAQ.text =
            getI18Nstring(I18N.Key.IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_TITLE)

        content.unlockViewButtonBuy.setTextColor(module.getColor(21, Color.WHITE))
        content.unlockViewButtonBuy.setBackgroundColor(module.getColor(20, Color.YELLOW))
        content.unlockViewButtonBuy.text =
            getI18Nstring(globalConfig.iapContent!![0].strings.lockscreenButtonBuyTitle)

        // The FAQ link is opened only when the translated text starts with "http"; any other text
        // makes the tap do nothing.
        content.unlockViewButtonFAQ.setOnClickListener {
            val link = getI18Nstring(I18N.Key.IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_LINK)
            if (link.startsWith("http")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }

    }

    /**
     * Sets up purchase state. Placeholder texts are taken from the first IAP content, MAP-feature
     * contents are collected, and when at least one exists the status becomes UNPURCHASED. With a
     * billing source, each remaining content gets collectors for purchase state, price and title,
     * plus buy buttons. Every iteration writes the same views, so with two contents A and B the
     * buttons and texts end up bound to B.
     */
    private fun initPremiumPackage() {
        //load IAP things if IAP enabled
        val globalConfig = globalConfig
        // Without IAP (or without any IAP content) the status is DISABLED and none of the unlock
        // views are filled.
        if (globalConfig == null || !globalConfig.iapEnabled || globalConfig.iapContent.isEmpty()) {
            Log.d("MIKA-PRL-1471", "IAP DISABLED!!!")
            viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.DISABLED
            return
        }

        // These placeholders come from the first IAP content even when that entry lacks the MAP
        // feature.
        binding.mapUnlock.unlockViewPrice.text = getI18Nstring(
            globalConfig.iapContent!![0].strings.placeholderPrice)
        binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = getI18Nstring(
            globalConfig.iapContent!![0].strings.placeholderPrice)
        binding.mapUnlock.unlockViewPackageName.text = getI18Nstring(
            globalConfig.iapContent!![0].strings.placeholderPackageName)
        binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = getI18Nstring(
            globalConfig.iapContent!![0].strings.placeholderPackageName)
        globalConfig.iapContent?.forEach {
            if (it.features.contains(IAPContent.IAPFeatures.MAP)) {
                listOfIAPContents.add(it)
            }
        }

        // Without any MAP content the status is not set here and keeps whatever value the view
        // model already holds.
        if (listOfIAPContents.size > 0)
            viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.UNPURCHASED

        if (mikaApplication.billingDataSource != null) {
            val jobs = ArrayList<Job>()
            // Invalid entries are gathered first and removed afterwards, because removing from
            // listOfIAPContents while looping over it would throw ConcurrentModificationException.
            val invalidContent = ArrayList<IAPContent>()
            for (iapContent in listOfIAPContents) {
                if (!mikaApplication.billingDataSource!!.isValidSku(iapContent.productID))
                    invalidContent.add(iapContent)
            }
            for (rem in invalidContent)
                listOfIAPContents.remove(rem)

            for (iapContent in listOfIAPContents) {
                // This collector lives in lifecycleScope, so each purchase state emission reaches
                // onPurchasedChanged until the activity is destroyed; with several contents, the
                // latest emission from any of them sets the status.
                lifecycleScope.launch {
                    mikaApplication.billingDataSource!!
                        .isPurchased(iapContent.productID)
                        .collect { onPurchasedChanged(it) }
                }

                binding.mapUnlock.unlockViewPrice.text = getI18Nstring(
                    globalConfig.iapContent!![0].strings.placeholderPrice, "*price*")

                binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = getI18Nstring(
                    globalConfig.iapContent!![0].strings.placeholderPrice, "*price*")

                lifecycleScope.launch {
                    mikaApplication.billingDataSource?.getSkuPrice(iapContent.productID)?.collect { onSkuPriceChanged(it) }
                }

                binding.mapUnlock.unlockViewPackageName.text = getI18Nstring(
                    globalConfig.iapContent!![0].strings.placeholderPackageName, "*package name*")

                binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = getI18Nstring(
                    globalConfig.iapContent!![0].strings.placeholderPackageName, "*package name*")

                // A non-blank lockscreen title from config wins; only when it is blank does the
                // store's title arrive through the collector and onSkuTitleChanged.
                if (iapContent.strings.lockscreenTitle.isNotBlank()) {
                    binding.mapUnlock.unlockViewPackageName.text = getI18Nstring(iapContent.strings.lockscreenTitle)
                    binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = getI18Nstring(iapContent.strings.lockscreenTitle)
                }
                else {
                    lifecycleScope.launch {
                        mikaApplication.billingDataSource?.getSkuTitle(iapContent.productID)?.collect { onSkuTitleChanged(it) }
                    }
                }
                // The listener is replaced on every loop pass, so the last valid content's product
                // id is the one bought. If the billing source has since become null, a tap only
                // starts billing client initialisation.
                binding.mapUnlock.unlockViewButtonBuy.setOnClickListener {
                    if (mikaApplication.billingDataSource != null) {
                        mikaApplication.billingDataSource!!.launchBillingFlow(this, iapContent.productID)
                    } else {
                        mikaApplication.initBillingClient()
                    }
                }
                binding.bottomSheet.bottomSheetUnlock.unlockViewButtonBuy.setOnClickListener {
                    if (mikaApplication.billingDataSource != null) {
                        mikaApplication.billingDataSource!!.launchBillingFlow(this, iapContent.productID)
                    } else {
                        mikaApplication.initBillingClient()
                    }
                }

            }
            jobs.map { it.cancel() }
        } else {
            // Without a billing source, this initialises the billing client and runs the whole
            // method again from the start, including the placeholder texts and the content
            // collection.
            mikaApplication.initBillingClient()
            initPremiumPackage()
        }
    }

    /**
     * Maps the billing state onto the premium status: PURCHASED stays PURCHASED, CLICKED and
     * PENDING both become CLICKED, and UNPURCHASED stays UNPURCHASED. Any other value, including
     * null, leaves the status unchanged. Each change reaches the premiumStatus observer in
     * subscribeUi.
     */
    private fun onPurchasedChanged(isPurchased: Any?) {
        if (isPurchased == BillingDataSource.PurchaseState.PURCHASED) {
            Log.d("MIKA-PRL-1471", "IAP PURCHASED")
            viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.PURCHASED
        } else if (isPurchased == BillingDataSource.PurchaseState.CLICKED
            || isPurchased == BillingDataSource.PurchaseState.PENDING
        ) {
            Log.d("MIKA-PRL-1471", "IAP CLICKED")
            viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.CLICKED

        } else if (isPurchased == BillingDataSource.PurchaseState.UNPURCHASED) {
            Log.d("MIKA-PRL-1471", "IAP UNCLICKED")
            viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.UNPURCHASED
        }
    }

    /**
     * Both price views show the first IAP content's placeholder key resolved with the price's
     * toString; a null price becomes the text "null".
     */
    private fun onSkuPriceChanged(skuPrice: Any?) {
        binding.mapUnlock.unlockViewPrice.text = getI18Nstring(
            globalConfig?.iapContent?.get(0)?.strings?.placeholderPrice,
            skuPrice.toString())
        binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = getI18Nstring(
            globalConfig?.iapContent?.get(0)?.strings?.placeholderPrice,
            skuPrice.toString())
    }

    /**
     * A null title sets null text, which TextView shows as empty.
     */
    private fun onSkuTitleChanged(skuTitle: Any?) {
        binding.mapUnlock.unlockViewPackageName.text = skuTitle?.toString()
        binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = skuTitle?.toString()
    }

    private fun initTheme() {
        // The toolbar height is known only after layout, so this one-shot listener adds it to the
        // premium overlay's top padding and then unregisters itself; removing it first keeps the
        // padding from growing on later layout passes.
        toolbarBinding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    toolbarBinding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.mapPremiumView.setPadding(
                        binding.mapPremiumView.paddingLeft,
                        binding.mapPremiumView.paddingTop + toolbarBinding.toolbar.height,
                        binding.mapPremiumView.paddingRight,
                        binding.mapPremiumView.paddingBottom)
                }
            })

        initToolbarTheme()
        // Keeps only the first six characters of module colour string 6 and prefixes "#"; for
        // example "12ab34ff" becomes "#12ab34". The string must have at least six characters or
        // substring throws.
        val actionBarBackgroundColor = "#" + module.colors[6].substring(0, 6)
        binding.bottomSheet.mapOverviewFavoritesBarAddButtonBg.background.setTint(
            AppUtils.convertCSSToAndroidColor(actionBarBackgroundColor, Color.WHITE)
        )
        binding.bottomSheet.bottomSheetFavoritesBarScrollView.setBackgroundColor(
            module.getColor(6, Color.WHITE)
        )
        binding.bottomSheet.bottomSheetDetailsNameView.setBackgroundColor(module.getColor(0, Color.WHITE))
        binding.bottomSheet.bottomSheetDetailsRaceTimeView.setBackgroundColor(module.getColor(0, Color.WHITE))
        binding.bottomSheet.bottomSheetDetails.setBackgroundColor(module.getColor(0, Color.WHITE))
        // Kept registered on purpose: the add button background follows the favorites bar height
        // on every layout pass, e.g. after buttons are added. Only a changed height is set, since
        // setting layoutParams requests another layout pass that would call this again endlessly.
        binding.bottomSheet.bottomSheetFavoritesBarScrollView.viewTreeObserver.addOnGlobalLayoutListener {
            val params = binding.bottomSheet.mapOverviewFavoritesBarAddButtonBg.layoutParams
            if (params.height != binding.bottomSheet.bottomSheetFavoritesBarScrollView.height) {
                params.height = binding.bottomSheet.bottomSheetFavoritesBarScrollView.height
                binding.bottomSheet.mapOverviewFavoritesBarAddButtonBg.layoutParams = params
            }
        }

        binding.bottomSheet.mapOverviewFavoritesBarAddButton.setTextColor(module.getColor(5, Color.BLACK))
        // The custom Coil target sets the loaded image as the add button's background; errors and
        // start callbacks are ignored, so the button keeps its layout background on failure.
        val addFavoriteUrl = AppUtils.getImageUrl(module.assets.imgMapButtonAddFavorite)
        imageLoader.enqueue(
            ImageRequest.Builder(this)
                .data(addFavoriteUrl)
                .target(object : coil.target.Target {
                    override fun onSuccess(result: Drawable) {
                        binding.bottomSheet.mapOverviewFavoritesBarAddButton.background = result
                    }
                    override fun onError(error: Drawable?) {}
                    override fun onStart(placeholder: Drawable?) {}
                })
                .build()
        )

        // Colour 9 falls back to the primary text colour just read, so empty split values match
        // normal text unless colour 9 is configured.
        colorPrimaryText = meetingConfig!!.global!!.screenAthleteDetail!!.getColor(1, Color.BLACK)
        colorSecondaryText = meetingConfig!!.global!!.screenAthleteDetail!!.getColor(2, Color.DKGRAY)
        colorEmptyTextValue = meetingConfig!!.global!!.screenAthleteDetail!!.getColor(9, colorPrimaryText)


        binding.bottomSheet.bottomSheetDetailsRaceTimeViewLabel.setTextColor(colorPrimaryText)

        binding.bottomSheet.bottomSheetDetailsSplitViewHeader.leftText.text =
            getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_SPLIT)
        binding.bottomSheet.bottomSheetDetailsSplitViewHeader.middleText.text =
            getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_DIFF)
        binding.bottomSheet.bottomSheetDetailsSplitViewHeader.rightText.text =
            getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_TIME)
        binding.bottomSheet.bottomSheetDetailsSplitViewHeader.setTextColor(colorPrimaryText)


        // Registered exactly once here, because initTheme is reached only from onCreate.
        addBottomSheetCallback()

        // Builds one child per info section in config order. Types other than "apidata", null or
        // "button" produce no child, and setBottomSheetDetails relies on this by advancing its
        // child iterator only for those same types.
        val infoSection = meetingConfig?.global?.screenAthleteDetail?.infoSection

        if (infoSection != null) {
            for (section in infoSection) {
                var v: View? = null
                when (section.type) {
                    "apidata", null -> {
                        v = MapDetailsTextItem(this, section)
                    }
                    "button" -> {
                        v = MapDetailsButtonItem(this, section)
                    }
                }
                v?.apply {
                    //you have to specify the GridLayout.LayoutParams for the child, not for the GridLayout itself
                    layoutParams = GridLayout.LayoutParams().apply {
                        // Width 0 with a column weight of 1 makes every info item take an equal
                        // share of the grid's width.
                        width = 0
                        columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)

                    }
                    binding.bottomSheet.bottomSheetDetailsInfoSection.addView(v)
                }

            }
        }

        //instantiate loading from url to imagebutton...
        binding.myLocationButton.load(
            AppUtils.getImageUrl(module.assets.imgMapButtonCenterMe)
        )
        // Tapping the location button stops following the favourite and switches on the
        // my-location layer, but only once permission is already granted.
        binding.myLocationButton.setOnClickListener {
            if (checkLocationPermissions()) {
                viewModel.followFavorite = false
                viewModel.myLocationEnabled.value = true
            }
        }

        binding.mapOverviewButtonZoom.load(
            AppUtils.getImageUrl(meetingConfig!!.global!!.screenAthleteDetail!!.assets.imgMapButtonCenterAll)
        )
        binding.mapOverviewButtonZoom.setOnClickListener {
            // Flips the trigger on each tap so the map observer sees a new value; an unset value
            // becomes false first, then true, then false again.
            viewModel.triggerMapOverviewZoom.value = !(viewModel.triggerMapOverviewZoom.value ?: true)
        }

        binding.mapOverviewButtonPOI.load(
            AppUtils.getImageUrl(meetingConfig!!.global!!.screenAthleteDetail!!.assets.imgMapButtonOverlays)
        )
        binding.mapOverviewButtonPOI.setOnClickListener {
            // Opens the POI overlay menu as a dialog fragment for the current screen config, under
            // the tag "PoiMenuFragment".
            PoiMenuFragment.newInstance(meetingConfig!!.global!!.screenAthleteDetail!!)
                .show(supportFragmentManager, "PoiMenuFragment")
        }



        binding.mapPremiumView.setBackgroundColor(module.getColor(16, Color.LTGRAY))
        // Both unlock dialogs are styled after initPremiumPackage has filled their texts, so only
        // colours and the lock strings are set here.
        initPremiumLockDialog(binding.mapUnlock)

        binding.bottomSheet.mapPremiumView.setBackgroundColor(
            meetingConfig!!.global!!.screenAthleteDetail!!.getColor(16, Color.LTGRAY)
        )

        initPremiumLockDialog(binding.bottomSheet.bottomSheetUnlock)

    }

    /**
     * Module colour 11 paints both the action bar and the status bar, colour 13 the title and
     * colour 12 the navigation and overflow icons, tinted with SRC_IN so the icon shapes keep
     * their alpha.
     */
    private fun initToolbarTheme() {
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(module.getColor(11, Color.WHITE))
        )

        toolbarBinding.toolbarTitle.text = getI18Nstring(module.captionTile, "*** Map ***")

        toolbarBinding.toolbarTitle.setTextColor(module.getColor(13, Color.BLACK))

        val iconTintColor = module.getColor(12, Color.BLACK)
        toolbarBinding.toolbar.navigationIcon?.colorFilter =
            PorterDuffColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN)
        toolbarBinding.toolbar.overflowIcon?.colorFilter =
            PorterDuffColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN)

        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = module.getColor(11, Color.LTGRAY)
        // Unless lightStatusbar is set, the light status bar flag is added.
        if (!module.lightStatusbar) {
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Starts with map type "map" and overrides it with any stored "currentMapType" value,
     * converted with toString. Every Boolean entry goes into activationStatusMap under its own
     * key, such as the "_trackgroups" keys set by activateTrackGroupsInUse, and those keys are
     * written back through the Boolean setSharedPrefs.
     */
    private fun loadSharedPrefs() {

        viewModel.currentMapType.value = "map"
        val allEntries = getSharedPreferences(
            AppConstants.SHARED_PREFERENCES_I18N_FILE_PREFIX + meetingId + "map",
            Context.MODE_PRIVATE
        ).all
        for ((key, value) in allEntries) {
            if (key == "currentMapType") {
                viewModel.currentMapType.value = value.toString()
            }
            if (value is Boolean) {
                viewModel.activationStatusMap[key] = value
            }
        }
    }
    /**
     * Blank keys or values are ignored, so a stored string can never be overwritten with a blank
     * one; apply writes asynchronously.
     */
    fun setSharedPrefs(key: String, value: String) {
        if (key.isNotBlank() && value.isNotBlank()) {
            sharedPrefs.edit().putString(key, value).apply()
        }
    }
    /**
     * Only the key is checked, so false is stored like true and later restored into
     * activationStatusMap.
     */
    fun setSharedPrefs(key: String, value: Boolean) {
        if (key.isNotBlank()) {
            sharedPrefs.edit().putBoolean(key, value).apply()
        }
    }

    // delivers only the first value of the LiveData to the observer
    private fun <T> observeOnce(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
        // The wrapper removes itself before forwarding, so even if the forwarded observer sets the
        // same LiveData again, it is not called a second time.
        data.observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                data.removeObserver(this)
                observer.onChanged(t)
            }
        })
    }

    /**
     * Reads the selected participant from the intent extras and falls back to the logged-in id
     * when the extra is absent; extras must be present or the !! throws. participantIds is reset
     * to at most these two ids.
     */
    private fun processIntent() {
        viewModel.loggedInParticipantId = loginStorage.getParticipantId(meetingId)
        val participantId = intent.extras!!.getString(
            AppConstants.INTENT_KEY_PARTICIPANT_ID,
            viewModel.loggedInParticipantId
        )
        viewModel.selectedParticipantId.value = participantId
        // The set removes duplicates, so when the selected and logged-in ids are both "42" the set
        // is just {"42"}.
        viewModel.participantIds =
            if (viewModel.loggedInParticipantId.isNullOrBlank()) {
                setOf(participantId)
            } else {
                setOf(participantId, viewModel.loggedInParticipantId!!)
            }
        initParticipant(participantId)

        // Only the first split result delivered for this participant sets selectedEvent from its
        // event key; later results do not change the event through this path.
        observeOnce(
            viewModel.getSplitResultForIdParticipant(participantId),
            this,
            Observer { result ->
                result?.eventKey?.let { eventKey ->
                    viewModel.selectedEvent.value = meetingConfig?.global?.events?.get(eventKey)
                }
            }
        )
    }

    /**
     * Scrolls the bar so the selected button is at its left edge. It assumes equal button widths
     * in participantIds order, which subscribeUi keeps by rebuilding the bar from that set; with
     * 120 px buttons and index 3 it scrolls to 360. The scroll waits for the next layout pass and
     * is then posted.
     */
    private fun scrollBarToParticipant(participantId:String){
        viewModel.participantIds.forEachIndexed { index, s ->
            if (participantId == s) {
                binding.bottomSheet.bottomSheetFavoritesBarScrollView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
                    override fun onGlobalLayout() {
                        binding.bottomSheet.bottomSheetFavoritesBarScrollView.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        binding.bottomSheet.bottomSheetFavoritesBar.post {
                            binding.bottomSheet.bottomSheetFavoritesBarScrollView.smoothScrollTo(
                                binding.bottomSheet.bottomSheetFavoritesBar.children.first().width * index, 0)
                        }
                    }
                })

            }
        }
    }

    /**
     * Fills the whole detail sheet from the cached split result: favourite toggle, sponsor image,
     * top info, race time, info section and split rows, then the premium lock. Without a cached
     * result it only logs.
     */
    private fun setBottomSheetDetails(participantId: String) {

        val result = viewModel.splitResultsDataMap[participantId]
        if (result != null) {
            val event = meetingConfig?.global?.events?.get(result.eventKey)

            if (event != null) {

                viewModel.selectedEvent.value = event
                // The favourite toggle appears only for participants other than the logged-in one;
                // its icon and action follow the favoriteIds LiveData.
                if (result.idParticipant != viewModel.loggedInParticipantId) {
                    binding.bottomSheet.bottomSheetSetFavoriteButton.visibility =
                        View.VISIBLE
                    viewModel.favoriteIds.observe(this) { ids ->
                        if (ids.contains(participantId)) {
                            binding.bottomSheet.bottomSheetSetFavoriteButton.load(
                                AppUtils.getImageUrl(event.getAssetURL("imgFavoriteActive"))
                            )
                            binding.bottomSheet.bottomSheetSetFavoriteButton.setOnClickListener {
                                // Removing a favourite unsubscribes both the free and the paid
                                // push topic for that participant before updating the view model.
                                val topicName = AWSUtils.getTopicNameForFavorite(activity.meetingId!!, participantId)
                                val paidTopicName = AWSUtils.getTopicNameForPaidFavorite(activity.meetingId!!, participantId)
                                activity.deSubscribePushNotifications(topicName)
                                activity.deSubscribePushNotifications(paidTopicName)
                                viewModel.removeFavorite(participantId)
                            }
                        } else {
                            binding.bottomSheet.bottomSheetSetFavoriteButton.load(
                                AppUtils.getImageUrl(event.getAssetURL("imgFavorite"))
                            )
                            binding.bottomSheet.bottomSheetSetFavoriteButton.setOnClickListener {
                                // Adding runs on the IO dispatcher, off the main thread, in a
                                // scope not tied to the activity.
                                CoroutineScope(Dispatchers.IO).launch {
                                    addFavoriteOrShowLimit(participantId, result)
                                }
                            }
                        }
                    }
                } else binding.bottomSheet.bottomSheetSetFavoriteButton.visibility =
                    View.GONE


                /////Setup sponsor image
                sponsorImageJob?.cancel()
                // The first sponsor is chosen at random and shown at once; with more than one
                // sponsor, the timer starts at the next index, wrapping so that index 2 of 3
                // continues with 0, and waits the current sponsor's duration first.
                if (event.sponsorLinks.isNotEmpty()) {
                    val index = Random.nextInt(event.sponsorLinks.size)
                    val sponsor = event.sponsorLinks[index]
                    binding.bottomSheet.bottomSheetDetailsSponsorImage.load(
                        AppUtils.getImageUrl(sponsor.imgDetailScreen)
                    )
                    sponsor.link?.let { link ->
                        binding.bottomSheet.bottomSheetDetailsSponsorImage.setOnClickListener {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                        }
                    }
                    if (event.sponsorLinks.size > 1) {
                        startSponsorImageTimer(
                            /* durationMs = */ sponsor.durationMs,
                            /* list = */ event.sponsorLinks,
                            /* index = */ if (index + 1 < event.sponsorLinks.size) index + 1 else 0
                        )
                    }
                    binding.bottomSheet.bottomSheetDetailsSponsorImage.visibility = View.VISIBLE
                } else {
                    binding.bottomSheet.bottomSheetDetailsSponsorImage.visibility = View.GONE
                }
            }

            // The top block is cleared and rebuilt on every call, so switching participants does
            // not stack views.
            binding.bottomSheet.bottomSheetInfoSectionTop.removeAllViews()

            // Without configured top sections, a single bold 26sp name is shown with the default
            // top margin.
            if (module.infoSectionTop.isEmpty()) {
                val v = MikaTextView(this@MapHolderActivity)
                val p = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                p.setMargins(
                    0,
                    resources.getDimension(R.dimen.default_content_margin).toInt(),
                    0,
                    0
                )
                v.textSize = 26.0f
                v.typeface = Typeface.DEFAULT_BOLD
                v.maxLines = 5
                v.text = result.displayName
                v.layoutParams = p
                binding.bottomSheet.bottomSheetInfoSectionTop.addView(v)

            } else {
                for (section in module.infoSectionTop) {
                    val v = MikaTextView(this@MapHolderActivity)
                    val p = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // Unknown keys match no branch, so a plain empty text view is still added for
                    // them.
                    when (section.key) {
                        "eventTitle" -> {
                            p.setMargins(
                                0,
                                resources.getDimension(R.dimen.default_content_margin).toInt(),
                                0,
                                0
                            )
                            val event = meetingConfig!!.global!!.events!![result.eventKey]
                            if (event != null) {
                                // The event's own name wins; the result's event title is used only
                                // when the name is null. The name view's background takes the
                                // event colour.
                                v.text = if (event.name != null) event.name else result.eventTitle
                                binding.bottomSheet.bottomSheetDetailsNameView.setBackgroundColor(event.getColor(26, Color.LTGRAY))
                                v.setTextColor(event.getColor(14, Color.WHITE))
                                val eventlabelBackgroundColor =
                                    event.getColor(12, Color.BLUE)
                                val eventlabelCornerRadius =
                                    event.eventlabelCornerRadius ?: 8
                                val eventlabelBorderColor =
                                    event.getColor(13, Color.DKGRAY)
                                val borderWidth = event.eventlabelBorderWidth
                                v.background =
                                    AppUtils.getEventLabelBackground(
                                        backgroundColor = eventlabelBackgroundColor,
                                        cornerRadius = eventlabelCornerRadius,
                                        borderColor = eventlabelBorderColor,
                                        borderWidth = borderWidth
                                    )
                            }
                            v.setPadding(
                                AppConstants.UI.EVENT_LABEL_PADDING,
                                0,
                                AppConstants.UI.EVENT_LABEL_PADDING,
                                0
                            )
                        }
                        "club" -> {
                            // A blank club hides its text view with GONE, so it takes no space.
                            if (result.club.isNullOrBlank()) {
                                v.visibility = View.GONE
                            } else {
                                v.maxLines = 5
                                v.setTextColor(module.getColor(1, Color.GRAY))
                                v.text = result.club
                            }
                        }
                        "displayName" -> {
                            p.setMargins(
                                0,
                                resources.getDimension(R.dimen.default_content_margin).toInt(),
                                0,
                                0
                            )
                            v.textSize = 26.0f
                            v.maxLines = 5
                            v.setTypeface(v.typeface, Typeface.BOLD)
                            v.setTextColor(module.getColor(1, Color.GRAY))
                            v.text = result.displayName
                        }
                    }
                    v.layoutParams = p
                    binding.bottomSheet.bottomSheetInfoSectionTop.addView(v)
                }
            }


            ////:::::  Setup RaceTime (and finishing time for non runners)
            if (result.status == "F") {
                // Status "F" switches the label to finish time; every other status, including
                // null, shows race time.
                binding.bottomSheet.bottomSheetDetailsRaceTimeViewLabel.text =
                    getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_FINISH_TIME)
            }
            else binding.bottomSheet.bottomSheetDetailsRaceTimeViewLabel.text =
                getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_RACE_TIME)

            AppUtils.initRaceTime(
                result,
                binding.bottomSheet.bottomSheetDetailsRaceTime,
                false,
                this,
                false)

            ////:::::  Setup infoSection
            val infoSection = meetingConfig!!.global!!.screenAthleteDetail!!.infoSection

            // Walks the info section children built in initTheme in the same config order; an
            // unknown type advances neither list, which keeps each section paired with its own
            // child.
            val infoSectionIterator = binding.bottomSheet.bottomSheetDetailsInfoSection.children.iterator()

            for (section in infoSection) {
                if (infoSectionIterator.hasNext()) {
                    when (section.type) {
                        "apidata", null -> {
                            val view = infoSectionIterator.next() as MapDetailsTextItem
                            view.updateData(this, section, result)
                        }
                        "button" -> {
                            val view = infoSectionIterator.next() as MapDetailsButtonItem
                            val url = extractUrl(this, result, section.key)
                            // A button is shown only when its key resolves to a link starting with
                            // "http". Otherwise "invisible" maps to GONE and "hidden" to
                            // INVISIBLE, and any other value keeps the previous visibility.
                            if (url.startsWith("http")) {
                                view.updateClickListener(this, section, result, url)
                                view.visibility = View.VISIBLE
                            }
                            else {
                                when (section.visibilityIfEmpty) {
                                    "invisible" -> view.visibility = View.GONE
                                    "hidden" -> view.visibility = View.INVISIBLE
                                }
                            }

                        }
                    }

                }
            }

            ////:::::  Setup splitTimes
            binding.bottomSheet.bottomSheetDetailsSplitView.removeAllViews()
            // Split rows are rebuilt on every call. The destructuring picks components by
            // position, so only the 2nd, 5th, 7th and 9th fields of each split entry are read.
            result.splits?.let { splits ->

                val views = ArrayList<MapDetailsRow>()
                for ((_, splitName, _, _, splitTime, _, splitDiff, _, useSecondaryColor) in splits) {
                    var row = MapDetailsRow(this)
                    row.id = View.generateViewId()

                    // Only an explicit true picks the secondary colour; null and false both use
                    // the primary colour.
                    if (useSecondaryColor != null && useSecondaryColor) row.setTextColor(colorSecondaryText) else row.setTextColor(colorPrimaryText)

                    row.leftText.text = splitName
                    // A blank diff shows an en dash and a blank time a hyphen, both in the
                    // empty-value colour.
                    if (splitDiff.isNullOrBlank()) {
                        row.middleText.setTextColor(colorEmptyTextValue)
                        row.middleText.text = "\u2013"
                    }
                    else {
                        row.middleText.text = splitDiff
                    }
                    if (splitTime.isNullOrBlank()) {
                        row.rightText.setTextColor(colorEmptyTextValue)
                        row.rightText.text = "-"
                    }
                    else {
                        row.rightText.text = splitTime
                    }
                    views.add(row)
                    binding.bottomSheet.bottomSheetDetailsSplitView.addView(row)
                }

                // Rows are stacked vertically: the first row is tied to the parent's top, each
                // later row to the bottom of the one before, and the last row also to the parent's
                // bottom. A single row gets only its top constraint, because the bottom link sits
                // in the else branch.
                val cs = ConstraintSet()
                cs.clone(binding.bottomSheet.bottomSheetDetailsSplitView)
                var previous: View? = null
                for (v in views) {
                    val isLast = views.indexOf(v) == views.size -1
                    if (previous == null)
                        cs.connect(v.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    else {
                        cs.connect(v.id, ConstraintSet.TOP, previous.id, ConstraintSet.BOTTOM)
                        if (isLast)
                            cs.connect(v.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    }
                    previous = v
                }
                val viewIdList = views.map { it.id }.toIntArray()
                // With two or more rows, all rows are also chained between the parent's left and
                // right edges in spread mode.
                if (views.size > 1) {
                    cs.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID , ConstraintSet.RIGHT,
                        viewIdList, null, ConstraintSet.CHAIN_SPREAD)
                }
                cs.applyTo(binding.bottomSheet.bottomSheetDetailsSplitView)

                // The lock runs after the rows exist so that enablePremiumLock can blur them.
                if (viewModel.needPremiumLock(result.idParticipant))
                    enablePremiumLock()
                else
                    disablePremiumLock()

            }
        } else {
            Log.e("MIKA-PRL-1471", "Missing split results for $participantId")
        }

    }

    /**
     * Does nothing when no button is registered for the participant. With a known event it sets
     * the text and progress colour, sets progress from the estimated km against the track length,
     * and loads two circle images, one for the unselected and one for the selected state.
     */
    private fun setInitialsButton(button: InitialsButton?, result: SplitResultData) {
        if (button == null) {
            return
        }
        val eventKey = result.eventKey
        val event = if (eventKey != null) {
            meetingConfig!!.global!!.events?.get(eventKey)
        } else {
            null
        }
        button.setInitials(result.displayNameShort)
        button.setParticipantId(result.idParticipant)
        if (event != null) {
            val color = event.getColor(15, Color.WHITE)
            button.setTextColor(color)
            button.setProgressColor(color)
            button.setProgress(result.calculateCurrentEstimatedKm(),
                AppUtils.calculateTrackLengthKM(result.toSplitResult()))
            val circleUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleMap"))
            val circleActiveUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleMapActive"))
            val circleRequest = ImageRequest.Builder(this)
                .data(circleUrl)
                .target(InitialsUnselectedTarget(button))
                .build()
            val circleActiveRequest = ImageRequest.Builder(this)
                .data(circleActiveUrl)
                .target(InitialsSelectedTarget(button))
                .build()
            applicationContext.imageLoader.enqueue(circleRequest)
            applicationContext.imageLoader.enqueue(circleActiveRequest)
        }
        // Marks the button as selected when it belongs to the currently selected participant, so a
        // refresh keeps the highlight.
        if (viewModel.selectedParticipantId.value == result.idParticipant) {
            button.setToSelectedMode()
        }
    }

    /**
     * Rotates sponsor images: after waiting durationMs on Dispatchers.Default, it shows
     * list[index] on the main thread and calls itself with the next index, wrapping to 0, so size
     * 3 runs 1, 2, 0, 1 and so on. Cancelling the stored job inside that call cancels the current
     * coroutine, but the new job lives in its own fresh scope and still starts.
     */
    internal fun startSponsorImageTimer(
        durationMs: Long,
        list: List<SponsorLink>,
        index: Int
    ) {
        sponsorImageJob?.cancel()
        Log.d("MIKA-PRL-1471", "delay, index: $durationMs, $index")
        sponsorImageJob = CoroutineScope(Dispatchers.Default).launch {
            delay(durationMs)
            withContext(Dispatchers.Main) {
                val sponsor = list[index]
                binding.bottomSheet.bottomSheetDetailsSponsorImage.load(
                    AppUtils.getImageUrl(sponsor.imgDetailScreen)
                )
                sponsor.link?.let { link ->
                    binding.bottomSheet.bottomSheetDetailsSponsorImage.setOnClickListener {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                }
                val nextIndex = index + 1
                startSponsorImageTimer(
                    /* durationMs = */ sponsor.durationMs,
                    /* list = */ list,
                    /* index = */ if (nextIndex >= list.size) 0 else nextIndex
                )
            }
        }
    }


    /**
     * Registers all screen observers; onCreate calls it once and onNewIntent again. The first
     * favourites value clears the bar, adds each favourite to the participants, requests split
     * data for all ids as one comma-joined string such as "42,7", and creates one button per id in
     * set order.
     */
    private fun subscribeUi() {
        observeOnce(viewModel.favoriteIds, this,
            Observer { favoriteIds ->
                binding.bottomSheet.bottomSheetFavoritesBar.removeAllViews()
                for (id in favoriteIds) {
                    viewModel.addParticipant(id)
                }
                requestSplitCalls(viewModel.participantIds.joinToString(","))
                for (id in viewModel.participantIds) {
                    initParticipant(id)
                }
            }
        )

        // Each split result list updates the buttons, event keys and track ids, then the cache,
        // and refreshes the sheet for the selected participant.
        viewModel.splitResultsLiveData.observe(this) { list ->
            Log.d("MIKA-PRL-1471", "MAPS HOLDER: UPDATE OF splitResultsLiveData with " + list.size)

            // cleanup: trackIds
            for ((key, _) in viewModel.idParticipantToTrackId) {
                if (!viewModel.participantIds.contains(key)) {
                    // Overwriting the key with "" instead of removing it keeps the loop from
                    // structurally changing the map it is iterating over.
                    viewModel.idParticipantToTrackId[key] = ""
                }
            }
            for (r in list) {
                Log.d("MIKA-PRL-1471", "${r.idParticipant} && ${r.displayName}")
                // sets favorite buttons to show current overall progress
                setInitialsButton(viewModel.favoriteButtonMap[r.idParticipant], r)
                // set event
                viewModel.idParticipantToEventKey[r.idParticipant] = r.eventKey ?: ""
                // set trackid and activate track
                if (viewModel.participantIds.contains(r.idParticipant)
                    && r.idTrack != null
                ) {
                    viewModel.idParticipantToTrackId[r.idParticipant] = r.idTrack
                    activateTrackGroupsInUse(r.idTrack)
                }
            }
            // The cache must be filled before the calls below, because setBottomSheetDetails reads
            // splitResultsDataMap and only logs on a miss.
            viewModel.splitResultsDataMap.putAll(list.associateBy { it.idParticipant })
            val selectedResults = list.filter { it.idParticipant == viewModel.selectedParticipantId.value }
            for (selected in selectedResults) {
                setBottomSheetDetails(selected.idParticipant)
            }
        }

        // This only reacts when IAP is enabled and the selected participant is not the logged-in
        // one. An event without IAP removes the lock; otherwise the lock is added when needed, and
        // this path never removes it.
        viewModel.selectedEvent.observe(this) { event ->
            if (viewModel.loggedInParticipantId != viewModel.selectedParticipantId.value
                    && globalConfig?.iapEnabled == true) {
                if (!event.iapEnabled) {
                    disablePremiumLock()
                } else {
                    val selectedId = viewModel.selectedParticipantId.value
                    if (viewModel.needPremiumLock(selectedId ?: ""))
                        enablePremiumLock()
                }
            }
        }


        // The selection observer is registered from a runnable posted to the bar, so it starts
        // only after the rest of onCreate's setup has finished.
        binding.bottomSheet.bottomSheetFavoritesBar.post {
            viewModel.selectedParticipantId.observe(this) { selectedParticipantId ->
                scrollBarToParticipant(selectedParticipantId)
                // Selecting the logged-in participant unselects every favourite button and always
                // removes the lock, whatever the purchase state.
                if (viewModel.loggedInParticipantId == selectedParticipantId) {
                    for ((_, value) in viewModel.favoriteButtonMap) {
                        value.setToUnSelectedMode()
                    }
                    disablePremiumLock()
                } else {
                    if (viewModel.needPremiumLock(selectedParticipantId))
                        enablePremiumLock()
                    else
                        disablePremiumLock()
                    for ((key, value) in viewModel.favoriteButtonMap) {
                        if (key == selectedParticipantId) value.setToSelectedMode() else value.setToUnSelectedMode()
                    }
                }
                setBottomSheetDetails(selectedParticipantId)
            }
        }


        // Each premium status change re-evaluates the lock for the selected participant, with a
        // null selection checked as an empty id.
        viewModel.premiumStatus.observe(this) {
            val selectedId = viewModel.selectedParticipantId.value
            if (viewModel.needPremiumLock(selectedId ?: ""))
                enablePremiumLock()
            else
                disablePremiumLock()
        }


        // New purchases are collected in viewModelScope, so the collector can outlive this
        // activity instance; it starts only if a billing source exists at this moment.
        viewModel.viewModelScope.launch {
            if (mikaApplication.billingDataSource != null) {
                mikaApplication.billingDataSource!!
                    .newPurchases
                    .collect(IapPurchaseCollector(this@MapHolderActivity))
            }
        }
    }

    /**
     * Replaces the stored intent, re-runs processIntent, which resets participantIds, and then
     * calls subscribeUi again, which rebuilds the favourites bar from the favourites.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
            processIntent()

        }
        subscribeUi()
    }
    /**
     * Shows the share item with its icon tinted in screenAthleteDetail colour 12 when that config
     * exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!missingConfig) {
            menuInflater.inflate(R.menu.action_menu, menu)
            var item = menu.findItem(R.id.action_share)
            item?.let {
                it.isVisible = true
                it.setIcon(R.drawable.ic_baseline_share_24)

                meetingConfig?.global?.screenAthleteDetail?.getColor(12, Color.BLACK)?.let { color ->
                    it.icon.setTint(color)
                }

            }

        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (meetingId == null) {
            return false
        }
        return when (item.itemId) {
            R.id.action_share -> {
                // The share link is built asynchronously from the meeting and participant ids,
                // then offered through the system chooser; without a selected participant the tap
                // is still consumed.
                if (viewModel.selectedParticipantId.value?.isNotBlank() == true) {
                    SharingLinkAsyncTask(this) { link ->
                        val intent = Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_TEXT, link)
                            .setType("text/plain")
                        startActivity(Intent.createChooser(intent, getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE)))
                    }.execute(
                        meetingId,
                        viewModel.selectedParticipantId.value
                    )
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }



    /**
     * Cancels every job in jobList and stops the split call worker each time the screen leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        for (job in jobList) {
            job.cancel()
        }
        stopSplitCallWorker()
    }

    /**
     * Uses the same guard as onCreate, then starts a new overlay worker chain and requests split
     * data for the current participant set on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (missingConfig || meetingConfig == null || meetingId == null) {
            return
        }
        startOverlayCategoryWorker()

        requestSplitCalls(viewModel.participantIds.joinToString(","))
    }

    /**
     * Schedules a one-time category worker that starts after a 5 second delay. When it finishes,
     * in any final state, its "IDS" output is split on commas and trimmed, and one overlay worker
     * is enqueued per id; for example "3, 5" gives two workers with category ids "3" and "5".
     */
    private fun startOverlayCategoryWorker() {
        Log.d("MIKA-PRL-1471", "Starting Overlay Category Worker")
        val workManager = WorkManager.getInstance(applicationContext)
        val request =
            OneTimeWorkRequestBuilder<OverlayCategoryCallWorker>()
                .run {
                    val meetingId = mikaApplication.meetingId
                    val data = workDataOf("ID_MEETING" to meetingId)
                    setInputData(data)
                    setInitialDelay(5, TimeUnit.SECONDS)
                    build()
                }
        // The observer is tied to this activity's lifecycle, so the follow-up overlay workers are
        // enqueued only while the activity observes.
        WorkManager.getInstance(applicationContext)
            .getWorkInfoByIdLiveData(request.id)
            .observe(this, Observer { workInfo: WorkInfo? ->
                if (workInfo != null && workInfo.state.isFinished) {
                    val categoriesString = workInfo.outputData.getString("IDS")
                    // A missing "IDS" output, such as from a worker that produced no output data,
                    // makes ids null, and nothing more is enqueued.
                    val ids = categoriesString?.split(",")?.map { it.trim() }
                    if (ids != null) {
                        for (id in ids) {
                            val overlayRequest = OneTimeWorkRequestBuilder<OverlayCallWorker>().run {
                                val meetingId = mikaApplication.meetingId
                                val data = workDataOf(
                                    "ID_MEETING" to meetingId,
                                    "ID_CATEGORY" to id
                                )
                                setInputData(data)
                                build()
                            }
                            workManager.enqueue(overlayRequest)
                        }
                    }
                }
            })

        workManager.enqueue(request)
    }

    companion object {
        @JvmField
        val KEY_MAP_SCREEN_ATHLETE_DETAIL_CONFIG =
            MapHolderActivity::class.java.name + ".MAP_SCREEN_ATHLETE_DETAIL_CONFIG"
    }

    /**
     * Resolved on first access and cached afterwards; meetingConfig, its global block and
     * screenAthleteDetail must all be present by then or the !! throws.
     */
    val module by lazy {
        meetingConfig!!.global!!.screenAthleteDetail!!
    }

    /**
     * Each track group whose track list contains the id is marked active under "_trackgroups" plus
     * the group key, for example "_trackgroups2", and the view model refreshes its tracks. That
     * key format matches the Boolean entries restored by loadSharedPrefs.
     */
    private fun activateTrackGroupsInUse(trackId: String) {
        meetingConfig?.global?.trackGroups?.forEach {
            it.value.tracks?.run {
                if (contains(trackId)) {
                    viewModel.activationStatusMap["_trackgroups" + it.key] = true
                    viewModel.updateTracksForGroup(it)
                }
            }
        }
    }
}
