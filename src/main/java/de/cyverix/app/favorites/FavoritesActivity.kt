/*
 * Shows the user's favorites list and, once the toolbar search field gains focus, switches to a
 * participant search whose results come from a background worker. onCreate builds the bindings and
 * view model. initTheme colors the toolbar, builds the filter chips and attaches adapters and
 * swipe helpers. subscribeUi wires the query listener and the LiveData observers. The view model
 * holds the state these methods share: the mode flag, query, filter and paging index. Typed
 * queries are debounced into initParticipantSearch, which enqueues a unique work request, and the
 * searchResult observer fills the search list. onResume requests split calls for the current
 * favorite ids and, when a module exists, returns to favorites mode, while onPause stops that
 * worker. Removing a favorite shows an undo overlay for five seconds.
 */
package de.cyverix.app.favorites

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.android.material.chip.Chip

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.task.api.FavoriteSearchWorker
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.util.ScreenUtils
import de.cyverix.app.databinding.ActivityFavoritesBinding
import de.cyverix.app.databinding.ToolbarFavoritesBinding

class FavoritesActivity : MeetingBaseActivity() {

    /**
     * Null when there is no meeting config, it has no module under this name (NULL_OBJECT) or that
     * module is some other type.
     */
    private val module: FavoritesModule? by lazy {
        // Being lazy, the lookup runs once on first access; the safe cast turns a module of
        // another type into null instead of throwing.
        meetingConfig?.getModuleByName(moduleName) as? FavoritesModule
    }

    /**
     * Assigned only when onCreate gets past the missingConfig check, so code that touches these
     * bindings must run after that; onResume and onBackPressed check missingConfig first for this
     * reason.
     */
    lateinit var binding: ActivityFavoritesBinding
    lateinit var toolbarBinding: ToolbarFavoritesBinding

    lateinit var viewModel: FavoritesViewModel

    /**
     * Created on the first removal and reused afterwards, so a later removal restarts the same
     * five-second countdown.
     */
    private var overlayTimer: CountDownTimer? = null

    override val screenName: String
        get() = "FavoritesSearch"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no config, onCreate stops here and leaves the bindings and viewModel uninitialized.
        if (missingConfig) {
            return
        }

        binding = ActivityFavoritesBinding.inflate(layoutInflater)
        // The toolbar binding is bound onto a view inside the main layout rather than inflated
        // separately, so both bindings refer to one view tree.
        toolbarBinding = ToolbarFavoritesBinding.bind(binding.favoritesMainScreen)

        setContentView(binding.root)
        setSupportActionBar(toolbarBinding.toolbar)

        // Not null here because setSupportActionBar ran on the line before.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        initNavigationDrawer()

        val repository = InjectorUtils.getFavoritesRepository(this)
        val splitResultRepository = InjectorUtils.getSplitResultRepository(this)

        // meetingId!! throws when no meeting id is set. The view model must exist before initTheme
        // and subscribeUi, which both read it.
        viewModel = FavoritesViewModel(repository, splitResultRepository, meetingId!!)

