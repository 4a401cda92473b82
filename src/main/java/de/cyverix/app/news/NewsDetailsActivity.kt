/*
 * Shows a single news entry passed in through the launching intent, styled with colours read from
 * a news module configuration. onCreate inflates the bindings, installs the toolbar, reads the
 * item and the module from the intent extras, and then hands off to initTheme. That method either
 * downloads a linked PDF on an IO thread and renders it in the PDF view, or shows the item's
 * image, title and an HTML description built with CSS colours in a WebView. The options menu
 * offers a share action only when the item has a non-empty link; choosing it sends that link as
 * plain text through a chooser.
 */
package de.cyverix.app.news

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.liveData
import com.squareup.picasso.Picasso
import de.cyverix.app.R
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.databinding.ActivityNewsDetailsBinding
import de.cyverix.app.databinding.ToolbarSubtitleBinding
import de.cyverix.app.news.dom.NewsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.apache.commons.lang3.StringUtils

class NewsDetailsActivity : MeetingBaseActivity() {
    private var binding: ActivityNewsDetailsBinding? = null
    private var toolbarBinding: ToolbarSubtitleBinding? = null
    private var newsItem: NewsItem? = null
    private var module: NewsModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before any view or intent work, leaving all four fields null.
        if (missingConfig) {
            return
        }

        binding = ActivityNewsDetailsBinding.inflate(layoutInflater)
        val parent = binding!!.mainScreen
        // The toolbar binding wraps the mainScreen view of the layout inflated just above, so both
        // bindings refer to the same view tree.
        toolbarBinding = ToolbarSubtitleBinding.bind(parent)
        setContentView(binding!!.root)

        setSupportActionBar(toolbarBinding!!.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // The extras must be present here, but the module extra is optional and is read with a
        // safe call.
        newsItem = intent.extras!!.getSerializable(NewsActivity.INTENT_KEY_NEWS_ITEM) as NewsItem?
        module = intent.extras?.getSerializable(NewsActivity.INTENT_KEY_NEWS_MODULE_CONFIG) as NewsModule?
        if (module == null) {
            // Without a module, initTheme returns at once, so no content is styled or loaded here.
            initConfigReload()
        }
        initNavigationDrawer()
        // Runs last because it reads binding, toolbarBinding, newsItem and module, which are all
        // set above.
        initTheme()
    }

    private fun initTheme() {
        if (module == null)
            return

        binding!!.mainScreen.setBackgroundColor(module!!.getColor(5, Color.LTGRAY))

        supportActionBar!!
            .setBackgroundDrawable(ColorDrawable(module!!.getColor(11, Color.LTGRAY)))
        toolbarBinding!!.toolbarTitle.text = newsItem!!.categoryName
        toolbarBinding!!.toolbarTitle.setTextColor(module!!.getColor(13, Color.DKGRAY))
        // The second argument is the caption wrapped in asterisks, so a caption "News" gives "***
        // News ***".
        toolbarBinding!!.toolbarSubtitle.text = getI18Nstring(
            module!!.captionTile,
            String.format(
                "*** %s ***",
                module!!.captionTile
            )
        )
        toolbarBinding!!.toolbarSubtitle.setTextColor(module!!.getColor(13, Color.DKGRAY))

        val colorLabel = module!!.getColor(12, Color.BLACK)
        // SRC_ATOP paints the label colour only over the icon's existing pixels, which keeps the
        // icon shapes and changes only their colour.
        val colorActivated = PorterDuffColorFilter(colorLabel, PorterDuff.Mode.SRC_ATOP)
        toolbarBinding!!.toolbar.navigationIcon?.setColorFilter(colorActivated)
        toolbarBinding!!.toolbar.overflowIcon?.setColorFilter(colorActivated)
        toolbarBinding!!.toolbar.collapseIcon?.setColorFilter(colorActivated)

        val newsItemLink = newsItem?.link
        // The check is case sensitive, so a link ending in ".PDF" takes the image, title and
        // description branch.
        if (newsItemLink != null && newsItemLink.endsWith(".pdf")) {
            // invisible elements and url are loaded
            displayPdf(newsItemLink)
        } else {
            if (StringUtils.isNotEmpty(newsItem!!.imageUrl)) {
                Picasso.with(this)
                    .load(newsItem!!.imageUrl)
                    .noPlaceholder()
                    .into(binding!!.newsDetailImageView)
            } else {
                binding!!.newsDetailImageView.visibility = View.GONE
            }

            if (StringUtils.isNotEmpty(newsItem!!.title)) {
                binding!!.newsDetailTextView.text = newsItem!!.title
                binding!!.newsDetailTextView.setTypeface(binding!!.newsDetailTextView.typeface, Typeface.BOLD)
                binding!!.newsDetailTextView.textSize = 28F
                binding!!.newsDetailTextView.setTextColor(module!!.getColor(4, Color.BLACK))
            } else {
                binding!!.newsDetailTextView.visibility = View.GONE
            }

            // Set before loadData, so scripts in the description can run.
            binding!!.newsDetailWebView.settings.javaScriptEnabled = true

            if (StringUtils.isNotEmpty(newsItem!!.description)) {
                // CSS colours are written as rgba(red, green, blue, alpha)
                val foregroundColor = module!!.getColor(4, Color.BLACK)
                // For example, opaque black gives "rgba(0, 0, 0, 255);", with the semicolon
                // included in the string.
                val foregroundRgba = String.format(
                    "rgba(%s, %s, %s, %s);",
                    Color.red(foregroundColor), Color.green(foregroundColor),
                    Color.blue(foregroundColor), Color.alpha(foregroundColor)
                )
                val backgroundColor = module!!.getColor(5, 0xfff0f0f0.toInt())
                val backgroundRgba = String.format(
                    "rgba(%s, %s, %s, %s);",
                    Color.red(backgroundColor), Color.green(backgroundColor),
                    Color.blue(backgroundColor), Color.alpha(backgroundColor)
                )
                // The order matters: the first %s in the template is the text colour and the
                // second is the background.
                val htmlHeader =
                    String.format(HTML_HEADER_WITH_CSS, foregroundRgba, backgroundRgba)
                // loadData treats its content as data-URL text: each "%" becomes "%25" so it is not
                // read as an escape, and each "#" becomes "%23", where a raw "#" would start a
                // fragment and cut off the rest of the description. The markup itself stays HTML.
                val htmlData = htmlHeader + newsItem!!.description!!.replace("%", "%25").replace(
                    "#", "%23"
                ) + HTML_FOOTER

                binding!!.newsDetailWebView
                    .loadData(htmlData, "text/html; charset=utf-8", null)
            } else {
                binding!!.newsDetailWebView.visibility = View.GONE
            }
        }

        // Uses the same index 11 as the action bar, so the status bar matches it. This runs in
        // both the PDF and the HTML branch.
        setStatusBarColor(module!!.getColor(11, Color.LTGRAY), module!!.lightStatusbar)
    }

