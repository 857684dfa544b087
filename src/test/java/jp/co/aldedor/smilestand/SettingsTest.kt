/*
 * Robolectric tests of the settings area of MainActivity. They cover the about, licence, terms,
 * privacy, FAQ and share screens, screens left while their HTTP calls are still in flight, and
 * walk-target screens with an empty target list. They also check that the resign form survives the
 * activity being recreated. Each test starts the main activity through AppRun and reaches a screen
 * by tapping a row by its label. It then checks either the URL the screen's WebView was told to
 * load, against the test server's base URL, or the texts shown.
 */
package jp.co.aldedor.smilestand

import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import com.google.gson.JsonArray
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.fragment.AboutAppFragment
import jp.co.aldedor.smilestand.fragment.CompanyCodeFragment
import jp.co.aldedor.smilestand.fragment.FAQFragment
import jp.co.aldedor.smilestand.fragment.LicenceFragment
import jp.co.aldedor.smilestand.fragment.RecommendedModelFragment
import jp.co.aldedor.smilestand.fragment.ResignConfirmationFragment
import jp.co.aldedor.smilestand.fragment.ResignFragment
import jp.co.aldedor.smilestand.fragment.SelectCourseFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.SettingSelectCourseFragment
import jp.co.aldedor.smilestand.fragment.ShareFragment
import jp.co.aldedor.smilestand.fragment.UserProfileEditFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each read returns the application of the running test's environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the main activity and moves to the settings screen, returning the activity for tests
     * that need it.
     */
    private fun openSettings(): MainActivity {
        val main = AppRun.startMain()
        settings()
        return main
    }

    /**
     * The URL last passed to loadUrl on the fragment's WebView, read from Robolectric's shadow. It
     * is null if the page was only given data.
     */
    private fun page(fragment: WebViewFragment) = shadowOf(fragment.mWebView).lastLoadedUrl

    @Test
    fun aboutAppShowsTheVersionAndOpensLicenceAndRecommendedModel() {
        openSettings()
        open<AboutAppFragment>("アプリについて")
        // The version name from the package manager must appear among the texts of the about
        // screen.
        assertTrue(app.packageManager.getPackageInfo(app.packageName, 0).versionName in AppRun.texts())
        val licence = open<LicenceFragment>("ライセンス")
        val web = licence.requireView().findViewById<WebView>(R.id.web_view)
        // The licence is handed to the WebView as data with a base URL rather than loaded from a
        // URL, so its HTML is read from lastLoadDataWithBaseURL.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Apache License"))
        AppRun.back()
        awaitScreen<AboutAppFragment>()
        open<RecommendedModelFragment>("推奨機種")
        // This screen is left by its own on-screen back button rather than the system back.
        AppRun.click("戻る")
        awaitScreen<AboutAppFragment>()
    }

    @Test
    fun termsPrivacyAndQuestionRowsOpenTheirPages() {
        openSettings()
        val base = AppRun.server.baseUrl()
        // The type of open here is inferred from page's parameter, so these rows must open a
        // WebViewFragment. Each expected URL is the server base followed directly by the page
        // path.
        assertEquals("${base}page/sire_info", page(open("利用規約")))
        AppRun.back()
        awaitScreen<SettingFragment>()
        assertEquals("${base}page/privacy_policy", page(open("プライバシーポリシー")))
        AppRun.back()
        awaitScreen<SettingFragment>()
        open<FAQFragment>("よくある質問")
        // The questions button on the FAQ screen opens a further WebViewFragment, whose URL is
        // checked.
        AppRun.tap(AppRun.current.findViewById(R.id.btn_questions))
        assertEquals("${base}page/faq", page(awaitScreen()))
    }

    @Test
    fun shareOpensTwitterOrSaysItIsMissing() {
        val main = AppRun.startMain()
        // The share screen is put in place directly with changeFragment rather than through a
        // settings row.
        main.changeFragment(ShareFragment.getInstance())
        awaitScreen<ShareFragment>()
        main.findViewById<View>(R.id.btn_share_twitter).performClick()
        // With no app resolving the tweet intent, the button shows a dialog and starts nothing.
        assertTrue(AppRun.texts(AppRun.dialog()).contains("Twitterアプリがありません"))
        AppRun.click("OK")
        val tweet = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(ShareFragment.Constants.SHARE_TWITTER_URL))
        // Registering a resolver for this exact VIEW intent makes the package manager report an
        // app for it. The second tap then starts an activity whose data must equal the share URL.
        shadowOf(app.packageManager).addResolveInfoForIntent(tweet, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.twitter.android"; name = "Tweet" }
        })
        AppRun.tap(main.findViewById(R.id.btn_share_twitter))
        assertEquals(tweet.data, shadowOf(app).nextStartedActivity.data)
    }

    /** Opens [screen] and leaves for the settings tab once its request's reply has come but not yet run. */
    private fun leaveBeforeTheReply(main: MainActivity, screen: androidx.fragment.app.Fragment? = null) {
        // Running the pending transaction attaches the screen at once, so its request is sent
        // before the wait below.
        screen?.let { main.changeFragment(it); main.supportFragmentManager.executePendingTransactions() }
        val http = AsyncOkHttpClient.getHttpClient().dispatcher()
        // Waits in real time, because OkHttp's dispatcher threads run outside Robolectric's
        // looper. It ends only once no call is running or queued; there is no time limit.
        while (http.runningCallsCount() + http.queuedCallsCount() > 0) Thread.sleep(10)
        // The tab switch is executed at once, so the old screen is gone before idle() lets the
        // reply's handling run. The test passes if nothing throws and the settings screen shows.
        main.findViewById<View>(R.id.tab_menu_setting).performClick()
        main.supportFragmentManager.executePendingTransactions()
        AppRun.idle()
        assertTrue(AppRun.screen() is SettingFragment)
    }

    @Test
    fun companyCodeLeftBeforeItsReplyDoesNotCrash() {
        val main = AppRun.startMain()
        AppRun.idle()
        leaveBeforeTheReply(main, CompanyCodeFragment())
    }

    @Test
    fun walkTargetChangeLeftBeforeItsRepliesDoesNotCrash() {
        val main = AppRun.startMain()
        AppRun.idle()
        // Sets target 1 for this device on the server before the course-change screen loads.
        AppRun.serverPost("walk/targetSet", "target_id", "1", uuid = AppRun.uuid())
        // The course-change screen is first left before its load replies, then opened again and
        // waited on until its list row shows.
        leaveBeforeTheReply(main, SettingSelectCourseFragment())
        main.changeFragment(SettingSelectCourseFragment())
        AppRun.await { AppRun.screen() is SettingSelectCourseFragment && "30,000歩 (1PT)" in AppRun.texts() }
        AppRun.later()
        // The select tap sends the change request. leaveBeforeTheReply with no screen then only
        // waits for the call and switches tab.
        main.findViewById<View>(R.id.btn_select).performClick()
        leaveBeforeTheReply(main)
    }

    @Test
    fun walkTargetScreensWithNoTargetsDoNotCrash() {
        val main = AppRun.startMain()
        AppRun.idle()
        AppRun.serverPost("walk/targetSet", "target_id", "1", uuid = AppRun.uuid())
        // seed returns the list it replaces, and the finally block puts that list back even when
        // an assertion fails.
        val targets = AppRun.server.seed("walk_targets", JsonArray())
        try {
            main.changeFragment(SelectCourseFragment.newInstance())
            AppRun.idle()
            assertTrue(AppRun.screen() is SelectCourseFragment)
            // An empty target list shows no dialog on the first-choice screen, but the change
            // screen shows one saying there is no step target to change to.
            assertNull(AppRun.dialog())
            main.changeFragment(SettingSelectCourseFragment())
            awaitDialog("変更できる歩数目標はありません")
        } finally {
            AppRun.server.seed("walk_targets", targets)
        }
    }

    @Test
    fun resignFormStillWorksAfterTheScreenIsRecreated() {
        member(AppRun.newId(), AppRun.uuid())
        AppRun.startMain()
        myPage()
        open<UserProfileEditFragment>("会員情報")
        open<ResignFragment>("退会する")
        row<CheckBox>("近くに対象の自販機がない").performClick()
        // Recreates the activity through the ActivityController kept in the shadow's private
        // "controller" field, and makes the new instance current. The box must then come back
        // checked.
        AppRun.current = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(AppRun.current), "controller").recreate().get()
        awaitScreen<ResignFragment>()
        assertTrue(row<CheckBox>("近くに対象の自販機がない").isChecked)
        // Going on to the confirmation shows the recreated form still works.
        open<ResignConfirmationFragment>("次へ")
    }
}
