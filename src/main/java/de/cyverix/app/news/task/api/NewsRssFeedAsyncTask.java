/*
 * Loads each RSS feed of a news module on a background thread and hands the parsed entries, one
 * batch per feed, to the news activity. doInBackground walks the module's categories in order,
 * fetches each URL synchronously through the injected ApiClient and passes the body text to
 * extractNewsItems, which turns the XML into pairs of NewsItem and category. Each batch goes
 * through publishProgress to onProgressUpdate, which forwards it to NewsActivity.addNewsItems with
 * a flag that is true only for the first batch sent. The constructor fills apiClient, so it is set
 * before execute is called.
 */
package de.cyverix.app.news.task.api;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.news.dom.NewsItem;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;


/**
 * Progress values pair the first-batch flag with the entries of one feed; the task takes no input
 * and returns no result.
 */
public class NewsRssFeedAsyncTask extends AsyncTask<Void, Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>, Void> {

    private final NewsActivity newsActivity;

    private final NewsModule newsModule;

    /**
     * Public so the members injector can assign it; null until the constructor's inject call has
     * run.
     */
    @Inject
    public ApiClient apiClient;

    /**
     * Injects apiClient at once through the component of the activity's Application, so that
     * Application must be a MikaApplication or the cast throws ClassCastException.
     */
    public NewsRssFeedAsyncTask(final NewsActivity newsActivity, final NewsModule newsModule) {
        this.newsActivity = newsActivity;
        this.newsModule = newsModule;

        ((MikaApplication) newsActivity.getApplication()).getComponent().inject(this);
    }

    /**
     * Parses one feed given as XML text, whatever the parameter name says, and returns a header
     * entry followed by one entry per item, each paired with the given category. Any exception is
     * logged and yields an empty list, so one malformed feed does not stop the others.
     */
    @SuppressWarnings({"MagicNumber"})
    private List<Pair<NewsItem, NewsCategory>> extractNewsItems(final String rssFeedUrl, final NewsCategory category) {
        try {
            List<Pair<NewsItem, NewsCategory>> items = new ArrayList<>();
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputSource rssResponseInputSource = new InputSource(new StringReader(rssFeedUrl));

            String channelExpression = "rss/channel";
            // Matches channel children of a root rss element; when none match, the result is an
            // empty list with no header entry.
            NodeList channels = (NodeList) xpath.evaluate(channelExpression, rssResponseInputSource,
                    XPathConstants.NODESET);
            if (channels.getLength() > 0) {
                // Only the first channel is read.
                Element channel = (Element) channels.item(0);
                String categoryTitle = xpath.evaluate("title", channel);
                // Header entry built from the channel title with the flag true, added first so it
                // precedes the channel's items in the batch.
                NewsItem categorySetItem = new NewsItem(true, categoryTitle);
                items.add(new Pair<>(categorySetItem, category));

                String itemExpression = "item";
                NodeList itemNodes = (NodeList) xpath.evaluate(itemExpression, channel, XPathConstants.NODESET);
                for (int idx = 0; idx < itemNodes.getLength(); idx++) {
                    Element item = (Element) itemNodes.item(idx);
                    NewsItem newsItem = new NewsItem();
                    // Items carry the channel title as their category name, not a name taken from
                    // the NewsCategory.
                    newsItem.setCategoryName(categoryTitle);
                    newsItem.setTitle(xpath.evaluate("title", item));
                    // name() compares the prefixed name literally, so only elements written as
                    // content:encoded match; a blank result falls back to description.
                    String descriptionContent = xpath.evaluate("*[name()='content:encoded']", item);
                    if (StringUtils.isBlank(descriptionContent)) {
                        descriptionContent = xpath.evaluate("description", item);
                    }

                    newsItem.setDescription(descriptionContent);
                    // Short description
                    newsItem.setShortDescription(toShortDescription(descriptionContent));
                    // Full description
                    newsItem.setFullDescription(toFullDescription(descriptionContent));

                    // XPath string evaluation returns an empty string for a missing element, so
                    // absent link, image or date fields become empty strings rather than null.
                    newsItem.setLink(xpath.evaluate("link", item));
                    newsItem.setImageUrl(xpath.evaluate("image", item));
                    // Element names are case-sensitive in XPath, so the lowercase spelling is
                    // tried first and pubDate second.
                    newsItem.setPubdate(xpath.evaluate("pubdate", item));
                    if (StringUtils.isBlank(newsItem.getPubdate())) {
                        newsItem.setPubdate(xpath.evaluate("pubDate", item));
                    }
                    items.add(new Pair<>(newsItem, category));
                }
            }

            return items;
        } catch (Exception e) {
            Log.e("MIKA-PRL-1471", String.format(
                    "Could not extract NewsItems from xml: %s; ExceptionMsg: %s", rssFeedUrl, e), e);
            return Collections.emptyList();
        }
    }

