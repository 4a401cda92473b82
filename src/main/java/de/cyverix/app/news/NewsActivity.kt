/*
 * Shows one news module's items in a list, optionally with a row of category chips that jump to a
 * category and light up as the list scrolls. onCreate picks the module (the global about screen or
 * a meeting module), may ask once about push notifications, applies the module's colors and
 * connects the adapter to newsItemList. onResume starts a Timer that runs NewsRssFeedAsyncTask at
 * once and then every updateIntervalInSec seconds, and onPause cancels it. addNewsItems fills the
 * shared list, rebuilds the chips and can skip the list entirely when a single article exists.
 * Scrolling and chip clicks both recolor the chips with the active and inactive pill backgrounds.
 */
package de.cyverix.app.news

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.AbsListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.viewmodel.CreationExtras

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.NewsCategory
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityNewsBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.news.dom.NewsItem
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationConfigStatusEnum
import de.cyverix.app.push.PushNotificationSetupHandler

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.apache.commons.lang3.StringUtils

class NewsActivity: MeetingBaseActivity(), AbsListView.OnScrollListener {

    /**
     * The keys are prefixed with this class name, so the extras sent to NewsDetailsActivity do not
     * clash with other extras in the same intent.
     */
    companion object {
        @JvmField
        val INTENT_KEY_NEWS_ITEM = NewsActivity::class.java.name + ".NEWS_ITEM"
        @JvmField
        val INTENT_KEY_NEWS_MODULE_CONFIG = NewsActivity::class.java.name + ".NEWS_MODULE_CONFIG"
    }

    private lateinit var binding: ActivityNewsBinding
    private lateinit var toolbarBinding: ToolbarBinding
    private var module: NewsModule? = null
    /**
     * The same instance is handed to NewsItemAdapter in onCreate, so changes only appear after
     * notifyDataSetChanged; each pair holds an item and its category.
     */
    private val newsItemList = ArrayList<Pair<NewsItem, NewsCategory>>()
    /**
     * Used only to delay the chip recolor after a category click.
     */
    private val handler = Handler()

    private var newsItemAdapter: NewsItemAdapter? = null
    private var updateNewsTimer: Timer? = null
    /**
     * Set in onCreate from the module config, or 1800 when that is absent; it must be positive,
     * because Timer rejects a period of zero.
     */
    private var updateIntervalInSec: Int = 0

