/*
 * Follows Home's news tiles for meeting hh2027 into the news list and on to an item's details.
 * List rows are read from the ListView adapter. The details screen is checked through what it
 * hands to its TextView, ImageView, WebView and PDFView. newsList and open chain the steps: Home,
 * tile, list, scroll to the row, click, then settle on the details activity. Pdfium's native code
 * does not load here, so a Robolectric shadow replaces PdfiumCore.newDocument, records the bytes
 * in a volatile companion field and throws. The PDF test compares those bytes with the fixture
 * file.
 */
package de.cyverix.app.news

import android.view.View
import android.webkit.WebView
import android.widget.ListView
import com.github.barteksc.pdfviewer.PDFView
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.IOException

/** Job 5: from Home's news tiles, the RSS feeds' items in the list and a tap to their details. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NewsTest.ShadowPdfiumCore::class])
class NewsTest {
    /** Pdfium's native library does not run here; this keeps the bytes PDFView hands it. */
    @Implements(PdfiumCore::class)
    class ShadowPdfiumCore {
        @Implementation
        fun newDocument(data: ByteArray, password: String?): PdfDocument {
            // Stores the bytes before throwing, so the test sees what PDFView passed even though
            // loading then fails.
            received = data
            throw IOException("no native pdfium")
        }

        companion object {
            /**
             * The field is written by whichever thread PDFView loads on and read by the test's
             * polling loop. Volatile makes the write visible across those threads.
             */
            @Volatile
            var received: ByteArray? = null
        }
    }

    @After
    fun tearDown() = Singletons.reset()

    private fun newsList(moduleName: String): NewsActivity {
        // Writing the selected meeting before start makes Home open directly for hh2027.
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        AppRun.tapTile(home, moduleName)
        // moduleName picks the tile, such as "news" or "press", and each names a different set of
        // feeds.
        return AppRun.settle(home, quietMs = 1000) as NewsActivity
    }

    private fun titles(news: NewsActivity): List<String> {
        val adapter = news.findViewById<ListView>(R.id.newsList).adapter
        // Each adapter item is an android.util.Pair whose first value is the NewsItem. Category
        // header items get a "# " prefix, so headers and items compare in one list, as the
        // expected list below shows.
        return (0 until adapter.count).map { (adapter.getItem(it) as android.util.Pair<*, *>).first as de.cyverix.app.news.dom.NewsItem }
            .map { if (it.isCategoryNameItem) "# " + it.categoryName else it.title }
    }

    private fun open(news: NewsActivity, title: String): NewsDetailsActivity {
        val list = news.findViewById<ListView>(R.id.newsList)
        // First waits for the title in the adapter. It then scrolls the list to that index,
        // because rows off screen have no view to click, and waits for the row's view.
        assertTrue(AppRun.waitFor { title in titles(news) })
        list.setSelection(titles(news).indexOf(title))
        assertTrue(AppRun.waitFor { AppRun.viewWithText(list, title) != null })
        var row = AppRun.viewWithText(list, title)!!
        // Climbs to the ListView's direct child, the view the list treats as the row.
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        return AppRun.settle(news, quietMs = 1000) as NewsDetailsActivity
    }

    @Test
    fun theNewsTileListsEachFeedsItemsInOrderAndATapOpensTheDetails() {
        val news = newsList("news")
        val expected = listOf("# Race news", "Start lists are online", "Bib pick-up at the expo", "Weather forecast for race day",
            "# Course", "Course map", "Refreshment stations", "# Results", "Marathon results")
        // Order matters: each category header is followed by its own feed's items.
        assertTrue(titles(news).toString(), AppRun.waitFor { titles(news) == expected })
        val details = open(news, "Bib pick-up at the expo")
        assertEquals("Bib pick-up at the expo", details.findViewById<android.widget.TextView>(R.id.newsDetailTextView).text.toString())
    }

    @Test
    fun theDetailsHtmlIsHandedToTheWebViewAsMarkupNotEscapedText() {
        val details = open(newsList("news"), "Start lists are online")
        // lastLoadData holds what loadData last received. A literal <p> and the absence of &lt;
        // show that the HTML went in as markup.
        val page = shadowOf(details.findViewById<WebView>(R.id.newsDetailWebView)).lastLoadData.data
        assertTrue(page, page.contains("<p>All start lists for marathon and relay can now be viewed in the app.</p>"))
        assertFalse(page, page.contains("&lt;"))
    }

    @Test
    fun anItemWithoutLinkOrImageStillOpens() {
        val details = open(newsList("press"), "Accreditation open")
        assertEquals("Accreditation open", details.findViewById<android.widget.TextView>(R.id.newsDetailTextView).text.toString())
        // With no image, the image view is hidden rather than left empty.
        assertEquals(View.GONE, details.findViewById<View>(R.id.newsDetailImageView).visibility)
        assertTrue(shadowOf(details.findViewById<WebView>(R.id.newsDetailWebView)).lastLoadData.data.contains("Media accreditation"))
    }

    @Test
    fun thePdfItemsDownloadedBytesReachThePdfViewer() {
        // Cleared first because the companion field is static and keeps its value across tests.
        ShadowPdfiumCore.received = null
        val details = open(newsList("press"), "Race guide (PDF)")
        assertEquals(View.VISIBLE, details.findViewById<PDFView>(R.id.newsDetailPdfView).visibility)
        assertTrue(AppRun.waitFor { ShadowPdfiumCore.received != null })
        // The viewer must receive exactly the fixture file's bytes.
        assertArrayEquals(File("stubs/data/files/docs/race-guide.pdf").readBytes(), ShadowPdfiumCore.received)
    }
}