    /**
     * Deletes every carriage return and line feed without putting a space in their place, then
     * trims, so "foo", a line break and "bar" become "foobar"; null stays null.
     */
    private String toFullDescription(@Nullable String descriptionContent) {
        final String fullDescription;

        if (descriptionContent != null) {
            fullDescription = descriptionContent.replace("\n", "").replace("\r", "").trim();
        } else {
            fullDescription = null;
        }

        return fullDescription;
    }

    /**
     * Strips HTML markup from the flattened text, keeps at most the first 256 characters and
     * trims; a 300-character text is cut to characters 0 to 255, a 40-character text stays whole,
     * and the cut may split a word.
     */
    private String toShortDescription(@Nullable final String descriptionContent) {
        String fullDescription = toFullDescription(descriptionContent);
        final String shortDescription;

        if (fullDescription != null) {
            String shortDescriptionContent = Html.fromHtml(fullDescription).toString();
            shortDescription = shortDescriptionContent
                    .substring(0, Math.min(256, shortDescriptionContent.length()))
                    .trim();
        } else {
            shortDescription = null;
        }
        return shortDescription;
    }

    /**
     * Runs on the UI thread once per publishProgress call; only the first element is read, which
     * matches the single value doInBackground passes.
     */
    @Override
    public void onProgressUpdate(final Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>... progress) {
        Pair<Boolean, List<Pair<NewsItem, NewsCategory>>> pair = progress[0];
        newsActivity.addNewsItems(pair.first, pair.second);
    }

    /**
     * Runs off the UI thread, which is why the blocking execute call is allowed; each feed is
     * published before the next request starts.
     */
    @Override
    public Void doInBackground(final Void... params) {
        Log.d("MIKA-PRL-1471", String.format(
                "Load NewsModule with CaptionTile: %s", newsModule.getCaptionTile()));
        List<NewsCategory> newsCategories = newsModule.getNewsCategories();
        Log.d("MIKA-PRL-1471", "LIST: " + newsCategories.toString());

        // true only for the first published batch of items
        boolean isFirst = true;

        for (NewsCategory category : newsCategories) {
            Log.d("MIKA-PRL-1471", String.format("Load RSS: %s", category));
            // Null categories are logged above and skipped without publishing anything.
            if (category == null) {
                continue;
            }
            // A new Call per category, since a Retrofit Call can be executed only once.
            final Call<ResponseBody> feed = apiClient.getResponse(category.getUrl());

            try {
                Response<ResponseBody> response = feed.execute();

                if (response != null) {
                    Object feedBody = response.body();

                    // Only status 200 with a body counts as success; any other code, including
                    // other 2xx codes, reaches the warning below.
                    if (feedBody != null && response.raw().code() == HttpURLConnection.HTTP_OK) {
                        // A parse failure still yields an empty list, and that empty list is
                        // published.
                        List<Pair<NewsItem, NewsCategory>> newsItems = this
                                .extractNewsItems(((ResponseBody) feedBody).string(), category);
                        publishProgress(new Pair<Boolean,
                                List<Pair<NewsItem, NewsCategory>>>(isFirst, newsItems));
                        // Cleared only after a publish, so if the first categories fail, the first
                        // feed that succeeds still goes out with true.
                        isFirst = false;
                        continue;
                    }
                }

                Log.w("MIKA-PRL-1471", String.format(
                        "Could not process Response '%s' from RSS Feed URL: %s",
                        response == null ? "null" : "Response Code: " + response.raw().code(), category));
            } catch (Exception e) {
                // IO and other failures from execute or string() are logged and the loop moves on
                // to the next category.
                Log.e("MIKA-PRL-1471", String.format(
                        "Could not process RSS Feed URL: %s; ExceptionMsg: %s", category, e), e);
            }
        }

        return null;
    }
}