    /**
     * Asks only when a meeting id is known, notifications are enabled, a config exists for the
     * topic with status Undefined, and configs were not already applied. Yes subscribes the news
     * topic and, if enabled, the participant topic; No stores Disabled, so the Undefined check
     * fails on later visits.
     */
    private fun askForPushNotificationsIfNeeded(moduleName: String) {
        if (meetingId != null && AppUtils.areAppNotificationsEnabled(this, "de.cyverix.mtapp.push")) {
            val meetingId = this.meetingId!!
            val topicName = AWSUtils.getTopicNameForNews(meetingId, moduleName)
            val configNews = pushNotificationConfigStorage.findByTopicName(topicName)
            val configsApplied =
                meetingStorage.isPushNotificationsConfigApplied
            if (configNews != null && configNews.statusEnum == PushNotificationConfigStatusEnum.Undefined
                && !configsApplied
            ) {
                val captionTile = module?.captionTile
                // Used when no translation exists for the caption, e.g. caption "news" gives "***
                // news ***".
                val fallbackTitle = String.format("*** %s ***", module?.captionTile)
                val contentTitle = getI18Nstring(captionTile, fallbackTitle)
                val message = AppUtils.formatString(
                    getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_USE_PUSH_NEWS),
                    contentTitle
                )
                // A finishing activity gets no dialog; only a warning is logged and the status
                // stays Undefined, so the question comes again next time.
                if (!isFinishing) {
                    val listener = DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                meetingStorage.setPushNotificationsNewsInUse(true)
                                val extras = Intent()
                                extras.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
                                extras.putExtra(PushNotificationSetupHandler.P_MEETING_ID, this@NewsActivity.meetingId)
                                extras.putExtra(
                                    PushNotificationSetupHandler.P_MESSAGE_TYPE,
                                    MessageTypeEnum.news
                                )
                                pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, extras)
                                this@NewsActivity.moduleName?.let {
                                    subscribeForParticipantNewsIfEnabled(it)
                                }
                            }
                            DialogInterface.BUTTON_NEGATIVE -> pushNotificationConfigStorage.setStatus(
                                topicName,
                                PushNotificationConfigStatusEnum.Disabled
                            )
                        }
                    }

                    // The dialog cannot be cancelled, so the user must pick one of the two buttons
                    // and one branch of the listener always runs.
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_USE_PUSH_NEWS))
                    	.setMessage(message)
                        .setPositiveButton(
                            getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_USE_PUSH_NEWS),
                            listener
                        )
                        .setNegativeButton(
                            getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_USE_PUSH_NEWS),
                            listener
                        )
                        .setCancelable(false)
                        .create()
                        .apply {
                            // AlertDialog creates its buttons in show(), so the text colors can
                            // only be set after it.
                            show()
                            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                        }
                } else {
                    Log.w(
                        "MIKA-PRL-1471",
                        "Ignoring askForPushNotificationsIfNeeded() because current activity is in finishing process"
                    )
                }
            }
        }
    }

    /**
     * Pill background for the chip of the current category: a 1 dp stroke and a fill from the
     * module palette; without a module it stays unstroked and transparent.
     */
    private fun getActiveBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.mutate()
        module?.let {
            drawable.setStroke(AppUtils.convertDpToPixel(1), it.getColor(19, Color.BLACK))
            drawable.setColor(it.getColor(17, Color.WHITE))
        }
        // A radius of 100 px exceeds half the height of a one-line chip, so both ends become fully
        // round.
        drawable.cornerRadius = 100f
        return drawable
    }

    /**
     * Same shape as getActiveBackground, with the palette entries and fallbacks for chips that are
     * not selected.
     */
    private fun getInactiveBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        module?.let {
            drawable.setStroke(AppUtils.convertDpToPixel(1), it.getColor(20, Color.WHITE))
            drawable.setColor(it.getColor(18, Color.LTGRAY))
        }
        drawable.cornerRadius = 100f
        return drawable
    }

    /**
     * Needs binding and the support action bar to exist, so onCreate calls it after
     * setSupportActionBar; without a module the default look is kept.
     */
    private fun initTheme() {
        if (module == null) {
            return
        }

        binding.mainScreen.setBackgroundColor(module!!.getColor(5, Color.LTGRAY))
        binding.newsCategoryList.setBackgroundColor(module!!.getColor(16, Color.LTGRAY))
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module!!.getColor(11, Color.LTGRAY)))
        toolbarBinding.toolbarTitle.text = getI18Nstring(module!!.captionTile, String.format("*** %s ***", module!!.captionTile))
        toolbarBinding.toolbarTitle.setTextColor(module!!.getColor(13, Color.DKGRAY))

        // SRC_ATOP recolors only the opaque pixels, so the icons keep their shape in the toolbar
        // color.
        val colorFilter = PorterDuffColorFilter(module!!.getColor(12, Color.BLACK), PorterDuff.Mode.SRC_ATOP)
        toolbarBinding.toolbar.navigationIcon?.colorFilter = colorFilter
        toolbarBinding.toolbar.overflowIcon?.colorFilter = colorFilter
        toolbarBinding.toolbar.collapseIcon?.colorFilter = colorFilter

        binding.newsList.dividerHeight = 0

        setStatusBarColor(module!!.getColor(11, Color.LTGRAY), module!!.lightStatusbar)
    }

    /**
     * Cancelling the previous timer first keeps only one refresh loop alive. Delay 0 loads at
     * once; with 1800 s the period is 1,800,000 ms.
     */
    private fun initUpdateTimer() {
        Log.d("MIKA-PRL-1471", String.format("InitUpdateTimer with updateInterval: %s sec.", updateIntervalInSec))

        if (updateNewsTimer != null) {
            updateNewsTimer!!.cancel()
            updateNewsTimer = null
        }

        updateNewsTimer = Timer().also {
            it.schedule(object : TimerTask() {
                // Runs on the Timer's own thread, not the UI thread, and reads module at each
                // tick.
                override fun run() {
                    module?.let {
                        NewsRssFeedAsyncTask(this@NewsActivity, it).execute() }
                }
            }, 0, (updateIntervalInSec * 1000).toLong())
        }
    }

	/**
 	* Replaces line breaks with spaces and collapses double spaces.
 	*/
    private fun replaceLineBreaks( shortText: String): String {
        return shortText.replace("\n", " ").replace("  ", " ")
    }

    /**
     * Subscribes to the participant news topic only when logged in, a meeting id exists and
     * participantPushEnabled is exactly true; null counts as off.
     */
    private fun subscribeForParticipantNewsIfEnabled(moduleName: String) {
        if (isLoggedIn && meetingId != null) {
            module?.let { module ->
                if (module.participantPushEnabled == true) {
                    val topicName =
                        AWSUtils.getTopicNameForParticipantNews(meetingId!!, moduleName)

                    val extras = Intent()
                    extras.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
                    extras.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                    extras.putExtra(
                        PushNotificationSetupHandler.P_MESSAGE_TYPE,
                        MessageTypeEnum.news
                    )
                    pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, extras)
                }
            }
        }
    }

    /**
     * Appends one chip per category header item to the chips already shown; the chip row becomes
     * visible only from the second chip on, so a single category shows no row.
     */
    private fun updateCategoryList(newsItems:List<Pair<NewsItem, NewsCategory>>) {
        newsItems.forEach { pair ->
            if (pair.first.isCategoryNameItem()) {
                val textView = MikaTextView(this)
                textView.text = pair.first.categoryName
                module?.let { textView.setTextColor(it.getColor(22, Color.LTGRAY)) }

                textView.background = getInactiveBackground()

                val layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                // The same dimension serves as the left and top margin and as the padding on all
                // four sides.
                val padding = resources.getDimension(R.dimen.news_label_padding).toInt()
                layoutParams.setMargins(padding, padding, 0, 0)
                textView.layoutParams = layoutParams

                textView.setPadding(padding, padding, padding, padding)
                textView.gravity = Gravity.CENTER
                textView.setLines(1)
                textView.setOnClickListener(categoryOnClickListener)
                textView.minWidth = AppUtils.convertDpToPixel(60)
                binding.newsCategoryList.addView(textView)

                if (binding.newsCategoryList.getChildCount() > 1) {
                    binding.newsScrollList.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * With clearListBeforeAdding the list and chips are reset and the chip row is hidden before
     * the new batch goes in. Short descriptions are normalized on the item objects themselves
     * before they are added.
     */
    fun addNewsItems(clearListBeforeAdding: Boolean, newItems: List<Pair<NewsItem, NewsCategory>>) {
        Log.v("MIKA-PRL-1471", String.format("addNewsItems(%s, %s)", clearListBeforeAdding, newItems.size))
        if (clearListBeforeAdding) {
            newsItemList.clear()
            binding.newsCategoryList.removeAllViews()
            binding.newsScrollList.visibility = View.GONE
        }

        // Short descriptions are shown without line breaks and double spaces
        newItems.forEach { pair ->
            val shortDescription = pair.first.shortDescription
            if (StringUtils.isNotBlank(shortDescription)) {
                pair.first.setShortDescription(replaceLineBreaks(shortDescription!!))
            }
        }

        newsItemList.addAll(newItems)
        if (module != null && module!!.skipListIfSingleItem) {
            val newsCategories = module?.newsCategories
            // The check looks at this batch, not the whole list: with one category and the batch
            // [header, article], the article is opened directly.
            if (newsCategories?.size == 1 && newItems.size == 2) { // 1. Is the header item ==> 2.item is the only one other
                val newsItem = newItems[1].first
                if (module?.followLink == true && StringUtils.isNotBlank(newsItem.link)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link))
                    // If no app can open the link, startActivity throws, finish() is never reached
                    // and the list stays.
                    try {
                        startActivity(intent)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        // No app can open this link; the list stays.
                    }
                } else {
                    // The details screen receives the item and the module config under the
                    // companion keys, and this activity closes so Back skips the list.
                    val detailsIntent = Intent(this, NewsDetailsActivity::class.java)
                    detailsIntent.putExtra(INTENT_KEY_NEWS_ITEM, newsItem)
                    detailsIntent.putExtra(INTENT_KEY_NEWS_MODULE_CONFIG, module)
                    startActivity(detailsIntent)
                    finish()
                }
            }
        }

        // Runs even after finish() was requested; the adapter must exist, so this method is only
        // usable once onCreate has completed.
        newsItemAdapter!!.notifyDataSetChanged()

        // Chips are built only for the "anchors" style; StringUtils.equals gives false on a null
        // style.
        if (StringUtils.equals(module?.catNavBarStyle, "anchors")) {
            updateCategoryList(newItems)
        }

    }

    /**
     * E.g. moduleName "events" gives "News (events)".
     */
    override val screenName: String
        get() = String.format("%s (%s)", "News", moduleName)

    /**
     * In about mode the module comes from the global config and no push question is asked.
     */
    val isAboutScreenMode: Boolean
        get() = "screenAbout" == moduleName

    override val defaultViewModelCreationExtras: CreationExtras
        get() {
            return CreationExtras.Empty
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a missing config no layout is set; onResume checks the same flag, so no timer
        // starts.
        if (missingConfig) return

        binding = ActivityNewsBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarBinding.bind(binding.root)
        setContentView(binding.root)

        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        if (isAboutScreenMode) {
            module = globalConfig?.screenAbout
        } else {
            // The cast throws if the named module is missing or is not a NewsModule.
            module = meetingConfig?.getModuleByName(moduleName) as NewsModule
            moduleName?.let {
                askForPushNotificationsIfNeeded(it)
            }
        }

        // 1800 seconds is used when the module defines no update interval.
        updateIntervalInSec = if (module?.intervals?.updateNews != null) {  module!!.intervals!!.updateNews!! } else 1800

        initNavigationDrawer()
        initTheme()

        newsItemAdapter = NewsItemAdapter(this, module, newsItemList)
        binding.newsList.setAdapter(newsItemAdapter)
        binding.newsList.setOnScrollListener(this)
    }

    /**
     * Stops background refreshes while the activity is not in the foreground; onResume starts a
     * new timer.
     */
    override fun onPause() {
        if (updateNewsTimer != null) {
            updateNewsTimer!!.cancel()
            updateNewsTimer = null
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (missingConfig) return

        initUpdateTimer()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Highlights the chip whose text equals the category name of the first visible row and
        // resets the others; the count check keeps getItem within range.
        if (newsItemAdapter!!.count > firstVisibleItem) {
            if (module == null) return

            // The row is assumed to be a Pair whose first element is a NewsItem.
            val newsCategory = newsItemAdapter!!.getItem(firstVisibleItem) as Pair<*, *>

            for (i in 0 until binding.newsCategoryList.childCount) {
                val textView = binding.newsCategoryList.getChildAt(i) as MikaTextView
                if (module == null) return

                if (StringUtils.equals((newsCategory.first as NewsItem).categoryName, textView.text)) {
                    textView.setTextColor(module!!.getColor(21, Color.LTGRAY))
                    textView.background = getActiveBackground()
                } else {
                    textView.setTextColor(module!!.getColor(22, Color.LTGRAY))
                    textView.background = getInactiveBackground()
                }
            }
        }
    }

    /**
     * A click moves the list to the header row of the chip's category, then recolors all chips 200
     * ms later, so the recolor is applied after the jump.
     */
    inner class CategoryOnClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            val textView = view as MikaTextView
            val position: Int = newsItemAdapter!!.getCategoryItemPosition(textView.text.toString())
            binding.newsList.setSelection(position)

            handler.postDelayed({ handleCategoryClick(this@NewsActivity, textView) }, 200)
        }

        /**
         * Compares chip texts, so two chips with the same category name would both be highlighted.
         */
        fun handleCategoryClick(activity: NewsActivity, textView: MikaTextView) {
            for (i in 0 until activity.binding.newsCategoryList.childCount) {
                val v = activity.binding.newsCategoryList.getChildAt(i)
                val btn = v as MikaTextView
                if (StringUtils.equals(textView.text, btn.text)) {
                    activity.module?.let {
                        btn.setTextColor(it.getColor(21, Color.LTGRAY))
                    }
                    btn.background = activity.getActiveBackground()
                } else {
                    activity.module?.let {
                        btn.setTextColor(it.getColor(22, Color.LTGRAY))
                    }
                    btn.background = activity.getInactiveBackground()
                }
            }
        }
    }

    /**
     * Created when the activity is constructed and shared by every chip that updateCategoryList
     * adds.
     */
    private val categoryOnClickListener = CategoryOnClickListener()
}
