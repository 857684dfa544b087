/*
 * Robolectric tests of link handling in WebViewActivity and in WebViewFragment on the main screen.
 * Robolectric's WebView loads nothing and follows no links, so link() plays the engine. It hands
 * the URL to the app's WebViewClient and, if the client does not take it, pushes it onto the
 * shadow's history, giving back navigation a page to return to. shown() rebuilds the document from
 * loadData or loadDataWithBaseURL. The tests check that mailto starts a SENDTO, tel asks before
 * starting a VIEW, back steps through the page before closing, and the smilestand scheme closes.
 * They also check that an unparsable intent link is dropped and that inline text keeps its title,
 * line breaks, percent and hash signs.
 */
package jp.co.aldedor.smilestand

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val base get() = AppRun.server.baseUrl()

    /** A tap on a link in the page: the engine asks the app's client first, then loads it if not taken. */
    private fun link(web: WebView, url: String): Boolean {
        // The request looks like a user tap in the main frame: a GET with a gesture, no redirect
        // and no headers.
        val taken = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Pushing the URL onto the history makes the web view able to go back to the previous
        // page.
        if (!taken) shadowOf(web).pushEntryToHistory(url)
        return taken
    }

    /** The document the engine shows for the data handed to it: loadData data that is not base64 is URL-decoded and ends at '#'. */
    private fun shown(web: WebView): String = shadowOf(web).lastLoadDataWithBaseURL?.data
        ?: shadowOf(web).lastLoadData.let { if (it.encoding == "base64") String(Base64.decode(it.data, 0)) else Uri.decode(it.data.substringBefore('#')) }

    /** The page [url] as the engine loads it. */
    private fun loaded(web: WebView, url: String) = assertEquals(url, shadowOf(web).lastLoadedUrl).also { shadowOf(web).pushEntryToHistory(url) }

    @Test
    fun pageHandlesMailTelAndGoesBackInThePageFirst() {
        AppRun.startMain()
        val act = AppRun.start(WebViewActivity.newIntentWithUrl(app, "${base}page/campaign1"))
        val web = act.findViewById<WebView>(R.id.web_view)
        // Checks the activity loaded the campaign URL and records it in the history as the first
        // page.
        loaded(web, "${base}page/campaign1")
        assertFalse(link(web, "${base}page/present"))
        assertTrue(link(web, "mailto:info@example.com"))
        shadowOf(app).nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO to "mailto:info@example.com", it.action to it.dataString) }
        assertTrue(link(web, "tel:0120000000"))
        // A tel link starts nothing by itself; the dialog's call button starts the VIEW intent.
        assertNull(shadowOf(app).nextStartedActivity)
        AppRun.click("発信する")
        shadowOf(app).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "tel:0120000000", it.action to it.dataString) }
        // The first back returns to the campaign page within the web view, and only the second
        // back finishes the activity.
        AppRun.back()
        assertEquals("${base}page/campaign1", web.url)
        assertFalse(act.isFinishing)
        AppRun.back()
        assertTrue(act.isFinishing)
    }

    @Test
    fun htmlTextShowsWithItsTitleAndTheAppSchemeCloses() {
        val act = AppRun.start(Intent(app, WebViewActivity::class.java).putExtra("text_html", "一行目\r\n二行目").putExtra("text_title", "お知らせ"))
        val web = act.findViewById<WebView>(R.id.web_view)
        // For data that is not base64, text is URL-decoded and cut at '#', so "a%20b#c" shows as
        // "a b".
        val html = shown(web)
        // The CRLF in the text must become a br tag, and the extra title must become the page
        // title.
        assertTrue(html, html.contains("<title>お知らせ</title>") && html.contains("<body>一行目<br>二行目</body>"))
        assertTrue(link(web, "smilestand://close"))
        assertTrue(act.isFinishing)
    }

    @Test
    fun htmlTextKeepsPercentAndHashSigns() {
        val act = AppRun.start(Intent(app, WebViewActivity::class.java).putExtra("text_html", "当選確率 50% #1位").putExtra("text_title", "お知らせ"))
        val html = shown(act.findViewById(R.id.web_view))
        // If the percent or hash sign were not escaped, the decoding and cutting in shown() would
        // change the body.
        assertTrue(html, html.contains("<body>当選確率 50% #1位</body>"))
    }

    @Test
    fun anIntentLinkThatCannotBeParsedIsDropped() {
        val act = AppRun.start(WebViewActivity.newIntentWithUrl(app, "${base}page/campaign1"))
        // The unparsable intent link is taken by the client, yet it starts nothing and the
        // activity stays open.
        assertTrue(link(act.findViewById(R.id.web_view), "intent:#Intent;S.x;end"))
        assertFalse(act.isFinishing)
    }

    @Test
    fun pageInTheMainScreenGoesBackInThePageAndTheAppSchemeLeavesIt() {
        AppRun.startMain()
        settings()
        val web = open<WebViewFragment>("利用規約").mWebView
        loaded(web, "${base}page/sire_info")
        assertFalse(link(web, "${base}page/privacy_policy"))
        assertTrue(link(web, "tel:0120000000"))
        AppRun.click("発信する")
        assertEquals("tel:0120000000", shadowOf(app).nextStartedActivity.dataString)
        AppRun.back()
        assertEquals("${base}page/sire_info", web.url)
        assertTrue(AppRun.screen() is WebViewFragment)
        // In the fragment, the close scheme leaves the page and returns to the settings screen.
        assertTrue(link(web, "smilestand://close"))
        awaitScreen<SettingFragment>()
    }
}
