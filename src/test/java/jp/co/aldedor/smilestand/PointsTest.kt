/*
 * Covers the points features end to end: the home points panel, scratch cards, the announcement
 * dialog, banners, pending purchase upload, the point-change links, sharing, vending machine
 * purchases over BLE, point history and access token renewal. Each test starts the main activity
 * through AppRun, which also controls the test server that records calls. The server can show an
 * announcement, blacklist a uuid, or fail a named call once. Helpers at the top locate the home
 * points panel, scratch a card by touch, and rebuild home's views by visiting another screen and
 * coming back. The announcement is cleared after every test, so one test's announcement never
 * carries into the next.
 */
package jp.co.aldedor.smilestand

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.realm.Realm
import jp.co.aldedor.smilestand.AppRun.later
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.PointGetActivity
import jp.co.aldedor.smilestand.activity.ScratchActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.RealmPointChangeData
import jp.co.aldedor.smilestand.data.RealmPurchaseData
import jp.co.aldedor.smilestand.fragment.FAQFragment
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.PointHistoryFragment
import jp.co.aldedor.smilestand.fragment.PointManagementFragment
import jp.co.aldedor.smilestand.fragment.ShareFragment
import jp.co.aldedor.smilestand.stub.vendingmachine.VendingMachine
import jp.co.aldedor.smilestand.util.BLEUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PointsTest {
    /**
     * Home holds exactly one PointManagementFragment among its child fragments, and single() fails
     * the test if it holds none or more than one.
     */
    private fun home() = (AppRun.screen() as HomeFragment).childFragmentManager.fragments.filterIsInstance<PointManagementFragment>().single()

    @After
    fun takeDownAnnouncement() = AppRun.server.announce(null)

    /** Rubs the card all over, then lets it draw as the screen would. */
    private fun ScratchActivity.scratch() {
        // The scratch view gets a DOWN, then MOVE events at both side edges every 20 px down its
        // height, then an UP at the bottom-right corner, each with a rising event time. For
        // example, a view 100 px high gets 6 rows times 2 edges, so 12 moves.
        val v = mScratchView
        var t = 0L
        fun touch(action: Int, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, t++, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        for (y in 0..v.height step 20) for (x in listOf(0, v.width)) touch(MotionEvent.ACTION_MOVE, x.toFloat(), y.toFloat())
        touch(MotionEvent.ACTION_UP, v.width.toFloat(), v.height.toFloat())
        v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)))
        later()
    }

    @Test
    fun scratchShowsTheWonPointsAndHomeTheNewTotal() {
        // Buying 5 points is enough to enable the scratch button, as the assertions below show.
        AppRun.buy(5)
        val main = AppRun.startMain()
        AppRun.idle()
        later()
        val point = main.findViewById<TextView>(R.id.text_point)
        assertEquals("5", point.text.toString())
        assertTrue(home().mBtnScratch.isEnabled)
        AppRun.tap(home().mBtnScratch)
        val card = AppRun.awaitActivity<ScratchActivity>()
        assertEquals(View.INVISIBLE, card.mBtnClose.visibility)
        // The card starts with its close button hidden. Once scratched, the view fades to alpha 0,
        // and the card shows the 10 won points, the "get" message and the close button.
        card.scratch()
        assertEquals(0f, card.mScratchView.alpha)
        assertEquals("10", card.mTextPoint.text.toString())
        assertEquals(View.VISIBLE, card.mImgMessageGet.visibility)
        AppRun.tap(card.mBtnClose)
        AppRun.await { card.isFinishing }
        AppRun.backTo(main)
        AppRun.idle()
        later()
        // The home total adds the won points to the bought ones, 5 + 10 = 15, and with no scratch
        // left the badge is hidden and the button is disabled.
        assertEquals("15", point.text.toString())
        assertEquals(View.GONE, home().mTextScratchBadge.visibility)
        assertFalse(home().mBtnScratch.isEnabled)
    }

    @Test
    fun homeShowsPointsScratchProgressTheAnnouncementOnceAndTheBanners() {
        AppRun.buy(7)
        AppRun.server.announce("{base}img/announce.png")
        val main = AppRun.startMain()
        AppRun.idle()
        later()
        val home = home()
        assertEquals("7", main.findViewById<TextView>(R.id.text_point).text.toString())
        val stamp = ContextCompat.getDrawable(main, R.drawable.icon_scratch)!!.constantState
        // Compares each progress stamp's drawable with the scratch icon. With 7 bought points, the
        // first two of the five stamps show it.
        assertEquals(listOf(true, true, false, false, false), home.mListScratch.map { it.drawable.constantState == stamp })
        assertEquals("1回", home.mTextScratchBadge.text.toString())
        assertTrue(home.mBtnScratch.isEnabled)

        val announcement = main.mAnnouncementDialog!!
        assertTrue(announcement.isShowing)
        // Tapping the dialog content's first child dismisses the announcement.
        AppRun.tap(announcement.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) })
        assertFalse(announcement.isShowing)

        // The server gives two banners: the first two images load, and the third image view stays
        // hidden.
        AppRun.await { home.mListImgBanner.take(2).all { it.drawable != null } }
        assertEquals(View.GONE, home.mListImgBanner[2].visibility)
        val page = home.mBannerPage
        main.findViewById<View>(R.id.btn_banner_right).performClick()
        // The right arrow toggles between the two banner pages, so page 0 becomes 1 and page 1
        // becomes 0.
        assertEquals(1 - page, home.mBannerPage)
        (1..6).first { later(1); home.mBannerPage == page }
        AppRun.tap(home.mListImgBanner[0])
        // Tapping the first banner opens the in-app web view on that banner's page from the test
        // server.
        assertEquals(AppRun.server.baseUrl() + "page/banner1", shadowOf(AppRun.awaitActivity<WebViewActivity>().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        AppRun.backTo(main)
        AppRun.idle()
        // After returning to main, the activity keeps the same dialog and does not show it again,
        // so the announcement appears only once.
        assertEquals(announcement, main.mAnnouncementDialog)
        assertFalse(announcement.isShowing)
    }

    @Test
    fun startSendsThePendingPurchasesAndShowsTheBlacklistAlert() {
        AppRun.server.blacklist(AppRun.uuid())
        // Stores two encrypted purchases that have not been sent yet, keyed by this device's uuid,
        // before the app starts.
        Realm.getDefaultInstance().executeTransaction { r -> repeat(2) { r.copyToRealm(RealmPurchaseData("enc-${AppRun.uuid()}-$it", "", "iv$it", "2024-06-01 10:00:00")) } }
        val main = AppRun.startMain()
        val alert = AppRun.await { AppRun.dialog() != null }.let { AppRun.dialog()!! }
        assertTrue(AppRun.texts(alert).contains("ご利用いただけません"))
        // On start, both stored purchases must reach the server, the local store must be emptied,
        // and the blacklist alert must appear.
        assertEquals(2, AppRun.server.purchases().count { it["uuid"].asString == AppRun.uuid() })
        assertEquals(0, Realm.getDefaultInstance().where(RealmPurchaseData::class.java).findAll().size)
        // The alert's FAQ button leads to the FAQ screen.
        AppRun.click(main.getString(R.string.goto_faq))
        AppRun.idle()
        assertEquals(FAQFragment::class.java, AppRun.screen()!!.javaClass)
    }

    @Test
    fun pointChangeOpensTheChosenContentsPage() {
        val main = AppRun.startMain()
        AppRun.idle()
        AppRun.click(main.getString(R.string.tab_point_change))
        AppRun.idle()
        val icons = main.findViewById<ViewGroup>(R.id.layout_icons)
        // The test server offers two point-change entries. Picking the second one and pressing the
        // button opens its page and sends "102" as the contents id.
        assertEquals(2, icons.childCount)
        AppRun.tap(icons.getChildAt(1))
        AppRun.tap(main.findViewById(R.id.btn_point_change))
        val page = shadowOf(AppRun.awaitActivity<WebViewActivity>().findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(page, page.startsWith(AppRun.server.baseUrl() + "page/drink?user="))
        assertEquals("102", AppRun.calls("contents/uniqueUri").last()["form"].asJsonObject["contents_app_id"].asString)
    }

    /** Another screen over home and back again, so home's views are made anew. */
    private fun awayAndBack(main: MainActivity) {
        main.changeFragment(ShareFragment.getInstance())
        awaitScreen<ShareFragment>()
        AppRun.back()
        awaitScreen<HomeFragment>()
    }

    @Test
    fun aPointChangeViewMadeAgainOpensTheEntryItShowsSelected() {
        val main = AppRun.startMain()
        AppRun.idle()
        AppRun.click(main.getString(R.string.tab_point_change))
        AppRun.tap(main.findViewById<ViewGroup>(R.id.layout_icons).getChildAt(1))
        // The second icon is picked, then home's views are rebuilt. The request must then carry
        // "101", matching the entry the rebuilt view shows as selected, not the "102" sent before.
        awayAndBack(main)
        AppRun.tap(main.findViewById(R.id.btn_point_change))
        AppRun.awaitActivity<WebViewActivity>()
        assertEquals("101", AppRun.calls("contents/uniqueUri").last()["form"].asJsonObject["contents_app_id"].asString)
    }

    @Test
    fun pointChangeWithNoEntriesOpensNothing() {
        val main = AppRun.startMain()
        AppRun.idle()
        // With every point-change entry deleted and the view rebuilt, pressing the button must
        // make no contents/uniqueUri call after the recorded count.
        Realm.getDefaultInstance().executeTransaction { it.where(RealmPointChangeData::class.java).findAll().deleteAllFromRealm() }
        awayAndBack(main)
        val calls = AppRun.server.calls().size
        AppRun.tap(main.findViewById(R.id.btn_point_change))
        AppRun.idle()
        assertTrue(AppRun.calls("contents/uniqueUri", calls).isEmpty())
    }

    @Test
    fun comingBackFromTwitterOffersTheReview() {
        val main = AppRun.startMain()
        main.changeFragment(ShareFragment.getInstance())
        awaitScreen<ShareFragment>()
        val tweet = Intent(Intent.ACTION_VIEW, Uri.parse(ShareFragment.Constants.SHARE_TWITTER_URL))
        // Registers an app that can handle the share URL intent, so tapping the share button can
        // start it. On coming back to main, the review dialog must appear.
        shadowOf(main.packageManager).addResolveInfoForIntent(tweet, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.twitter.android"; name = "Tweet" }
        })
        AppRun.tap(main.findViewById(R.id.btn_share_twitter))
        AppRun.backTo(main)
        awaitDialog(main.getString(R.string.dialog_share_review_title))
    }

    @Test
    fun vendingMachinePurchaseShowsTheWonPointsAndCloseReloadsMasterData() {
        val main = AppRun.startMain()
        AppRun.idle()
        // Bluetooth is switched on and fine location is granted so that the point-get screen can
        // scan. The simulated vending machine then advertises with its address, its purchase
        // payload and its IV.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        VendingMachine("AA:BB:CC:DD:EE:01", "purchase 0001".toByteArray(), "IV-0001".toByteArray()).advertise()
        BLEUtil.instance = null
        val get = AppRun.start(Intent(main, PointGetActivity::class.java)) as PointGetActivity
        // Waits until mState reaches 5. The screen must then show 1 gained point in one added row,
        // and the server must have received exactly one purchase for this uuid.
        AppRun.await { get.mState == 5 }
        assertEquals(1, get.mGettingPoint)
        assertEquals(1, get.findViewById<ViewGroup>(R.id.layout_add).childCount)
        assertEquals(AppRun.uuid(), AppRun.server.purchases().single()["uuid"].asString)
        val calls = AppRun.server.calls().size
        AppRun.tap(get.findViewById(R.id.btn_close))
        AppRun.await { get.isFinishing }
        // Closing the screen must make a master/dataVer2 request after the recorded count.
        assertTrue(AppRun.calls("master/dataVer2", calls).isNotEmpty())
    }

    @Test
    fun bleErrorIsReportedAndClosesTheScreen() {
        val main = AppRun.startMain()
        AppRun.idle()
        BLEUtil.instance = null
        // Unlike the purchase test, Bluetooth is not enabled and no location permission is granted
        // here. The screen must report error_code "-4" to purchase/bleError and finish.
        val get = AppRun.start(Intent(main, PointGetActivity::class.java))
        AppRun.await { get.isFinishing && AppRun.calls("purchase/bleError").isNotEmpty() }
        assertEquals("-4", AppRun.calls("purchase/bleError").last()["form"].asJsonObject["error_code"].asString)
    }

    @Test
    fun historyShowsCurrentAndTotalPointsAndTheList() {
        AppRun.buy(2)
        val main = AppRun.startMain()
        AppRun.idle()
        main.replaceFragment(PointHistoryFragment(), "point_history")
        AppRun.idle()
        // Picks each text that directly follows a label ending in that suffix. After buying 2
        // points, the current and total values both read "2", and two purchase rows appear in the
        // list.
        assertEquals(listOf("2", "2"), AppRun.texts().filterIndexed { i, _ -> i > 0 && AppRun.texts()[i - 1].endsWith("ポイント") })
        assertEquals(2, AppRun.texts().count { it == "自動販売機でのご購入" })
    }

    @Test
    fun historyOpenedFromSettingsSetsItsTitle() {
        val main = AppRun.startMain()
        AppRun.idle()
        settings()
        main.replaceFragment(PointHistoryFragment(), "point_history")
        AppRun.idle()
        // Opened after settings(), the history screen sets the toolbar title to the home title
        // string.
        assertEquals(main.getString(R.string.nav_title_home), main.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun aMissShowsTheMissMessageAndNoPoints() {
        AppRun.startMain()
        AppRun.idle()
        // Starts a card directly with get_point 0. Scratching it must show the miss message, hide
        // the points text and show the close button.
        val card = AppRun.start(Intent(AppRun.current, ScratchActivity::class.java).putExtra("get_point", 0)) as ScratchActivity
        card.scratch()
        assertEquals(View.VISIBLE, card.mImgMessageFail.visibility)
        assertEquals(View.GONE, card.mTextPoint.visibility)
        assertEquals(View.VISIBLE, card.mBtnClose.visibility)
    }

    @Test
    fun aFailedScratchCallShowsTheConnectErrorAndNoCard() {
        AppRun.buy(5)
        val main = AppRun.startMain()
        AppRun.idle()
        // The next point/scratch call fails, so tapping scratch must show the connect-error dialog
        // and start no activity.
        AppRun.server.failNext("point/scratch")
        AppRun.tap(home().mBtnScratch)
        AppRun.await { AppRun.dialog() != null }
        assertTrue(AppRun.texts(AppRun.dialog()).contains(main.getString(R.string.dialog_connect_error_title)))
        assertNull(shadowOf(main.application).nextStartedActivity)
    }

    @Test
    fun aTokenTheServerRefusesIsRenewedAndTheCallSentAgain() {
        AppRun.buy(2)
        val main = AppRun.startMain()
        AppRun.idle()
        // The stale token makes the first point/history call be refused. The app must renew the
        // token, send the call again and still list both purchases.
        DydoAppData.instance.ssAccessToken = "stale"
        main.replaceFragment(PointHistoryFragment(), "point_history")
        AppRun.idle()
        assertEquals(2, AppRun.texts().count { it == "自動販売機でのご購入" })
        val sent = AppRun.calls("point/history").map { it["form"].asJsonObject["ss_access_token"].asString }
        // The second-to-last history call carried the stale token, while the last call and the
        // stored token both hold the renewed one.
        assertEquals("stale", sent[sent.size - 2])
        assertNotEquals("stale", sent.last())
        assertNotEquals("stale", DydoAppData.instance.ssAccessToken)
    }
}