    /**
     * Hides the image, title and WebView and shows only the PDF view, before the download has
     * finished.
     */
    private fun displayPdf(url: String) {
        binding!!.newsDetailImageView.visibility = View.GONE
        binding!!.newsDetailTextView.visibility = View.GONE
        binding!!.newsDetailWebView.visibility = View.GONE
        binding!!.newsDetailPdfView.visibility = View.VISIBLE

        // The liveData block is cancelled if the activity stops observing it for 5000 ms, for
        // example when it goes into the background during a slow download.
        liveData(
            timeoutInMs = 5000
        ) {
            // The whole body is read into memory before the stream is returned, so disconnecting
            // in finally does not cut off the data the PDF view later reads.
            val stream = withContext(Dispatchers.IO) {
                var newStream: BufferedInputStream? = null
                var connection: HttpURLConnection? = null
                try {
                    val pdfUrl = URL(url)
                    connection = pdfUrl.openConnection() as HttpURLConnection
                    // Only HTTP 200 yields a stream. Any other status, or an IOException, leaves
                    // newStream null.
                    if (connection.responseCode == 200) {
                        newStream = BufferedInputStream(
                            ByteArrayInputStream(connection.inputStream.use { it.readBytes() })
                        )
                    }
                } catch (e: IOException) {
                    Log.w("MIKA-PRL-1471", "Could not receive pdf")
                } finally {
                    connection?.disconnect()
                }
                return@withContext newStream
            }
            // Null is emitted too. The observer skips it, which leaves the PDF view empty.
            emit(stream)
        }.observe(this,
            {
                // The observer runs on the main thread, because liveData delivers values to its
                // observers there.
                if (it != null) {
                    binding!!.newsDetailPdfView
                        .fromStream(it)
                        .load()
                }
            },
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!missingConfig)
            // The share action needs a loaded configuration and a non-empty link. The tint uses
            // index 12, the same colour as the toolbar icons.
            if (newsItem != null && StringUtils.isNotEmpty(newsItem!!.link)) {
                menuInflater.inflate(R.menu.action_menu, menu)
                val item = menu.findItem(R.id.action_share)
                item.setIcon(R.drawable.ic_baseline_share_24)
                module?.let {
                    item.icon.setTint(
                        it.getColor(
                            12,
                            Color.BLACK
                        )
                    )
                }
                item.isVisible = true
            }
        return super.onCreateOptionsMenu(menu)
    }

    @Suppress("ResultOfMethodCallIgnored")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_share -> {
                // Checks the link again, so nothing is shared if the item or its link is missing.
                if (newsItem != null && StringUtils.isNotEmpty(newsItem!!.link)) {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, newsItem!!.link)
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE))
                    startActivity(shareIntent)
                }
                // Returns true even when nothing was shared, so the event is not passed on to the
                // base class.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override val screenName: String
        get() {
            return "NewsDetails"
        }

    companion object {
        private const val HTML_HEADER_WITH_CSS = """<!DOCTYPE html><html><head><style>
body {
color: %s;
background-color: %s;
}
</style></head><body>"""
        private const val HTML_FOOTER = "</body></html>"
    }
}
