/*
 * Shows the paged ranking of one event at one split, narrowed by optional sex and age-group
 * filters, and keeps it current while visible. onCreate selects the first configured event and
 * starts the age-group and split loads. The split callback picks a split with data and requests
 * the first page. A filter tap other than a split reloads the splits, which in turn reloads the
 * list unless the filter board is open. onLeaderLoaded replaces the rows when pageStart is 0 and
 * appends them otherwise, so loadLeaders sets pageStart before each request. The filter board and
 * the summary row are rebuilt from scratch after every change of selection, age groups or splits.
 */
package de.cyverix.app.leaderboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.AgeGroup
import de.cyverix.app.common.dom.Filter
import de.cyverix.app.common.dom.LeaderboardModule
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityLeaderboardBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.leaderboard.dom.EventSplitConfig
import de.cyverix.app.leaderboard.dom.Leader
import de.cyverix.app.leaderboard.dom.Leaders
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask

import org.apache.commons.lang3.StringUtils

/**
 * Ranking of one event at one split, optionally restricted to a sex and an age group. The filters
 * come from the module; age groups and splits are loaded from the API. The list is loaded page by
 * page while scrolling and refreshed every intervals.updateLeaderboard seconds.
 */
class LeaderboardActivity : MeetingBaseActivity(),
        AgeGroupAsyncTask.AgeGroupsPartialLoader,
        AgeGroupAsyncTask.AgeGroupsFinalLoader,
        EventSplitsAsyncTask.EventSplitsLoader,
        LeaderAsyncTask.LeaderLoader {

    private lateinit var binding: ActivityLeaderboardBinding
    private lateinit var toolbarBinding: ToolbarBinding
    /**
     * Null when the config has no LeaderboardModule under moduleName. Theming and the filter views
     * are then skipped, but splits and leaders are still requested.
     */
    private var module: LeaderboardModule? = null
    private lateinit var adapter: LeaderboardListAdapter

    /**
     * Rows loaded so far in ranking order. They are cleared only when a page starting at offset 0
     * arrives.
     */
    private val leaders = ArrayList<Leader>()
    /**
     * Total reported for the current filters. Scroll paging stops once leaders.size reaches it.
     */
    private var countLeaders = 0
    /**
     * Offset of the latest request, which onLeaderLoaded reads to choose between replacing and
     * appending.
     */
    private var pageStart = 0
    private val pageMaxCount = 20
    private var loadingLeaders = false

    private val ageGroups = ArrayList<AgeGroup>()
    private var splitConfigs: List<EventSplitConfig> = emptyList()

    // Event and split are always set once known; sex and age group stay null for "all".
    private var selectedEventKey: String? = null
    private var selectedSex: String? = null
    private var selectedAgeGroup: String? = null
    private var selectedSplit: String? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Zero when no interval is configured, which turns off the periodic refresh in onResume.
     */
    private var updateIntervalInSec = 0
    private val updateRunnable = object : Runnable {
        override fun run() {
            // Reloads every row loaded so far, so the scroll position is kept.
            if (!loadingLeaders) loadLeaders(0, Math.max(pageMaxCount, leaders.size))
            // Reposts itself even when a pending load made it skip, so the refresh goes on until
            // onPause removes it.
            handler.postDelayed(this, updateIntervalInSec * 1000L)
        }
    }

    override val screenName: String
        get() = String.format("%s (%s)", "Leaderboard", moduleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before anything is inflated, leaving the lateinit bindings unset. onResume
        // checks the same flag before touching anything.
        if (missingConfig) return

        binding = ActivityLeaderboardBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarBinding.bind(binding.root)
        setContentView(binding.root)

        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // The safe cast yields null, not an exception, when the named module is of another type.
        module = meetingConfig?.getModuleByName(moduleName) as? LeaderboardModule
        updateIntervalInSec = module?.intervals?.updateLeaderboard ?: 0

        initNavigationDrawer()
        initTheme()

        adapter = LeaderboardListAdapter(this)
        binding.leaderboardListResults.adapter = adapter
        binding.leaderboardListResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the end of the list the next page is requested, until all leaders are loaded.
                if (!recyclerView.canScrollVertically(1) && !loadingLeaders && leaders.size < countLeaders) {
                    // The number of rows held is the next offset. For example, 40 rows loaded
                    // requests offset 40 with the default limit of 20.
                    loadLeaders(leaders.size)
                }
            }
        })

        binding.leaderboardSelectedFilterOverview.setOnClickListener {
            // Tapping the row of chosen filters toggles the board.
            if (binding.leaderboardFilterBoard.visibility == View.VISIBLE) closeFilterBoard() else openFilterBoard()
        }
        // Tapping the dimmed list behind the board closes it like the OK button, and both reload
        // from offset 0 with the chosen filters.
        binding.leaderboardListResultsDisabler.setOnClickListener { closeFilterBoard() }
        binding.leaderboardFilterShowResultButton.setOnClickListener { closeFilterBoard() }

        // The first configured event is the initial selection. Without an event filter it stays
        // null, and the requests carry a null event key.
        selectedEventKey = module?.getFilterByType(Filter.TYPE_EVENT)?.items?.firstOrNull()
        updateFilterViews()
        loadAgeGroups()
        // The first list request waits for this call, since onEventSplitsLoaded picks the split
        // and then calls loadLeaders.
        loadEventSplits()
    }

    override fun onResume() {
        super.onResume()
        if (missingConfig) return
        if (updateIntervalInSec > 0) {
            // The first refresh comes one interval after resuming, and the runnable reposts itself
            // from then on.
            handler.postDelayed(updateRunnable, updateIntervalInSec * 1000L)
        }
    }

    override fun onPause() {
        // Removing the runnable stops the periodic refresh while the screen is paused.
        handler.removeCallbacks(updateRunnable)
        super.onPause()
    }

    private fun initTheme() {
        // Without a module, the layout's default colors remain.
        val module = module ?: return

        toolbarBinding.toolbar.setBackgroundColor(module.getColor(LeaderboardModule.COLOR_NAVIGATION_BAR_BACKGROUND, Color.LTGRAY))
        val navigationColor = module.getColor(LeaderboardModule.COLOR_NAVIGATION_ITEMS, Color.BLACK)
        toolbarBinding.toolbar.navigationIcon?.setTint(navigationColor)
        toolbarBinding.toolbar.overflowIcon?.setTint(navigationColor)
        toolbarBinding.toolbarTitle.setTextColor(module.getColor(LeaderboardModule.COLOR_TITLE_FONT_COLOR, Color.DKGRAY))
        // If no translation is found, the raw captionTile value is shown between asterisks, so the
        // gap is visible.
        toolbarBinding.toolbarTitle.text = getI18Nstring(module.captionTile, "*** ${module.captionTile} ***")

        binding.leaderboardListResults.setBackgroundColor(module.getColor(LeaderboardModule.COLOR_MAIN_BACKGROUND, Color.LTGRAY))
        binding.leaderboardSelectedFilterOverview.setBackgroundColor(module.getColor(LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_BAR, Color.WHITE))
        binding.leaderboardFilterBoard.setBackgroundColor(module.getColor(LeaderboardModule.COLOR_MAIN_ITEM_BACKGROUND, Color.WHITE))
        binding.leaderboiardSelectedFilterListIcon.setColorFilter(module.getColor(LeaderboardModule.COLOR_MAIN_FILTER_FONT_BAR, Color.BLACK))
        val filterIconUrl = AppUtils.getImageUrl(module.assets?.imgIconFilter)
        // The remote icon replaces the layout's icon only when a URL resolves; otherwise the
        // tinted layout icon stays.
        if (StringUtils.isNotBlank(filterIconUrl)) {
            Picasso.with(this).load(filterIconUrl).noPlaceholder().into(binding.leaderboiardSelectedFilterListIcon)
        }

        binding.leaderboardFilterShowResultButton.text = getString(android.R.string.ok)
        binding.leaderboardFilterShowResultButton.setTextColor(module.getColor(LeaderboardModule.COLOR_MAIN_FILTER_FONT_SELECTED_BAR, Color.WHITE))
        binding.leaderboardFilterShowResultButton.setBackgroundColor(module.getColor(LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_SELECTED_BAR, Color.DKGRAY))

        // The status bar uses the same background color as the toolbar.
        setStatusBarColor(module.getColor(LeaderboardModule.COLOR_NAVIGATION_BAR_BACKGROUND, Color.LTGRAY), module.lightStatusbar)
    }

    private fun openFilterBoard() {
        binding.leaderboardFilterBoard.visibility = View.VISIBLE
        binding.leaderboardListResultsDisabler.visibility = View.VISIBLE
    }

    /**
     * Closing the board applies the filters chosen on it.
     */
    private fun closeFilterBoard() {
        binding.leaderboardFilterBoard.visibility = View.GONE
        binding.leaderboardListResultsDisabler.visibility = View.GONE
        // Always reloads from offset 0, even when no filter changed, so the rows are replaced.
        loadLeaders(0)
    }

    private fun isFilterBoardOpen() = binding.leaderboardFilterBoard.visibility == View.VISIBLE

    private fun loadAgeGroups() {
        // Without an age-group filter nothing is requested, and ageGroups stays empty.
        if (module?.getFilterByType(Filter.TYPE_AGE_GROUP) == null) return
        // Age groups of every configured event are requested, not only the selected one.
        // filterItems later narrows them to the selected event and sex.
        val eventKeys = module?.getFilterByType(Filter.TYPE_EVENT)?.items ?: return
        // The activity serves as both the partial and the final listener.
        AgeGroupAsyncTask(this, meetingId, eventKeys, this, this).execute()
    }

    private fun loadEventSplits() {
        // The split query includes sex and age group, so which splits have data depends on every
        // filter except the split itself.
        EventSplitsAsyncTask(this, this).execute(meetingId, selectedEventKey, selectedSex, selectedAgeGroup)
    }

    private fun loadLeaders(offset: Int, limit: Int = pageMaxCount) {
        // Set before the request so that scroll paging and the refresh do not start another one
        // while this one is pending.
        loadingLeaders = true
        pageStart = offset
        // The spinner shows only while the list is empty. Later pages and refreshes update the
        // list without it.
        if (leaders.isEmpty()) {
            binding.leaderboardLoadIndicator.visibility = View.VISIBLE
        }
        LeaderAsyncTask(this, this).execute(meetingId, selectedEventKey, selectedSplit, selectedSex, selectedAgeGroup,
                offset.toString(), limit.toString())
    }

    override fun onAgeGroupsPartiallyLoaded(vararg ageGroups: AgeGroup) {
        // Partial results accumulate and are never cleared; loadAgeGroups runs only from onCreate.
        this.ageGroups.addAll(ageGroups)
    }

    override fun onAgeGroupsLoadFinished(success: Boolean) {
        if (!success) {
            // A failure is only logged. Groups received before it stay selectable.
            Log.w("RACEAPP-PRL-1471", "Age groups could not be loaded completely")
        }
        updateFilterViews()
    }

    override fun onEventSplitsLoaded(splitConfigs: List<EventSplitConfig>) {
        this.splitConfigs = splitConfigs
        // The chosen split stays while it has data; otherwise the furthest split with data is taken.
        if (splitConfigs.none { it.key == selectedSplit && it.hasDataSafe() }) {
            // Example: splits A and B with data and C without, with C selected, gives B. If no
            // split has data, the last split is taken and shown disabled. An empty list gives
            // null.
            selectedSplit = (splitConfigs.lastOrNull { it.hasDataSafe() } ?: splitConfigs.lastOrNull())?.key
        }
        updateFilterViews()
        // While the board is open, the list is loaded when it closes.
        if (!isFilterBoardOpen()) {
            // Filters chosen while the board is closed take effect here, reloading from offset 0.
            loadLeaders(0)
        }
    }

    override fun onLeaderLoaded(leaders: Leaders?) {
        // Cleared on failure too, so paging and the refresh can retry.
        loadingLeaders = false
        binding.leaderboardLoadIndicator.visibility = View.GONE
        // A failed call keeps the rows shown so far.
        if (leaders == null) return
        // A refresh also starts at offset 0 with a limit of at least the rows held, so it replaces
        // the whole list rather than appending.
        if (pageStart == 0) {
            this.leaders.clear()
        }
        // A response without a row list adds nothing.
        this.leaders.addAll(leaders.leaders ?: emptyList())
        // Without a reported total, the count equals the rows held, so scroll paging stops.
        countLeaders = leaders.countLeaders ?: this.leaders.size
        adapter.updateData(this.leaders)
    }

    /**
     * The items of a filter as pairs of key and label.
     */
    private fun filterItems(filter: Filter): List<Pair<String, String>> {
        return when (filter.type) {
            // The label is the event name from the global config, or the key for an unknown event.
            Filter.TYPE_EVENT -> filter.items.orEmpty().map { key ->
                key to (meetingConfig?.global?.events?.get(key)?.name ?: key)
            }
            // Sex items use their key as the label.
            Filter.TYPE_SEX -> filter.items.orEmpty().map { key -> key to key }
            // Keeps only groups of the selected event. With a sex chosen, it keeps groups of that
            // sex and groups without a sex: selecting "W" keeps "W" and sexless groups but drops
            // "M".
            Filter.TYPE_AGE_GROUP -> ageGroups
                    .filter { it.key != null && it.eventKey == selectedEventKey && (selectedSex == null || it.sex == null || it.sex == selectedSex) }
                    .map { it.key!! to (it.name ?: it.key!!) }
            // Splits without a key cannot be selected and are dropped.
            Filter.TYPE_SPLIT -> splitConfigs
                    .filter { it.key != null }
                    .map { it.key!! to (it.name ?: it.key!!) }
            else -> emptyList()
        }
    }

    private fun selectedKey(type: String?): String? {
        return when (type) {
            Filter.TYPE_EVENT -> selectedEventKey
            Filter.TYPE_SEX -> selectedSex
            Filter.TYPE_AGE_GROUP -> selectedAgeGroup
            Filter.TYPE_SPLIT -> selectedSplit
            else -> null
        }
    }

    /**
     * Event and split always keep a selection; tapping the selected sex or age group again lifts
     * that restriction. A new event, sex or age group changes which splits have data, so the
     * splits are loaded again.
     */
    private fun onFilterItemClick(type: String?, key: String) {
        when (type) {
            Filter.TYPE_EVENT -> selectedEventKey = key
            // Tapping "M" while "M" is selected clears the restriction; tapping "W" switches to
            // "W".
            Filter.TYPE_SEX -> selectedSex = if (selectedSex == key) null else key
            Filter.TYPE_AGE_GROUP -> selectedAgeGroup = if (selectedAgeGroup == key) null else key
            Filter.TYPE_SPLIT -> selectedSplit = key
        }
        // An age group of another event or sex no longer applies
        if (selectedAgeGroup != null && filterItemsOfType(Filter.TYPE_AGE_GROUP).none { it.first == selectedAgeGroup }) {
            selectedAgeGroup = null
        }
        updateFilterViews()
        // A split choice only changes the selection. The list reloads when the board closes.
        if (type != Filter.TYPE_SPLIT) {
            // The new splits may change the selected split, and they reload the list when the
            // board is closed.
            loadEventSplits()
        }
    }

    private fun filterItemsOfType(type: String): List<Pair<String, String>> {
        val filter = module?.getFilterByType(type) ?: return emptyList()
        return filterItems(filter)
    }

    /**
     * Builds the filter board (one section per filter, bar or menu style) and the row of chosen
     * values above the list.
     */
    private fun updateFilterViews() {
        val module = module ?: return
        // Every view is recreated, dropping the old click listeners along with the old selection
        // state.
        binding.filterContainer.removeAllViews()
        binding.leaderboiardSelectedFilterList.removeAllViews()
        module.filters?.forEach { filter ->
            val items = filterItems(filter)
            // A filter with no items, such as age groups not yet loaded, gets neither a section
            // nor a summary chip.
            if (items.isEmpty()) return@forEach
            val selected = selectedKey(filter.type)

            val title = MikaTextView(this)
            title.text = getI18Nstring(filter.name, "*** ${filter.name} ***")
            title.setTextColor(module.getColor(LeaderboardModule.COLOR_MAIN_ITEM_FONT_SECONDARY, Color.DKGRAY))
            // The same padding spaces the title and serves as the item margins below.
            val padding = resources.getDimension(R.dimen.default_content_padding_small).toInt()
            title.setPadding(0, padding, 0, padding)
            binding.filterContainer.addView(title)

            val itemList = LinearLayout(this)
            if (filter.hasMenuStyle()) {
                itemList.orientation = LinearLayout.VERTICAL
            } else {
                itemList.orientation = LinearLayout.HORIZONTAL
            }
            items.forEach { (key, label) ->
                val itemView = createFilterItemView(filter, label, key == selected)
                itemView.setOnClickListener { onFilterItemClick(filter.type, key) }
                // A split without data stays listed but is disabled, and a disabled view does not
                // deliver clicks.
                if (filter.type == Filter.TYPE_SPLIT && splitConfigs.none { it.key == key && it.hasDataSafe() }) {
                    // No times at this split yet
                    itemView.isEnabled = false
                    itemView.alpha = 0.5f
                }
                val layoutParams = if (filter.hasMenuStyle()) {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else if (filter.scrollable) {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    // A fixed bar shares its width equally among the items
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                }
                layoutParams.setMargins(0, 0, padding, padding)
                itemList.addView(itemView, layoutParams)
            }
            // Only a scrollable bar is wrapped in a horizontal scroll view. Menus and fixed bars
            // fill the width directly.
            if (filter.hasBarStyle() && filter.scrollable) {
                val scrollView = HorizontalScrollView(this)
                scrollView.isHorizontalScrollBarEnabled = false
                scrollView.addView(itemList)
                binding.filterContainer.addView(scrollView)
            } else {
                binding.filterContainer.addView(itemList, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }

            // The chosen value is also shown above the list
            items.firstOrNull { it.first == selected }?.let { (_, label) ->
                val chosen = createFilterItemView(filter, label, true)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, padding, padding, padding)
                binding.leaderboiardSelectedFilterList.addView(chosen, layoutParams)
            }
        }
    }

    private fun createFilterItemView(filter: Filter, label: String, selected: Boolean): MikaTextView {
        // Only called from updateFilterViews after its module null check, so the assertion holds.
        val module = module!!
        val menu = filter.hasMenuStyle()
        val background = GradientDrawable()
        val textColor: Int
        if (menu) {
            background.setColor(module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_SELECTED_MENU else LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_MENU, Color.WHITE))
            // A 1 dp border whose color also follows the selection.
            background.setStroke(AppUtils.convertDpToPixel(1), module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_BORDER_SELECTED_MENU else LeaderboardModule.COLOR_MAIN_FILTER_BORDER_MENU, Color.LTGRAY))
            textColor = module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_FONT_SELECTED_MENU else LeaderboardModule.COLOR_MAIN_FILTER_FONT_MENU, Color.BLACK)
        } else {
            background.setColor(module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_SELECTED_BAR else LeaderboardModule.COLOR_MAIN_FILTER_BACKGROUND_BAR, Color.WHITE))
            background.setStroke(AppUtils.convertDpToPixel(1), module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_BORDER_SELECTED_BAR else LeaderboardModule.COLOR_MAIN_FILTER_BORDER_BAR, Color.LTGRAY))
            textColor = module.getColor(if (selected) LeaderboardModule.COLOR_MAIN_FILTER_FONT_SELECTED_BAR else LeaderboardModule.COLOR_MAIN_FILTER_FONT_BAR, Color.BLACK)
            // Bar items are pills
            background.cornerRadius = 100f
        }
        val textView = MikaTextView(this)
        textView.text = label
        textView.setTextColor(textColor)
        textView.background = background
        textView.isSelected = selected
        val padding = resources.getDimension(R.dimen.news_label_padding).toInt()
        // The horizontal padding is twice the vertical.
        textView.setPadding(padding * 2, padding, padding * 2, padding)
        textView.gravity = if (menu) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        // Fixed to one line, so items in a bar keep the same height.
        textView.setLines(1)
        return textView
    }
}
