/*
 * Fills the news list from a flat list of (item, category) pairs, in which isCategoryNameItem
 * marks the header pairs. getView reuses or inflates one binding layout for both kinds of row. For
 * that reason, bindHeader and bindItem each set every view's visibility, click state and colours
 * themselves, undoing whatever a recycled row carried. A tap on an item row opens either the
 * item's link in another app or NewsDetailsActivity. Colours come from the module by index and
 * fall back to fixed defaults when the module is null.
 */
package de.cyverix.app.news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.squareup.picasso.Picasso

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.NewsCategory
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.databinding.ListItemNewsBinding
import de.cyverix.app.news.dom.NewsItem

import org.apache.commons.lang3.StringUtils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Rows of the news list: one header row per category (its channel title) followed by the
 * category's items. The list is owned by NewsActivity, which calls notifyDataSetChanged after
 * changing it. A category's flags (showHeader, showDetailScreen, showDateTime, groupDateTime,
 * followLink) take precedence over the module's.
 */
class NewsItemAdapter(
    private val activity: NewsActivity,
    private val module: NewsModule?,
    private val items: ArrayList<Pair<NewsItem, NewsCategory>>
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Pair<NewsItem, NewsCategory> = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Position of the header row of the named category, or 0 when there is none.
     */
    fun getCategoryItemPosition(categoryName: String): Int {
        // Linear scan in which the first matching header wins, so duplicate category names resolve
        // to the earliest one. StringUtils.equals treats null as equal only to null.
        for (i in items.indices) {
            val newsItem = items[i].first
            if (newsItem.isCategoryNameItem && StringUtils.equals(newsItem.categoryName, categoryName)) {
                return i
            }
        }
        // 0 is also the first row, so an unknown name falls back to the top of the list instead of
        // failing.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is rebound instead of inflated. Because both kinds of row share
        // this layout, the bind methods must reset everything the other one may have changed.
        val binding = if (convertView != null) ListItemNewsBinding.bind(convertView)
        else ListItemNewsBinding.inflate(activity.layoutInflater, parent, false)
        val pair = items[position]
        if (pair.first.isCategoryNameItem) {
            bindHeader(binding, pair.first, pair.second)
        } else {
            bindItem(binding, position, pair.first, pair.second)
        }
        return binding.root
    }

    private fun bindHeader(binding: ListItemNewsBinding, newsItem: NewsItem, category: NewsCategory) {
        // Hides every item-only view first, since this row may be a recycled item row.
        binding.newsItemImage.visibility = View.GONE
        binding.newsItemPubDate.visibility = View.GONE
        binding.newsItemShortContent.visibility = View.GONE
        binding.newsItemOpenDetailsImage.visibility = View.GONE
        binding.newsItemDivider.visibility = View.GONE
        // setOnClickListener makes a view clickable even when it is given null, so isClickable is
        // cleared afterwards.
        binding.root.setOnClickListener(null)
        binding.root.isClickable = false

        // A hidden header keeps its row (the category bar jumps to it) but shows nothing.
        if (category.showHeader == false) {
            // Only an explicit false reaches this point. A null showHeader shows the header, and
            // the module is not consulted here.
            binding.newsItemTitle.visibility = View.GONE
            binding.rowSubView.visibility = View.GONE
            return
        }
        // Made visible again in case this row was a hidden header before.
        binding.rowSubView.visibility = View.VISIBLE
        binding.newsItemTitle.visibility = View.VISIBLE
        binding.newsItemTitle.text = newsItem.categoryName
        binding.newsItemTitle.setTypeface(binding.newsItemTitle.typeface, Typeface.BOLD)
        binding.newsItemTitle.setTextColor(getColor(NewsModule.COLOR_MAIN_CATEGORY_HEADLINE_TEXT, Color.BLACK))
        binding.root.setBackgroundColor(getColor(NewsModule.COLOR_MAIN_CATEGORY_HEADLINE_BACKGROUND, Color.LTGRAY))
    }

    private fun bindItem(binding: ListItemNewsBinding, position: Int, newsItem: NewsItem, category: NewsCategory) {
        // Item rows undo what bindHeader hid: rowSubView, the divider, the title, the image and
        // the date are each set explicitly.
        binding.rowSubView.visibility = View.VISIBLE
        binding.root.setBackgroundColor(getColor(NewsModule.COLOR_MAIN_TABLEROW_BACKGROUND, Color.WHITE))
        binding.newsItemDivider.visibility = View.VISIBLE
        binding.newsItemDivider.setBackgroundColor(getColor(NewsModule.COLOR_MAIN_TABLEROW_BORDER, Color.LTGRAY))

        val imageUrl = newsItem.imageUrl
        if (StringUtils.isNotBlank(imageUrl)) {
            binding.newsItemImage.visibility = View.VISIBLE
            binding.newsItemImage.setBackgroundColor(getColor(NewsModule.COLOR_MAIN_IMAGEROW_BACKGROUND, Color.TRANSPARENT))
            Picasso.with(activity)
                .load(imageUrl)
                .noPlaceholder()
                .into(binding.newsItemImage)
        } else {
            // The drawable is cleared as well, so a recycled row cannot show the previous item's
            // picture.
            binding.newsItemImage.visibility = View.GONE
            binding.newsItemImage.setImageDrawable(null)
        }

        val textColor = getColor(NewsModule.COLOR_MAIN_TEXT, Color.BLACK)
        binding.newsItemTitle.visibility = View.VISIBLE
        binding.newsItemTitle.text = newsItem.title
        binding.newsItemTitle.setTextColor(textColor)
        if (StringUtils.isNotBlank(newsItem.shortDescription)) {
            binding.newsItemShortContent.visibility = View.VISIBLE
            binding.newsItemShortContent.text = newsItem.shortDescription
            binding.newsItemShortContent.setTextColor(textColor)
        } else {
            binding.newsItemShortContent.visibility = View.GONE
        }

        // The flag resolves as category, then module, then false; for example, a null category
        // flag with a true module flag shows the date. dateLabel can still return null when the
        // pubdate is blank or when the row is a grouped same-day follow-up.
        val dateText = if (category.showDateTime ?: module?.showDateTime ?: false) dateLabel(position, newsItem, category) else null
        if (dateText != null) {
            val padding = activity.resources.getDimension(R.dimen.news_label_padding).toInt()
            binding.newsItemPubDate.visibility = View.VISIBLE
            binding.newsItemPubDate.text = dateText
            binding.newsItemPubDate.setPadding(padding, 0, padding, 0)
            binding.newsItemPubDate.setTextColor(getColor(NewsModule.COLOR_MAIN_ITEM_DATELABEL_TEXT, Color.BLACK))
            binding.newsItemPubDate.background = AppUtils.getLabelBackground(getColor(NewsModule.COLOR_MAIN_ITEM_DATELABEL_BACKGROUND, Color.TRANSPARENT))
        } else {
            binding.newsItemPubDate.visibility = View.GONE
        }

        // A link is followed only when following is enabled and the item has a non-blank link.
        // Otherwise the row can still open the detail screen, which defaults to true when neither
        // the category nor the module decides.
        val followLink = (category.followLink ?: module?.followLink ?: false) && StringUtils.isNotBlank(newsItem.link)
        val showDetailScreen = category.showDetailScreen ?: module?.showDetailScreen ?: true
        if (followLink || showDetailScreen) {
            binding.newsItemOpenDetailsImage.visibility = View.VISIBLE
            binding.newsItemOpenDetailsImage.setColorFilter(getColor(NewsModule.COLOR_OF_NAVIGATION_ITEMS, Color.BLACK))
            // The followLink value is captured for each row; when it and showDetailScreen are both
            // true, openItem goes to the link.
            binding.root.setOnClickListener { openItem(newsItem, followLink) }
        } else {
            binding.newsItemOpenDetailsImage.visibility = View.GONE
            // The same explicit reset as in bindHeader, because setOnClickListener(null) leaves
            // the row clickable.
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
        }
    }

    private fun openItem(newsItem: NewsItem, followLink: Boolean) {
        if (followLink) {
            try {
                // Uri.parse does not validate the link; a link that no installed app can handle
                // ends in the catch below.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link)))
            } catch (e: ActivityNotFoundException) {
                // No app can open this link; the tap is ignored.
            }
        } else {
            val detailsIntent = Intent(activity, NewsDetailsActivity::class.java)
            // The item and the possibly null module travel as intent extras, so both types must be
            // Parcelable or Serializable.
            detailsIntent.putExtra(NewsActivity.INTENT_KEY_NEWS_ITEM, newsItem)
            detailsIntent.putExtra(NewsActivity.INTENT_KEY_NEWS_MODULE_CONFIG, module)
            activity.startActivity(detailsIntent)
        }
    }

    /**
     * The publication date and time in the locale's short format; with groupDateTime only the date,
     * and only on the first item of a run of items of the same day. A pubdate that is not an RSS
     * (RFC 822) date is shown as it is.
     */
    private fun dateLabel(position: Int, newsItem: NewsItem, category: NewsCategory): String? {
        val pubdate = newsItem.pubdate
        if (StringUtils.isBlank(pubdate)) return null
        if (!(category.groupDateTime ?: module?.groupDateTime ?: false)) {
            return formatDate(pubdate, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT))
        }
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
        val day = formatDate(pubdate, dateFormat)
        // Example: for the rows [header, A on day 1, B on day 1, C on day 2], A shows day 1, B
        // shows nothing and C shows day 2. The first item after a header always shows its date,
        // and position 0 gives null here.
        val previous = items.getOrNull(position - 1)?.first
        if (previous != null && !previous.isCategoryNameItem && StringUtils.isNotBlank(previous.pubdate)
            && formatDate(previous.pubdate, dateFormat) == day
        ) {
            // Null makes bindItem hide the date label for this row.
            return null
        }
        return day
    }

    private fun formatDate(pubdate: String, format: DateFormat): String {
        return try {
            // The pubdate is parsed with Locale.US so that English day and month names parse on
            // any device, and it is formatted in the device locale. When parsing fails the raw
            // string is returned, so grouping then compares raw strings.
            format.format(SimpleDateFormat(RSS_DATE_FORMAT, Locale.US).parse(pubdate)!!)
        } catch (e: ParseException) {
            pubdate
        }
    }

    private fun getColor(index: Int, defaultColor: Int): Int {
        return module?.getColor(index, defaultColor) ?: defaultColor
    }

    companion object {
        /**
         * Day name, day, month name, year, 24-hour time and a numeric zone offset, as in an RSS
         * pubDate.
         */
        private const val RSS_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z"
    }
}
