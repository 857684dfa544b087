/*
 * Robolectric tests of first start: the splash activity's fixed chain of server calls, then the
 * terms and privacy agreements, the five-page tutorial, and the main activity's home tab. Each
 * helper takes the activity the previous step reached with awaitActivity, so agreeBoth must run
 * before finishTutorial. The server call log is read from its size at the start of a test, so
 * calls from earlier tests are ignored. A failed call shows a retry dialog, and retrying leads on
 * to the agreement.
 */
package jp.co.aldedor.smilestand

import android.app.AlertDialog
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import jp.co.aldedor.smilestand.AppRun.await
import jp.co.aldedor.smilestand.AppRun.awaitActivity
import jp.co.aldedor.smilestand.AppRun.server
import jp.co.aldedor.smilestand.activity.AgreementActivity
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.SplashActivity
import jp.co.aldedor.smilestand.activity.TutorialActivity
import jp.co.aldedor.smilestand.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    /**
     * Start-up paths in the order they must reach the server. Other paths are filtered out before
     * comparing, so each of these must be called exactly once, in this order.
     */
    private val chain = listOf("user/createSsAccessToken", "user/setDevice", "master/dataVer2", "user/data", "point/infoVer2")

    /**
     * Scrolls the document to its end and agrees. The window's draw pass, which tells the scroll listeners, does not
     * run under Robolectric, so its dispatch is called here.
     */
    private fun AgreementActivity.readAndAgree() {
        mWebView.scrollTo(0, 1)
        // The dispatch method is not public, so it is found by reflection and made accessible
        // before being invoked on the WebView's observer.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
            .invoke(mWebView.viewTreeObserver)
        assertTrue(mBtnAgreement.isEnabled)
        AppRun.tap(mBtnAgreement)
    }

    private fun agreeBoth(): TutorialActivity {
        AppRun.launch()
        val agreement = awaitActivity<AgreementActivity>()
        agreement.readAndAgree()
        // After the first agreement the same activity shows the privacy policy with its button
        // disabled again, so that document must be scrolled as well.
        assertEquals("プライバシーポリシー", agreement.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertFalse(agreement.mBtnAgreement.isEnabled)
        agreement.readAndAgree()
        return awaitActivity()
    }

    private fun finishTutorial(tutorial: TutorialActivity): MainActivity {
        // One click per tutorial page, since the pager holds five pages; the last click leaves the
        // tutorial.
        repeat(5) { tutorial.mBtnDone.performClick() }
        return awaitActivity()
    }

    @Test
    fun newInstallReachesAgreementAfterTheDataCalls() {
        val before = server.calls().size
        AppRun.launch()
        val agreement = awaitActivity<AgreementActivity>()
        // Only calls made since this test began are kept, reduced to their paths.
        assertEquals(chain, server.calls().drop(before).map { it["path"].asString }.filter { it in chain })
        assertEquals("利用規約", agreement.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertFalse(agreement.mBtnAgreement.isEnabled)
    }

    @Test
    fun agreeingToBothReachesTutorial() {
        val tutorial = agreeBoth()
        assertEquals(5, tutorial.mViewPager.adapter!!.count)
        assertEquals(tutorial.getString(R.string.next_text), tutorial.mBtnDone.text.toString())
        // Drawables are compared by constant state, so an indicator counts as red when its
        // background shares the red icon's state; only the first one may be.
        val red = tutorial.getDrawable(R.drawable.icon_indicator_red)!!.constantState
        assertEquals(listOf(true, false, false, false, false),
            listOf(R.id.ind_01, R.id.ind_02, R.id.ind_03, R.id.ind_04, R.id.ind_05).map { tutorial.findViewById<View>(it).background.constantState == red })
    }

    @Test
    fun finishingTutorialReachesHomeWithServerPoints() {
        // After three purchases are registered, the home point text must read "3", which is taken
        // from the server's point reply.
        AppRun.buy(3)
        val main = finishTutorial(agreeBoth())
        AppRun.idle()
        assertEquals(R.id.tab_menu_home, main.mTabNavigationView.selectedItemId)
        assertTrue(AppRun.screen() is HomeFragment)
        assertEquals("3", main.findViewById<TextView>(R.id.text_point).text.toString())
    }

    @Test
    fun secondStartGoesStraightToMain() {
        finishTutorial(agreeBoth())
        AppRun.launch()
        // A second launch skips the agreement and tutorial and must land in MainActivity.
        assertTrue(await { AppRun.current !is SplashActivity } is MainActivity)
    }

    @Test
    fun serverErrorShowsRetryDialogAndRetryRestartsTheChain() {
        // Only the next user/data call fails. Retrying restarts the chain, whose repeated
        // user/data call then succeeds and reaches the agreement.
        server.failNext("user/data")
        val splash = AppRun.launch()
        await { AppRun.dialog() != null }
        val dialog = AppRun.dialog() as AlertDialog
        assertTrue(AppRun.texts(dialog).contains(splash.getString(R.string.dialog_connect_error_title)))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitActivity<AgreementActivity>()
    }
}
