package jp.co.aldedor.smilestand

import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.webkit.WebView
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.fragment.AboutAppFragment
import jp.co.aldedor.smilestand.fragment.FAQFragment
import jp.co.aldedor.smilestand.fragment.LicenceFragment
import jp.co.aldedor.smilestand.fragment.RecommendedModelFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.ShareFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSettings(): MainActivity {
        val main = AppRun.startMain()
        settings()
        return main
    }

    private fun page(fragment: WebViewFragment) = shadowOf(fragment.mWebView).lastLoadedUrl

    @Test
    fun aboutAppShowsTheVersionAndOpensLicenceAndRecommendedModel() {
        openSettings()
        open<AboutAppFragment>("アプリについて")
        assertTrue(app.packageManager.getPackageInfo(app.packageName, 0).versionName in AppRun.texts())
        val licence = open<LicenceFragment>("ライセンス")
        val web = licence.requireView().findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Apache License"))
        AppRun.back()
        awaitScreen<AboutAppFragment>()
        open<RecommendedModelFragment>("推奨機種")
        AppRun.click("戻る")
        awaitScreen<AboutAppFragment>()
    }

    @Test
    fun termsPrivacyAndQuestionRowsOpenTheirPages() {
        openSettings()
        val base = AppRun.server.baseUrl()
        assertEquals("${base}page/sire_info", page(open("利用規約")))
        AppRun.back()
        awaitScreen<SettingFragment>()
        assertEquals("${base}page/privacy_policy", page(open("プライバシーポリシー")))
        AppRun.back()
        awaitScreen<SettingFragment>()
        open<FAQFragment>("よくある質問")
        AppRun.tap(AppRun.current.findViewById(R.id.btn_questions))
        assertEquals("${base}page/faq", page(awaitScreen()))
    }

    @Test
    fun shareOpensTwitterOrSaysItIsMissing() {
        val main = AppRun.startMain()
        main.changeFragment(ShareFragment.getInstance())
        awaitScreen<ShareFragment>()
        main.findViewById<View>(R.id.btn_share_twitter).performClick()
        assertTrue(AppRun.texts(AppRun.dialog()).contains("Twitterアプリがありません"))
        AppRun.click("OK")
        val tweet = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(ShareFragment.Constants.SHARE_TWITTER_URL))
        shadowOf(app.packageManager).addResolveInfoForIntent(tweet, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.twitter.android"; name = "Tweet" }
        })
        AppRun.tap(main.findViewById(R.id.btn_share_twitter))
        assertEquals(tweet.data, shadowOf(app).nextStartedActivity.data)
    }
}
