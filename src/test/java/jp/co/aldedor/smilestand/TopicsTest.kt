/*
 * Robolectric tests of the topics tab. Campaign rows open a WebViewActivity that shows inline
 * HTML, a server page, or a page URL with a user query. A members-only row sends the user to the
 * login screen in the settings tab. Opening the news list clears the tab badge, and opening an
 * item marks it read in Realm. With no network, a campaign tap shows a dialog and starts nothing.
 * openTopics starts the main activity and selects the tab; each row check goes through open, which
 * reads the page from the web view's shadow.
 */
package jp.co.aldedor.smilestand

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import jp.co.aldedor.smilestand.AppRun.later
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.RealmNewsData
import jp.co.aldedor.smilestand.fragment.InfoDetailFragment
import jp.co.aldedor.smilestand.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    private fun openTopics(): MainActivity {
        val main = AppRun.startMain()
        AppRun.idle()
        // The tab is tapped on the navigation view and the main looper run, so the topics screen
        // is in place.
        AppRun.tap(main.mTabNavigationView.findViewById(R.id.tab_menu_topics))
        AppRun.idle()
        return main
    }

    /** Scrolls the campaign list to the row and taps it, past the list's two-second tap lock. */
    private fun MainActivity.tapCampaign(row: Int, title: String) {
        (AppRun.find(window.decorView) { it is RecyclerView } as RecyclerView).scrollToPosition(row)
        later()
        AppRun.click(title)
    }

    /** The web page the campaign opens. */
    private fun MainActivity.open(row: Int, title: String): ShadowWebView {
        tapCampaign(row, title)
        val web = AppRun.awaitActivity<WebViewActivity>()
        // Finishing the page and going back keeps the main activity current for the next row; the
        // shadow still holds what the web view was told to load.
        web.finish()
        AppRun.backTo(this)
        return shadowOf(web.findViewById<WebView>(R.id.web_view))
    }

    @Test
    fun campaignTapOpensItsUniqueUriItsPageOrItsDetailAndAMembersOnlyOneAsksToLogIn() {
        val main = openTopics()
        // Row 0 is given HTML data, row 2 loads a fixed server page, and row 3 loads a page whose
        // user query varies, so only its prefix is checked.
        assertTrue(main.open(0, "夏のポイントキャンペーン").lastLoadDataWithBaseURL.data.contains("期間中のご購入でポイント2倍！"))
        assertEquals(AppRun.server.baseUrl() + "page/campaign3", main.open(2, "新商品のご紹介").lastLoadedUrl)
        assertTrue(main.open(3, "ドリンク交換キャンペーン").lastLoadedUrl.startsWith(AppRun.server.baseUrl() + "page/drink?user="))

        // Row 1 opens no page but a dialog, whose login button switches to the settings tab
        // showing LoginFragment.
        main.tapCampaign(1, "会員限定プレゼント")
        AppRun.click(main.getString(R.string.goto_login))
        AppRun.idle()
        assertEquals(R.id.tab_menu_setting, main.mTabNavigationView.selectedItemId)
        assertEquals(LoginFragment::class.java, AppRun.screen()!!.javaClass)
    }

    @Test
    fun newsTapOpensTheDetailAndMarksItReadAndTheBadgeGoesOnceNewsIsSeen() {
        val main = openTopics()
        // The badge exists before the news list is shown; once it is shown and later() has run,
        // the field is null and the badge view is GONE.
        assertNotNull(main.mIconBadge)
        AppRun.click(main.getString(R.string.tab_info_information))
        AppRun.idle()
        later()
        assertNull(main.mIconBadge)
        assertEquals(View.GONE, main.findViewById<View>(R.id.badge).visibility)

        AppRun.click("メンテナンスのお知らせ")
        AppRun.idle()
        assertEquals(InfoDetailFragment::class.java, AppRun.screen()!!.javaClass)
        assertTrue(AppRun.texts().contains("6月10日 2:00〜5:00 にシステムメンテナンスを行います。"))
        // Opening the detail must set the read flag on the Realm news row with id 3.
        assertTrue(Realm.getDefaultInstance().where(RealmNewsData::class.java).equalTo("id", 3).findFirst()!!.isRead)
    }

    @Test
    fun offlineCampaignTapShowsTheNoNetworkDialog() {
        val main = openTopics()
        // A null active network makes the app see no connection.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.tapCampaign(2, "新商品のご紹介")
        assertTrue(AppRun.texts(AppRun.dialog()).contains(main.getString(R.string.dialog_not_network_message)))
        assertNull(shadowOf(main.application).nextStartedActivity)
    }
}