        // initTheme runs before subscribeUi because it creates the adapters that the observers
        // cast and update; without them the observers return early.
        initTheme()
        subscribeUi()
    }

    override fun onPause() {
        super.onPause()
        stopSplitCallWorker()
    }

    override fun onResume() {
        super.onResume()
        if (missingConfig) return
        // Stays empty when the id list has not loaded yet, and split calls are still requested
        // with that empty string.
        var favoritesAsString = ""
        this.viewModel.favoriteIds.value?.let { ids ->
            favoritesAsString = ids.joinToString(",")
        }
        requestSplitCalls(favoritesAsString)
        // enterFavoritesMode dereferences module with !!, so it is only called when a module
        // exists.
        if (module != null) enterFavoritesMode()
    }

    private fun enterFavoritesMode() {
        // Clearing the flag first lets enterSearchMode's guard pass again when the field next
        // gains focus.
        viewModel.searchModeActive = false
        // Collapsing and clearing focus keeps the focus listener from switching straight back into
        // search mode.
        toolbarBinding.toolbarSearchView.isIconified = true
        toolbarBinding.toolbarSearchView.clearFocus()

        var searchViewBackground = toolbarBinding.toolbarSearchView.background
        searchViewBackground.setTint(module!!.getColor(21, Color.LTGRAY))
        var editText: EditText = toolbarBinding.toolbarSearchView.findViewById(R.id.search_src_text)
        editText.setHintTextColor(module!!.getColor(39, Color.DKGRAY))
        var searchViewButton: AppCompatImageView = toolbarBinding.toolbarSearchView.findViewById(R.id.search_mag_icon)
        searchViewButton.setColorFilter(module!!.getColor(37, Color.DKGRAY))
        searchViewButton.setImageDrawable(resources.getDrawable(R.drawable.search_inverted, null))
        // The back-arrow click listener set in search mode stays attached, so clicks are disabled
        // here instead; enterSearchMode's setOnClickListener makes the icon clickable again.
        searchViewButton.isClickable = false

        toolbarBinding.toolbarSearchViewLayout.gravity = Gravity.BOTTOM
        // This reverses enterSearchMode: the toolbar fades in over 300 ms while the search scroll
        // view is hidden at once.
        toolbarBinding.toolbar.animate().alpha(1f).duration = 300
        toolbarBinding.toolbarScrollView.animate().alpha(0f).duration = 0

        binding.favListRecyclerView.visibility = View.VISIBLE
        // Pull-to-refresh only reruns searches, so it is off in favorites mode; showSearchResults
        // turns it back on.
        binding.favoritesSwipeRefresh.isEnabled = false
        binding.favoritesAmountResults.visibility = View.GONE
        binding.favSearchRecyclerView.visibility = View.GONE

        showFavorites()
    }

    private fun enterSearchMode() {
        // Focus can be gained repeatedly while searching; the flag makes the restyling and
        // listener setup happen once per entry into search mode.
        if (viewModel.searchModeActive) {
            return
        }
        viewModel.searchModeActive = true
        toolbarBinding.toolbarSearchView.requestFocus()

        var searchViewBackground = toolbarBinding.toolbarSearchView.background
        searchViewBackground.setTint(module!!.getColor(22, Color.WHITE))
        var editText: EditText = toolbarBinding.toolbarSearchView.findViewById(R.id.search_src_text)
        editText.setHintTextColor(module!!.getColor(40, Color.GRAY))
        var searchViewButton: AppCompatImageView = toolbarBinding.toolbarSearchView.findViewById(R.id.search_mag_icon)
        searchViewButton.setColorFilter(module!!.getColor(38, Color.BLACK))
        searchViewButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_arrow_back_24, null))
        searchViewButton.setOnClickListener {
            // The back arrow goes through onBackPressed, which leaves search mode rather than
            // closing the screen while searchModeActive is set.
            onBackPressed()
        }

        toolbarBinding.toolbarSearchViewLayout.gravity = Gravity.TOP
        toolbarBinding.toolbar.animate().alpha(0f).duration = 0
        toolbarBinding.toolbarScrollView.animate().alpha(1f).duration = 300
    }

    override fun onBackPressed() {
        // Without config the bindings were never set, so the default back handling runs before any
        // of them are touched.
        if (missingConfig) return super.onBackPressed()
        // Focus is cleared first so the focus listener cannot re-enter search mode during the
        // switch.
        toolbarBinding.toolbarSearchView.clearFocus()
        if (viewModel.searchModeActive) {
            enterFavoritesMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun initTheme() {
        // With no module, no chips, adapters or swipe helpers are set up, so the list observers
        // later return early on their failed adapter casts.
        if (module == null) {
            return
        }

        val primaryColor = module!!.getColor(18, Color.LTGRAY)
        toolbarBinding.toolbar.setBackgroundColor(primaryColor)
        (toolbarBinding.toolbar.parent as ViewGroup).setBackgroundColor(primaryColor)

        val toolbarNavigationColor = module!!.getColor(19, Color.BLACK)
        toolbarBinding.toolbar.navigationIcon?.setTint(toolbarNavigationColor)
        toolbarBinding.toolbar.overflowIcon?.setTint(toolbarNavigationColor)
        toolbarBinding.toolbar.collapseIcon?.setTint(toolbarNavigationColor)

        toolbarBinding.toolbarTitle.setTextColor(module!!.getColor(20, Color.DKGRAY))
        // The second argument is the fallback text: the caption key itself between asterisks.
        toolbarBinding.toolbarTitle.text = getI18Nstring(module!!.captionTile, "*** ${module!!.captionTile} ***")

        // Initialize the search field
        toolbarBinding.toolbarSearchView.background = resources.getDrawable(R.drawable.background_rounded, null)
        val editText: EditText = toolbarBinding.toolbarSearchView.findViewById(R.id.search_src_text)
        AppUtils.initEditTextFont(this, editText)

        editText.setTextColor(module!!.getColor(16, Color.BLACK))
        val clearButton: ImageView = toolbarBinding.toolbarSearchView.findViewById(R.id.search_close_btn)
        clearButton.setColorFilter(module!!.getColor(38, Color.BLACK))

        with(toolbarBinding.toolbarSearchView) {
            queryHint = mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_PLACEHOLDER_SEARCH)
            clearFocus()
            queryHint = mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_PLACEHOLDER_SEARCH)
            // Gaining focus is the only path into search mode.
            setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    enterSearchMode()
                }
            }
        }

        // Only the first filter of type searchscope is used; each of its items becomes one chip.
        val searchFilter = module
            ?.searchFilters
            ?.filter { f -> f.type == "searchscope" }
        if (!searchFilter.isNullOrEmpty()) {
            val searchFilterItems = searchFilter[0].items
            searchFilterItems?.forEach { item ->
                val chip = Chip(this)
                chip.text = getI18Nstring(item.name)
                val layoutParams = LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                )

                val paddingSmall =
                    resources.getDimension(R.dimen.default_content_padding_small).toInt()
                layoutParams.setMargins(paddingSmall, paddingSmall, paddingSmall, 0)
                chip.layoutParams = layoutParams
                chip.textSize = 16f
                // The last item starts activated and its key becomes the initial filter; with
                // items a, b, c, chip c is active and c's key is used.
                if (item == searchFilterItems.last()) {
                    chip.isActivated = true
                    viewModel.currentSearchFilter = item.key
                } else {
                    chip.isActivated = false
                }
                chip.chipStrokeWidth = AppUtils.convertDpToPixel(1f).toFloat()

                // The order of these states matches every color array below: index 0 is activated,
                // index 1 is not.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_activated),
                    intArrayOf(-android.R.attr.state_activated)
                )

                val textColors = intArrayOf(
                    module!!.getColor(33, Color.WHITE),
                    module!!.getColor(36, Color.BLACK),
                )
                chip.setTextColor(ColorStateList(states, textColors))

                val strokeColors = intArrayOf(
                    module!!.getColor(32, Color.BLACK),
                    module!!.getColor(35, Color.BLACK),
                )
                chip.chipStrokeColor = ColorStateList(states, strokeColors)

                val backgroundColors = intArrayOf(
                    module!!.getColor(31, Color.DKGRAY),
                    module!!.getColor(34, Color.WHITE),
                )
                chip.chipBackgroundColor = ColorStateList(states, backgroundColors)
                chip.setOnClickListener { clickedChip ->
                    toolbarBinding.toolbarSearchSearchFilters.children.forEach {
                        // Exactly one chip, the clicked one, ends up activated.
                        it.isActivated = (it == clickedChip)
                        viewModel.currentSearchFilter = item.key
                        if (!viewModel.searchQuery.isBlank()) {
                            initParticipantSearch()
                        }
                    }
                }
                toolbarBinding.toolbarSearchSearchFilters.addView(chip)
            }
        }

        binding.favoritesSwipeRefresh.isEnabled = false
        // Pulling to refresh reruns the current search from page 0.
        binding.favoritesSwipeRefresh.setOnRefreshListener {
            initParticipantSearch()
        }
        // Seeded with the current favorites, or an empty list before they load; the favorites
        // observer updates it later.
        binding.favListRecyclerView.adapter = FavoritesListAdapter(
            this,
            viewModel.favorites.value ?: emptyList()
        )
        binding.favSearchRecyclerView.adapter = FavoritesSearchAdapter(
            this,
            emptyList()
        )

        // Both lists get the same background and swipe handling; the cast requires both adapters
        // to extend FavoritesBaseAdapter.
        listOf(binding.favListRecyclerView, binding.favSearchRecyclerView).forEach { recyclerView ->

            recyclerView.setBackgroundColor(module!!.getColor(3, Color.LTGRAY))

            val adapter = recyclerView.adapter as FavoritesBaseAdapter

            ItemTouchHelper(
                FavoritesSwipeCallback(
                    adapter,
                    resources,
                    module!!,
                    viewModel.favoriteIds,
                    ScreenUtils.getScreenWidth(this) / 3F
                )
            ).apply {
                attachToRecyclerView(recyclerView)
            }
        }

        binding.favoritesNoSelectedHeadlineTextView.text =
            AppUtils.formatString(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_HEADLINE_NOSELECTED))
        binding.favoritesNoSelectedContentTextView.text =
            AppUtils.formatString(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_NOSELECTED_SEARCHBAR), meetingConfig?.global?.maxFavorites ?: 25)

        binding.favoritesInfoButton.text = getI18Nstring(I18N.Key.FAVORITES_BUTTON_UNDO)

        // Uses the same color key as the toolbar, so the status bar matches it.
        val primaryColorDark = module!!.getColor(18, Color.LTGRAY)
        setStatusBarColor(primaryColorDark, module!!.lightStatusbar)
    }

    private fun showFavorites() {
        // A null value has not loaded yet; null == true is false, so the list branch is shown
        // rather than the empty-state texts.
        if (viewModel.favorites.value?.isEmpty() == true) {
            binding.favoritesNoSelectedHeadlineTextView.visibility = View.VISIBLE
            binding.favoritesNoSelectedContentTextView.visibility = View.VISIBLE
            binding.favListRecyclerView.visibility = View.GONE
        } else {
            binding.favoritesNoSelectedHeadlineTextView.visibility = View.GONE
            binding.favoritesNoSelectedContentTextView.visibility = View.GONE
            binding.favListRecyclerView.visibility = View.VISIBLE
        }
        // Search results and their count are hidden in either case.
        binding.favSearchRecyclerView.visibility = View.GONE
        binding.favoritesAmountResults.visibility = View.GONE
        binding.favoritesSwipeRefresh.isRefreshing = false
        binding.favoritesSwipeRefresh.isEnabled = false
    }

    private fun showSearchResults() {
        binding.favSearchRecyclerView.visibility = View.VISIBLE
        binding.favoritesAmountResults.visibility = View.VISIBLE
        binding.favoritesSwipeRefresh.isRefreshing = false
        binding.favoritesSwipeRefresh.isEnabled = true
    }

    private fun subscribeUi() {

        toolbarBinding.toolbarSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Delays the search until typing has paused for a second
            private val searchTimer = object : CountDownTimer(1000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    if (viewModel.searchQuery.isBlank()) {
                        this.cancel()
                    }
                }

                override fun onFinish() {
                    initParticipantSearch()
                }

                // Storing the query before starting means onFinish searches with the latest text.
                fun start(searchQuery: String) {
                    viewModel.searchQuery = searchQuery
                    this.start()
                }

            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the text shows the favorites list again, but searchModeActive stays
                // set.
                if (newText.isNullOrBlank()) {
                    searchTimer.cancel()
                    this@FavoritesActivity.viewModel.searchQuery = ""
                    this@FavoritesActivity.showFavorites()
                } else {
                    // Each keystroke restarts the one-second wait; typing "ab" quickly leads to a
                    // single search for "ab".
                    searchTimer.cancel()
                    searchTimer.start(newText)
                }
                return true
            }

            // Submitting searches at once and cancels any pending timer so the same query is not
            // searched twice.
            override fun onQueryTextSubmit(query: String): Boolean {
                this@FavoritesActivity.viewModel.searchQuery = query
                this@FavoritesActivity.initParticipantSearch()
                this@FavoritesActivity.toolbarBinding.toolbarSearchView.clearFocus()
                searchTimer.cancel()
                return true
            }

        })

        // Every change to the favorite ids sends a new split-call request with the ids joined by
        // commas.
        this.viewModel.favoriteIds.observe(this@FavoritesActivity, Observer { favoriteIds ->
            requestSplitCalls(favoriteIds.joinToString(","))
        })

        this.viewModel.favorites.observe(this@FavoritesActivity, Observer { favorites ->
            val adapter = binding.favListRecyclerView.adapter as? FavoritesListAdapter ?: return@Observer
            adapter.updateList(favorites)
            // The empty-state texts are only toggled in favorites mode so they do not cover search
            // results.
            if (!this@FavoritesActivity.viewModel.searchModeActive) {
                if (favorites.isEmpty()) {
                    binding.favoritesNoSelectedHeadlineTextView.visibility = View.VISIBLE
                    binding.favoritesNoSelectedContentTextView.visibility = View.VISIBLE
                    binding.favListRecyclerView.visibility = View.GONE
                } else {
                    binding.favListRecyclerView.visibility = View.VISIBLE
                    binding.favoritesNoSelectedHeadlineTextView.visibility = View.GONE
                    binding.favoritesNoSelectedContentTextView.visibility = View.GONE
                }
            }
        })

        // The count text reads countParticipations and searchQuery from the view model as they are
        // when the result arrives.
        this@FavoritesActivity.viewModel.searchResult
            .observe(this@FavoritesActivity, Observer { searchResults ->
                binding.favoritesAmountResults.text = AppUtils.formatString(
                    getI18Nstring(I18N.Key.FAVORITES_MESSAGE_SEARCHRESULT_COUNT),
                    viewModel.countParticipations,
                    viewModel.searchQuery
                )

                val searchAdapter = binding.favSearchRecyclerView.adapter as? FavoritesSearchAdapter ?: return@Observer
                // Null entries are dropped before the adapter gets the list.
                searchAdapter.updateList(searchResults.filterNotNull().toMutableList())
                showSearchResults()
            })
    }

    fun removeFavorite(favorite: Favorite) {
        // The undo listener below is replaced on every call, so undo restores only the most
        // recently removed favorite.
        binding.favoritesInfoTextView.text = AppUtils.formatString(
            getI18Nstring(I18N.Key.FAVORITES_MESSAGE_DELETED),
            favorite.displayName
        )
        binding.favoritesInfoButton.setOnClickListener {
            viewModel.addFavorite(favorite)
            binding.favoritesInfoOverlay.visibility = View.GONE
        }

        // The removal happens at once; undo re-adds the favorite instead of cancelling a pending
        // removal.
        viewModel.removeFavorite(favorite.participantId)

        binding.favoritesInfoOverlay.visibility = View.VISIBLE

        // A second removal within five seconds restarts the countdown, so the overlay stays for
        // five seconds after the last removal.
        if (this.overlayTimer == null) {
            this.overlayTimer = object : CountDownTimer(5_000, 5_000) {

                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    binding.favoritesInfoOverlay.visibility = View.GONE
                }
            }
            this.overlayTimer!!.start()
        } else {
            this.overlayTimer!!.cancel()
            this.overlayTimer!!.start()
        }
    }

    /**
     * A pageStart of 0 starts a new search; a larger value asks for a following page of the
     * current query.
     */
    fun initParticipantSearch(pageStart: Int = 0)
    {
        // A fresh search hides both lists and the count so stale content is not shown while it
        // loads.
        if (pageStart == 0) {
            binding.favSearchRecyclerView.visibility = View.GONE
            binding.favListRecyclerView.visibility = View.GONE
            binding.favoritesAmountResults.visibility = View.GONE
        }

        binding.favoritesSwipeRefresh.isRefreshing = true

        // Paging stops once the next index is past the total; with 40 participations and a next
        // index of 50, nothing is enqueued.
        if (pageStart > 0 && viewModel.nextResultIndex > viewModel.countParticipations) {
            return
        }

        if (pageStart == 0) {
            // A fresh search restarts the paging index from the first result.
            viewModel.nextResultIndex = 0
        }

        val searchRequest = OneTimeWorkRequestBuilder<FavoriteSearchWorker>()
            .setInputData(workDataOf(
                "MEETING_ID"  to meetingId,
                "QUERY"       to viewModel.searchQuery,
                "FILTER"      to viewModel.currentSearchFilter,
                "PAGE_START"  to pageStart
            ))
            .build()
        // REPLACE under the unique name cancels any earlier search still pending or running, so
        // only the newest request produces a result.
        WorkManager.getInstance(this).enqueueUniqueWork("favoriteSearch", ExistingWorkPolicy.REPLACE, searchRequest)
    }
}
