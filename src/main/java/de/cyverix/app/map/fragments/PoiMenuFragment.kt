/*
 * Builds a bottom-sheet menu of map toggles: POI overlay buttons, track-group visibility buttons
 * and single-choice map-option buttons. Once the overlay categories for the meeting arrive through
 * a one-shot observer, initTheme builds either one fallback row of POI buttons or, for each
 * configured section, a header, a horizontally scrollable row and a divider. Each button's on/off
 * state lives in the view model's activationStatusMap under a string key. Each key is seeded on
 * the first build, and the nested click listener classes flip or reassign it, update the map data
 * and restyle the pressed button in place. The screen config arrives as a serialized argument from
 * newInstance and is read in onCreate, before onCreateView uses it to style the sheet.
 */
package de.cyverix.app.map.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MapOptionsItem
import de.cyverix.app.common.dom.MapOptionsSection
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.TrackGroup
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentMapOptionsMenuBinding
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.map.MapViewModel
import de.cyverix.app.map.widget.MapPoiButton
import de.cyverix.app.map.widget.TrackVisibilityButton

/**
 * Needs a MapHolderActivity host and a ScreenAthleteDetail argument. The menu content is built
 * asynchronously after the view is returned, so the sheet can first appear with only the close
 * button and then grow.
 */
class PoiMenuFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so activationStatusMap, marker data and currentMapType outlive
     * this sheet. Seeding below only fills keys that are still missing, so a reopened sheet shows
     * the choices made earlier.
     */
    private val model: MapViewModel by activityViewModels()
    /**
     * Set in onAttach. It shadows Fragment.getActivity() inside this class and supplies the
     * window, meeting id, meeting config, i18n strings and shared preferences.
     */
    private lateinit var activity: MapHolderActivity
    private lateinit var binding: FragmentMapOptionsMenuBinding
    /**
     * Read from the arguments in onCreate. It stays uninitialized if the fragment has no
     * arguments, and initTheme and onDestroyView would then throw, so instances should come from
     * newInstance.
     */
    private lateinit var screenAthleteDetail: ScreenAthleteDetail

    /**
     * Computed on first use, which happens after onAttach has set activity. It is null when the
     * meeting config or its global part is missing; a "_trackgroups" section then adds no buttons
     * and is hidden as empty.
     */
    private val trackGroups: Map<String, TrackGroup>?
    by lazy { activity.meetingConfig?.global?.trackGroups }

    /**
     * Returns empty creation extras instead of the ones the fragment would normally supply. The
     * shared model above is resolved through the activity, so this only affects view models that
     * use this fragment's own defaults.
     */
    override val defaultViewModelCreationExtras: CreationExtras get() = CreationExtras.Empty

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when any other activity hosts the fragment.
        activity = context as MapHolderActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check uses arguments, but the read uses requireArguments. The cast fails if the
        // stored value is not a ScreenAthleteDetail.
        arguments?.let {
            screenAthleteDetail =
                requireArguments().getSerializable(MapHolderActivity.KEY_MAP_SCREEN_ATHLETE_DETAIL_CONFIG) as ScreenAthleteDetail
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the dialog places the returned root itself.
        binding = FragmentMapOptionsMenuBinding.inflate(inflater, container, false)
        // Must follow inflate, because initTheme reads binding throughout.
        initTheme()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the navigation bar colour set in initTheme, using screen colour index 0 with
        // white as the default.
        activity.window.navigationBarColor = screenAthleteDetail.getColor(0, Color.WHITE)
    }

    /**
     * Looks up the category's triple of icon URLs and picks one entry by key: "settings_active"
     * gives first, "settings" gives second and "marker" gives third. An unknown key, or a category
     * missing from poiIconUrlMap, logs a warning and yields an empty string. Callers treat that as
     * no icon and skip the button.
     */
    private fun getPoiIconUrl(poiCategoryId: String, colorId: String): String {
        var bitmapUrl = ""
        model.poiIconUrlMap[poiCategoryId]?.let {
            bitmapUrl = when (colorId) {
                "marker" -> it.third
                "settings_active" -> it.first
                "settings" -> it.second
                else -> {
                    Log.w("APP-PRL-1471", "POI icon key '$colorId' not defined")
                    ""
                }
            }
        } ?: run {
            Log.w("APP-PRL-1471", "POI icon categoryId '$poiCategoryId' not initialized")
        }
        return bitmapUrl
    }

    /**
     * Styles the sheet and wires the close and scroll behaviour right away. It then fills
     * sectionList once the overlay categories arrive. It is called once per view, from
     * onCreateView.
     */
    private fun initTheme() {

        // The measured height is only known after a layout pass, so the cap is checked in the
        // first global layout callback and the listener then removes itself.
        binding.poiMenuScrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Remove the listener to avoid continuous callbacks
                binding.poiMenuScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Limit the height to 60% of the screen
                val maxHeight = Resources.getSystem().displayMetrics.heightPixels * 6 / 10
                // Example: on a 2400 px tall display the cap is 2400 * 6 / 10 = 1440 px. A list
                // measuring 1600 px is limited to 1440 px and scrolls; one measuring 1000 px keeps
                // its height.
                if (binding.poiMenuScrollView.measuredHeight > maxHeight) {
                    binding.poiMenuScrollView.layoutParams.height = maxHeight
                }
            }
        })

        binding.poiMenuScrollView.isVerticalScrollBarEnabled = false
        // Fires on every scroll change. canScrollVertically(-1) is false only at the top, so the
        // sheet can be dragged there. Further down, a downward drag scrolls the list instead of
        // pulling the sheet. The dialog is cast to BottomSheetDialog, the type
        // BottomSheetDialogFragment creates.
        binding.poiMenuScrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            val mBottomSheetDialog = dialog as BottomSheetDialog
            var mBottomSheetBehavior = mBottomSheetDialog.behavior
            // Only allow dragging the sheet while the list is scrolled to the top
            mBottomSheetBehavior.isDraggable = !binding.poiMenuScrollView.canScrollVertically(-1)
        }

        val window = activity.window
        // The navigation bar and the sheet background both use screen colour index 7, with dark
        // grey as the default, so they match. onDestroyView resets the bar.
        window.navigationBarColor = screenAthleteDetail.getColor(7, Color.DKGRAY)

        val defaultPadding =
            resources.getDimension(R.dimen.default_content_padding_small).toInt()
        // The same small padding is reused below for section headers and row spacing.
        binding.root.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
        binding.root.setBackgroundColor(screenAthleteDetail.getColor(7, Color.DKGRAY))
        binding.mapOptionsMenuClose.setImageResource(R.drawable.ic_baseline_close_24)
        binding.mapOptionsMenuClose.setBackgroundColor(Color.TRANSPARENT)
        // Tints the close icon with screen colour index 8 (white default). SRC_ATOP paints the
        // colour only where the icon is opaque, so the icon keeps its shape.
        binding.mapOptionsMenuClose.setColorFilter(
            screenAthleteDetail.getColor(8, Color.WHITE),
            PorterDuff.Mode.SRC_ATOP
        )
        // Closes the sheet; onDestroyView then restores the navigation bar colour.
        binding.mapOptionsMenuClose.setOnClickListener {
            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            fun onCloseClick(view: View) {
                dismiss()
            }
            onCloseClick(it)
        }

        // Builds sectionList from the first value emitted for this meeting; observeOnce ignores
        // later emissions. removeAllViews clears anything left from an earlier build. meetingId
        // must be non-null here.
        model.getOverlayCategories(activity.meetingId!!).observeOnce(viewLifecycleOwner) { overlayCategoryDataList ->


            binding.sectionList.removeAllViews()

            // If there are no mapOptions in config fall back to POI Marker
            if (screenAthleteDetail.mapOptions == null || screenAthleteDetail.mapOptions.isEmpty()) {

                // Fallback styles: active and inactive backgrounds with 10 dp corners, and a 3 dp
                // border on the active one. No foreground shapes are created, and setButtonStyle
                // receives null colours in this branch.
                val buttonShapes = mutableMapOf<String, MaterialShapeDrawable>()
                buttonShapes["activeBg"] = MaterialShapeDrawable()
                buttonShapes["activeBg"]?.setCornerSize(AppUtils.convertDpToPixel(10f))
                buttonShapes["inactiveBg"] = MaterialShapeDrawable()
                buttonShapes["inactiveBg"]?.setCornerSize(AppUtils.convertDpToPixel(10f))
                // Fill and stroke colours are set only while the fragment has a context. Without
                // one, the shapes keep their default fill.
                context?.let { context ->
                    buttonShapes["activeBg"]?.setFillColor(
                        ColorStateList.valueOf(context.getColor(R.color.colorMapOptionsItemBgActive))
                    )
                    buttonShapes["activeBg"]?.setStroke(
                        AppUtils.convertDpToPixel(3f),
                        ColorStateList.valueOf(context.getColor(R.color.colorMapOptionsItemBorder))
                    )
                    buttonShapes["inactiveBg"]?.setFillColor(
                        ColorStateList.valueOf(context.getColor(R.color.colorMapOptionsItemBgInactive))
                    )
                }

                // configure the section
                val sectionHeader = MikaTextView(activity)
                sectionHeader.setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
                sectionHeader.text = "POI Marker"
                sectionHeader.setTextAppearance(
                    R.style.TextAppearance_MaterialComponents_Headline6
                )
                sectionHeader.setTextColor(
                    screenAthleteDetail.getColor(8, Color.LTGRAY)
                )
                binding.sectionList.addView(sectionHeader)
                // In this branch the row goes straight into sectionList, without a
                // HorizontalScrollView. It is added even when no button ends up in it.
                val contentContainer = LinearLayout(context)
                contentContainer.orientation = LinearLayout.HORIZONTAL
                contentContainer.setPadding(0, 0, 0, defaultPadding)
                binding.sectionList.addView(contentContainer)
                // for each overlay category of the backend
                for (overlayCategory in overlayCategoryDataList) {

                    // Fixed categories get no toggle, here or in an "_overlays" section.
                    if (!overlayCategory.fixed) {
                        // Always loads the inactive "settings" icon, whatever the state.
                        // Categories without an icon URL get no button at all.
                        val resId = getPoiIconUrl(overlayCategory.id, "settings")
                        if (resId.isBlank()) {
                            Log.d("APP-PRL-1471", "POI icon url is empty")
                            continue
                        }
                        val statusMapKey = MapViewModel.OVERLAY_PREFIX + overlayCategory.id
                        // Seeds the status only on the first build; an existing value, for example
                        // from an earlier opening of the sheet, is kept.
                        if (model.activationStatusMap[statusMapKey] == null) {
                            model.activationStatusMap[statusMapKey] =
                                overlayCategory.defaultActive
                        }
                        val poiMenuPoiButton = MapPoiButton(activity)
                        poiMenuPoiButton.poiButtonImage.load(resId)
                        poiMenuPoiButton.poiButtonText.text = overlayCategory.title
                        // The Boolean cast relies on the status having been seeded just above.
                        poiMenuPoiButton.setButtonStyle(
                            buttonShapes,
                            model.activationStatusMap[statusMapKey] as Boolean,
                            null
                        )
                        // The listener holds the shared shapes and this button, so a click
                        // restyles the button in place without rebuilding the list.
                        poiMenuPoiButton.setOnClickListener(
                            PoiCategoryClickListener(
                                this,
                                statusMapKey,
                                overlayCategory,
                                poiMenuPoiButton,
                                buttonShapes
                            )
                        )
                        contentContainer.addView(poiMenuPoiButton)
                    }
                }

            } else {

                // A POI is rendered with
                // button = MapPoiButton, buttonShapes
                // button.setButtonStyle(buttonShapes, status, colors)
                for (section in screenAthleteDetail.mapOptions) {

                    // One shapes map per section, shared by all of that section's buttons and
                    // their listeners. It is fully filled below before any button is styled.
                    val buttonShapes = mutableMapOf<String, MaterialShapeDrawable>()

                    // configure the section
                    val sectionHeader = MikaTextView(context)
                    sectionHeader.setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
                    sectionHeader.text =
                        activity.getI18Nstring(section.caption)
                    sectionHeader.setTextAppearance(
                        R.style.TextAppearance_MaterialComponents_Headline6
                    )
                    sectionHeader.setTextColor(
                        screenAthleteDetail.getColor(8, Color.LTGRAY)
                    )
                    binding.sectionList.addView(sectionHeader)
                    val contentContainer = LinearLayout(context)
                    contentContainer.orientation = LinearLayout.HORIZONTAL
                    // Define background _for inactive and active_
                    buttonShapes["activeBg"] = MaterialShapeDrawable()
                    // Background fills come from section.colors index 1 for active (magenta
                    // default) and index 0 for inactive (dark grey default). Corner sizes are
                    // section.cornerRadius converted from dp to pixels.
                    buttonShapes["activeBg"]?.setCornerSize(
                        AppUtils.convertDpToPixel(section.cornerRadius)
                    )
                    buttonShapes["activeBg"]?.setFillColor(
                        ColorStateList.valueOf(
                            AppUtils.extractColor(
                                section.colors,
                                1,
                                Color.MAGENTA
                            )
                        )
                    )
                    buttonShapes["inactiveBg"] = MaterialShapeDrawable()
                    buttonShapes["inactiveBg"]?.setCornerSize(
                        AppUtils.convertDpToPixel(section.cornerRadius)
                    )
                    buttonShapes["inactiveBg"]?.setFillColor(
                        ColorStateList.valueOf(
                            AppUtils.extractColor(
                                section.colors,
                                0,
                                Color.DKGRAY
                            )
                        )
                    )
                    // Define foreground _for inactive and active_
                    buttonShapes["activeFg"] = MaterialShapeDrawable()
                    // Foregrounds are transparent frames with the same corner size. Their border
                    // is section.borderWidth dp wide and takes colour index 5 when active (white
                    // default) or index 4 when inactive (black default).
                    buttonShapes["activeFg"]?.setCornerSize(
                        AppUtils.convertDpToPixel(section.cornerRadius)
                    )
                    buttonShapes["activeFg"]?.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
                    buttonShapes["activeFg"]?.setStroke(
                        AppUtils.convertDpToPixel(section.borderWidth),
                        ColorStateList.valueOf(
                            AppUtils.extractColor(
                                section.colors,
                                5,
                                Color.WHITE
                            )
                        )
                    )
                    buttonShapes["inactiveFg"] = MaterialShapeDrawable()
                    buttonShapes["inactiveFg"]?.setCornerSize(
                        AppUtils.convertDpToPixel(section.cornerRadius)
                    )
                    buttonShapes["inactiveFg"]?.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
                    buttonShapes["inactiveFg"]?.setStroke(
                        AppUtils.convertDpToPixel(section.borderWidth),
                        ColorStateList.valueOf(
                            AppUtils.extractColor(
                                section.colors,
                                4,
                                Color.BLACK
                            )
                        )
                    )

                    // The section type picks the button kind: backend overlay categories for
                    // "_overlays", configured track groups for "_trackgroups", and the section's
                    // own items for any other type.
                    when (section.type) {
                        "_overlays" -> {

                            // for each overlay category of the backend
                            for (overlayCategory in overlayCategoryDataList) {
                                if (!overlayCategory.fixed) {

                                    // Status keys share one map, so each kind is prefixed:
                                    // "_overlays" plus category id here (and in the fallback
                                    // branch), "_trackgroups" plus group key, and section type plus
                                    // item key.
                                    val statusMapKey = "_overlays" + overlayCategory.id
                                    if (model.activationStatusMap[statusMapKey] == null) {
                                        model.activationStatusMap[statusMapKey] =
                                            overlayCategory.defaultActive
                                    }
                                    // Unlike the fallback row, the icon follows the current state:
                                    // "settings_active" when on, "settings" when off.
                                    val resId: String? =
                                        if (model.activationStatusMap[statusMapKey] as Boolean) {
                                            getPoiIconUrl(overlayCategory.id, "settings_active")
                                        } else {
                                            getPoiIconUrl(overlayCategory.id, "settings")
                                        }

                                    if (resId.isNullOrBlank()) {
                                        Log.d("APP-PRL-1471", "POI icon url is empty")
                                        continue
                                    }

                                    val poiMenuPoiButton = MapPoiButton(activity)
                                    poiMenuPoiButton.poiButtonImage.load(resId)
                                    // Title colour comes from section colour index 3, with yellow
                                    // as the default.
                                    poiMenuPoiButton.poiButtonText.setTextColor(
                                        section.getColor(3, Color.YELLOW)
                                    )
                                    poiMenuPoiButton.poiButtonText.text = overlayCategory.title
                                    poiMenuPoiButton.setButtonStyle(
                                        buttonShapes,
                                        model.activationStatusMap[statusMapKey] as Boolean,
                                        section.colors
                                    )
                                    // Besides toggling, this listener swaps the icon and applies
                                    // the section colours on each click.
                                    poiMenuPoiButton.setOnClickListener(
                                        PoiOverlayClickListener(
                                            this,
                                            statusMapKey,
                                            overlayCategory,
                                            poiMenuPoiButton,
                                            buttonShapes,
                                            section
                                        )
                                    )
                                    contentContainer.addView(poiMenuPoiButton)
                                }
                            }
                        }

                        "_trackgroups" -> {
                            // Visits the groups in the map's iteration order. No button is added
                            // when trackGroups is null.
                            trackGroups?.let {
                                for (trackGroup in it) {
                                    // Get Favorite info for this trackgroup
                                    var amountFavorites = 0
                                    // Counts participant-to-track mappings that point into this
                                    // group. Example: tracks [a, b] with mappings p1 to a, p2 to a
                                    // and p3 to c give 2. A track id listed twice in the group is
                                    // counted twice. The tracks list must be non-null.
                                    trackGroup.value.tracks!!.forEach { singleTrackId ->
                                        model.idParticipantToTrackId.forEach { participantToTrackId ->
                                            // for each favorite in this track increment amount of favorites
                                            if (singleTrackId == participantToTrackId.value) {
                                                amountFavorites++
                                            }
                                        }
                                    }

                                    val statusMapKey = "_trackgroups" + trackGroup.key

                                    // A group with favorites starts active regardless of
                                    // defaultActive. The seed is not applied again once the key
                                    // exists.
                                    if (model.activationStatusMap[statusMapKey] == null) {
                                        model.activationStatusMap[statusMapKey] =
                                            amountFavorites > 0 || trackGroup.value.defaultActive
                                    }

                                    // Group icons come from the group's own assets, not from
                                    // poiIconUrlMap, and go through AppUtils.getImageUrl below.
                                    val resUrl =
                                        if (model.activationStatusMap[statusMapKey] as Boolean) {
                                            trackGroup.value.assets.imgMapOptionsIconActive
                                        } else {
                                            trackGroup.value.assets.imgMapOptionsIconInactive
                                        }
                                    if (resUrl.isNullOrBlank()) {
                                        Log.d("APP-PRL-1471", "POI icon url is empty")
                                        continue
                                    }

                                    val poiMenuTraclVisibilityButton =
                                        TrackVisibilityButton(activity)

                                    poiMenuTraclVisibilityButton.poiButtonImage.load(
                                        AppUtils.getImageUrl(resUrl)
                                    )

                                    // color the bar with the color of the group's first track
                                    model.getTrackDataForIdTrackAndIdMeeting(
                                        activity.meetingId!!,
                                        trackGroup.value.tracks!![0]
                                    ).observeOnce(viewLifecycleOwner) { trackData ->
                                        if (trackData != null) {
                                            // Arrives asynchronously, possibly after the button is
                                            // shown. Colouring uses the first track of the group,
                                            // so tracks needs at least one entry. The # is
                                            // stripped from colorCss before conversion, with gray
                                            // passed as the fallback.
                                            poiMenuTraclVisibilityButton.poiButtonBar.setBackgroundColor(
                                                AppUtils.convertToAndroidColor(
                                                    trackData.colorCss.replace("#", ""),
                                                    Color.GRAY
                                                )
                                            )
                                        }
                                    }


                                    // inject text
                                    poiMenuTraclVisibilityButton.poiButtonTitle.text =
                                        trackGroup.value.title
                                    poiMenuTraclVisibilityButton.poiButtonSubtitle.text =
                                        trackGroup.value.subtitle

                                    // clean up padding
                                    poiMenuTraclVisibilityButton.setPadding(
                                        0,
                                        0,
                                        0,
                                        poiMenuTraclVisibilityButton.paddingBottom
                                    )
                                    // Replaces the image's layout params from inflation with
                                    // wrap-content ConstraintLayout params.
                                    poiMenuTraclVisibilityButton.poiButtonImage.layoutParams =
                                        ConstraintLayout.LayoutParams(
                                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                                        )

                                    // Rounded top corners
                                    val radius = AppUtils.convertDpToPixel(section.cornerRadius)
                                    // Only the top two corners are rounded. The bottom corners
                                    // have size 0 and stay square.
                                    val shape = ShapeAppearanceModel().toBuilder()
                                        .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                                        .setTopRightCorner(CornerFamily.ROUNDED, radius)
                                        .setBottomLeftCorner(CornerFamily.CUT, 0f)
                                        .setBottomRightCorner(CornerFamily.CUT, 0f)
                                        .build()
                                    poiMenuTraclVisibilityButton.poiButtonImage.shapeAppearanceModel =
                                        shape

                                    // Must run before the favorites overlay below, which sets the
                                    // image's foreground separately.
                                    poiMenuTraclVisibilityButton.setButtonStyle(
                                        buttonShapes,
                                        model.activationStatusMap[statusMapKey] as Boolean,
                                        section.colors,
                                    )

                                    // Groups with favorites get a dimmed overlay, a favorites
                                    // badge and a click that only shows a count message. They
                                    // cannot be toggled from this menu.
                                    if (amountFavorites > 0) {
                                        val background = GradientDrawable()
                                        // Eight values hold the x and y radius for top-left,
                                        // top-right, bottom-right and bottom-left, in that order.
                                        // Only the top corners are rounded, matching the image's
                                        // shape.
                                        background.cornerRadii = floatArrayOf(
                                            radius,
                                            radius,
                                            radius,
                                            radius,
                                            0f,
                                            0f,
                                            0f,
                                            0f
                                        )
                                        background.setColor(
                                            ColorStateList.valueOf(
                                                AppUtils.convertCSSToAndroidColor(
                                                    "#55000000",
                                                    Color.RED
                                                )
                                            )
                                        )
                                        // Setting foreground draws the overlay above the loaded
                                        // image without replacing it.
                                        poiMenuTraclVisibilityButton.poiButtonImage.foreground =
                                            background
                                        poiMenuTraclVisibilityButton.setFavoritesCircle(
                                            amountFavorites
                                        )
                                        // Each lambda captures its own group's amountFavorites, so
                                        // each toast shows the right count.
                                        poiMenuTraclVisibilityButton.setOnClickListener {
                                            trackButtonClickListener(amountFavorites)
                                        }
                                    } else {
                                        // Toggling is wired only for groups without favorites.
                                        poiMenuTraclVisibilityButton.setOnClickListener(
                                            PoiEntryClickListener(
                                                this,
                                                statusMapKey,
                                                trackGroup,
                                                poiMenuTraclVisibilityButton,
                                                buttonShapes,
                                                section
                                            )
                                        )
                                    }
                                    contentContainer.addView(poiMenuTraclVisibilityButton)
                                }
                            }
                        }

                        else -> {
                            for (mo in section.items) {
                                // The key is the section type followed by the item key; for
                                // example, type "_mapstyle" and item "a" give "_mapstylea".
                                // PoiOptionsClickListener relies on this prefix to find the
                                // section's keys.
                                val statusMapKey = section.type + mo.key
                                if (model.activationStatusMap[statusMapKey] == null) {
                                    // Only the current map type is active initially
                                    model.activationStatusMap[statusMapKey] =
                                        mo.key == model.currentMapType.value
                                }

                                // Icons come from the item's assets map. Each entry must be a
                                // String or absent; a missing or blank entry skips the item.
                                val resId =
                                    if (model.activationStatusMap[statusMapKey] as Boolean) {
                                        mo.assets["iconActive"] as String?
                                    } else {
                                        mo.assets["iconInactive"] as String?
                                    }
                                if (resId.isNullOrBlank()) {
                                    Log.d("APP-PRL-1471", "POI icon url is empty")
                                    continue
                                }

                                val poiMenuPoiButton = MapPoiButton(activity)
                                poiMenuPoiButton.poiButtonImage.load(
                                    AppUtils.getImageUrl(resId)
                                )

                                // Only "_mapstyle" items get a tag and a click listener here.
                                // Buttons in other item sections are shown, but this code gives
                                // them no listener.
                                if (section.type == "_mapstyle") {
                                    // The tag holds the item key, so the listener can rebuild each
                                    // sibling's status key.
                                    poiMenuPoiButton.tag = mo.key
                                    poiMenuPoiButton.setPadding(
                                        0,
                                        0,
                                        0,
                                        poiMenuPoiButton.paddingBottom
                                    )
                                    poiMenuPoiButton.poiButtonImage.layoutParams =
                                        LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )

                                    // Rounded top corners
                                    val cornerSize = AppUtils.convertDpToPixel(section.cornerRadius)
                                    val shape = ShapeAppearanceModel().toBuilder()
                                        .setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
                                        .setTopRightCorner(CornerFamily.ROUNDED, cornerSize)
                                        .setBottomLeftCorner(CornerFamily.CUT, 0f)
                                        .setBottomRightCorner(CornerFamily.CUT, 0f)
                                        .build()
                                    poiMenuPoiButton.poiButtonImage.shapeAppearanceModel = shape

                                    // The listener receives the whole row, so one click can
                                    // restyle every button in it.
                                    poiMenuPoiButton.setOnClickListener(
                                        PoiOptionsClickListener(
                                            this,
                                            contentContainer,
                                            mo,
                                            section,
                                            buttonShapes
                                        )
                                    )
                                }


                                // Captions are i18n keys that the activity resolves.
                                poiMenuPoiButton.poiButtonText.text =
                                    activity.getI18Nstring(mo.caption)
                                poiMenuPoiButton.setButtonStyle(
                                    buttonShapes,
                                    model.activationStatusMap[statusMapKey] as Boolean,
                                    section.colors
                                )
                                contentContainer.addView(poiMenuPoiButton)
                            }
                        }
                    }

                    // have a scrollable inner content area
                    val scrollView = HorizontalScrollView(context)
                    // Bottom padding separates the row from the following divider.
                    scrollView.setPadding(0, 0, 0, defaultPadding)
                    scrollView.isHorizontalScrollBarEnabled = false

                    // From API 29 a public setter sets the thumb drawable. Older versions reach
                    // View's internal scroll cache by reflection instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        scrollView.horizontalScrollbarThumbDrawable =
                            ColorDrawable(screenAthleteDetail.getColor(8, Color.LTGRAY))
                    } else {
                        // Any reflection failure is printed and ignored, and the default thumb
                        // stays. If the scroll cache or its scroll bar is still null, the ?. chain
                        // ends without a change.
                        try {
                            // Access the private mScrollCache field
                            val scrollCacheField = View::class.java.getDeclaredField("mScrollCache")
                            scrollCacheField.isAccessible = true
                            val mScrollCache = scrollCacheField.get(scrollView)

                            // Access the private scrollBar field within mScrollCache
                            val scrollBarField =
                                mScrollCache?.javaClass?.getDeclaredField("scrollBar")
                            scrollBarField?.isAccessible = true
                            val scrollBar = scrollBarField?.get(mScrollCache)

                            // Set the horizontal scroll bar thumb drawable
                            val setHorizontalThumbDrawable =
                                scrollBar?.javaClass?.getDeclaredMethod(
                                    "setHorizontalThumbDrawable",
                                    Drawable::class.java
                                )
                            setHorizontalThumbDrawable?.isAccessible = true
                            @Suppress("PrivateApi")
                            val customThumbDrawable = ShapeDrawable(RectShape()).apply {
                                paint.color = screenAthleteDetail.getColor(8, Color.LTGRAY)
                            }

                            // The thumb is a plain rectangle in screen colour index 8, the same
                            // colour as the headers and dividers.
                            setHorizontalThumbDrawable?.invoke(scrollBar, customThumbDrawable)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // if there were no items then skip this type
                    if (contentContainer.childCount > 0) {
                        // Empty rows are never added, so a section whose items were all skipped
                        // leaves only its header, and that header is hidden below.
                        scrollView.addView(contentContainer)
                        binding.sectionList.addView(scrollView)
                    } else {

                        // else hide the last divider added so far as well as the section header
                        with(binding.sectionList) {
                            // Only the newest divider (the one before this section) is hidden; the
                            // first section has none yet.
                            children.lastOrNull { it is ImageView }?.visibility = View.GONE
                        }
                        // Example: with sections A, B and C where B is empty, the divider after A
                        // and B's header are hidden. The divider after B still shows, so exactly
                        // one line separates A and C.
                        sectionHeader.visibility = View.GONE
                    }

                    // add an optical divider unless we have reached the last section
                    if (section != screenAthleteDetail.mapOptions.last()) {
                        // config the divider
                        val divider = ImageView(context)
                        // The divider is a 1 px line, and its margins are raw pixels, not dp.
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(4, 16, 4, 8)
                        params.height = 1
                        divider.layoutParams = params
                        divider.setBackgroundColor(
                            screenAthleteDetail.getColor(8, Color.LTGRAY)
                        )
                        binding.sectionList.addView(divider)
                    }
                }
            }
        }
    }

    /**
     * Delivers only the first value and then removes itself. If the owner is destroyed first,
     * LiveData drops the observer anyway. A value the LiveData already holds is delivered once the
     * owner is started.
     */
    private fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
        observe(owner, object : Observer<T> {
            override fun onChanged(value: T) {
                observer.onChanged(value)
                removeObserver(this)
            }
        })
    }

    companion object {
        /**
         * The config is serialized into the arguments and read back in onCreate. Arguments are
         * kept when the fragment manager recreates the fragment.
         */
        fun newInstance(module: ScreenAthleteDetail): PoiMenuFragment =
            PoiMenuFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        MapHolderActivity.KEY_MAP_SCREEN_ATHLETE_DETAIL_CONFIG,
                        module
                    )
                }
            }
    }

    /**
     * Flips the stored flag and writes the new value under the same key through setSharedPrefs;
     * for example, true becomes false in both places. When the key is absent nothing changes and
     * nothing is written.
     */
    private fun switchStatus(statusMapKey: String) {
        var active: Boolean? = null
        model.activationStatusMap[statusMapKey]?.let {
            active = it
            model.activationStatusMap[statusMapKey] = !active!!
            activity.setSharedPrefs(statusMapKey, !active!!)
        }
    }


    /**
     * Listener for the fallback row. It toggles the category, sets every marker's visibility to
     * the new state and restyles the button with null colours. The icon is not reloaded.
     */
    private class PoiCategoryClickListener(
        private val fragment: PoiMenuFragment,
        private val statusMapKey: String,
        private val overlayCategory: OverlayCategoryData,
        private val poiButton: MapPoiButton,
        private val buttonShapes: Map<String, MaterialShapeDrawable>,
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            fragment.switchStatus(statusMapKey)
            // A category with no markers in poiMarkerMap only has its flag toggled.
            fragment.model.poiMarkerMap[overlayCategory.id]?.forEach { poiDataPoint ->
                poiDataPoint.isVisible =
                    fragment.model.activationStatusMap[statusMapKey] as Boolean
            }
            poiButton.setButtonStyle(
                buttonShapes,
                fragment.model.activationStatusMap[statusMapKey] as Boolean,
                null
            )
        }
    }

    /**
     * Listener for "_overlays" sections. It does the same toggle and marker update, then loads the
     * icon for the new state and styles the button with the section colours.
     */
    private class PoiOverlayClickListener(
        private val fragment: PoiMenuFragment,
        private val statusMapKey: String,
        private val overlay: OverlayCategoryData,
        private val poiButton: MapPoiButton,
        private val buttonShapes: Map<String, MaterialShapeDrawable>,
        private val mapOptionsSection: MapOptionsSection,
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            fragment.switchStatus(statusMapKey)
            fragment.model.poiMarkerMap[overlay.id]?.forEach { poi ->
                poi.isVisible = fragment.model.activationStatusMap[statusMapKey] as Boolean
            }
            val resId =
                if (fragment.model.activationStatusMap[statusMapKey] as Boolean) {
                    fragment.getPoiIconUrl(
                        overlay.id, "settings_active"
                    )
                } else {
                    fragment.getPoiIconUrl(
                        overlay.id, "settings"
                    )
                }

            // A blank URL keeps the previous image instead of clearing it.
            if (!resId.isNullOrBlank()) {
                poiButton.poiButtonImage.load(resId)
            }

            poiButton.setButtonStyle(
                buttonShapes,
                fragment.model.activationStatusMap[statusMapKey] as Boolean,
                mapOptionsSection.colors,
            )
        }
    }

    /**
     * Listener for track groups without favorites. It toggles the group's flag, hands the group
     * entry to the view model and restyles the button.
     */
    private class PoiEntryClickListener(
        private val fragment: PoiMenuFragment,
        private val statusMapKey: String,
        private val trackGroup: Map.Entry<String, TrackGroup>,
        private val poiButton: TrackVisibilityButton,
        private val buttonShapes: Map<String, MaterialShapeDrawable>,
        private val mapOptionsSection: MapOptionsSection,
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            // The toggle comes first, so the flag already holds the new value when
            // updateTracksForGroup runs.
            fragment.switchStatus(statusMapKey)
            fragment.model.updateTracksForGroup(trackGroup)
            poiButton.setButtonStyle(
                buttonShapes,
                fragment.model.activationStatusMap[statusMapKey] as Boolean,
                mapOptionsSection.colors,
            )
        }
    }
    /**
     * Single-choice listener for "_mapstyle" rows. It marks only the pressed item active, restyles
     * the whole row and publishes the chosen key through currentMapType. The statuses are updated
     * before currentMapType is set.
     */
    private class PoiOptionsClickListener(
        private val fragment: PoiMenuFragment,
        private val sectionRow: LinearLayout,
        private val mapOption: MapOptionsItem,
        private val mapOptionsSection: MapOptionsSection,
        private val buttonShapes: Map<String, MaterialShapeDrawable>,
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Single active in map options
            for (poiButtonStatus in fragment.model.activationStatusMap) {
                // Every seeded key starting with this section type is set: true only for the
                // pressed item, false for the rest. Only values change; no key is added or
                // removed.
                if (poiButtonStatus.key.startsWith(mapOptionsSection.type)) {
                    // Only the pressed button is active
                    fragment.model.activationStatusMap[poiButtonStatus.key] =
                        poiButtonStatus.key == mapOptionsSection.type + mapOption.key
                }
            }
            // Update all buttons enabled state
            for (poiMapOption in sectionRow.children) {
                // Buttons whose tag has no status entry are skipped by the continue, and children
                // of other types are ignored.
                if (poiMapOption is MapPoiButton) {
                    (poiMapOption).setButtonStyle(
                        buttonShapes,
                        fragment.model.activationStatusMap[mapOptionsSection.type + poiMapOption.tag] as Boolean?
                            ?: continue,
                        mapOptionsSection.colors,
                    )
                }
            }
            // Update the value of the current map option
            fragment.model.currentMapType.value = mapOption.key
        }
    }

    // Shows a hint with the number of favorites in the clicked track group
    private fun trackButtonClickListener(amountFavorites: Int) {
        // Shows a short toast built from an i18n template, with the count filled in as text.
        // Example: 3 favorites use the plural template with "3".
        Toast.makeText(
            activity,
            AppUtils.formatString(
                activity.getI18Nstring(
                    if ((amountFavorites) > 1) {
                        // More than one favorite uses the plural message. Exactly one uses the
                        // singular message, the only other case that reaches here, since this
                        // listener is set only when the count is above zero.
                        I18N.Key.TRACK_GROUP_MESSAGE_NA
                    } else {
                        I18N.Key.TRACK_GROUP_MESSAGE_NA_SINGULAR
                    }
                ),
                amountFavorites.toString()
            ),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
