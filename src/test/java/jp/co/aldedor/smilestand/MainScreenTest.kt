/*
 * Drives the main activity under Robolectric through its bottom tab bar and checks which screen
 * and title each tab brings up. The first test taps the topics, search, setting and home tabs in
 * turn and checks each one. It then touches the disabled walk tab, which must not change the
 * selection, and presses the my-page button, which opens a page under the setting tab. The second
 * test forces the stored access token to expire and checks that the next points request sends a
 * different token. Steps run through AppRun, and each check follows an AppRun.idle() call.
 */
package jp.co.aldedor.smilestand

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.MyPageFragment
import jp.co.aldedor.smilestand.fragment.SearchFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.TopicsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Finds a tab's own view inside the bottom navigation view by its menu id, so the tests can
     * tap it or look inside it.
     */
    private fun MainActivity.tab(id: Int) = mTabNavigationView.findViewById<View>(id)

    @Test
    fun tabsSwitchScreensWalkStaysDisabledMyPageOpensInSettingsAndTopicsWearsNewsBadge() {
        val main = AppRun.startMain()
        AppRun.idle()
        assertEquals(main.getString(R.string.nav_title_home), main.mNavigationTitle.text.toString())
        // The topics tab holds the badge in a child found by this tag, and the activity's
        // mIconBadge field must be that same badge view.
        val badge = (main.tab(R.id.tab_menu_topics) as ViewGroup).findViewWithTag<ViewGroup>("badge_container_topics_badge")
        assertEquals(main.mIconBadge, badge.findViewById(R.id.badge))
        // Each triple gives the tab to tap, the fragment class it must show and the title string
        // it must set. Home comes last, so the walk and my-page checks below start from the home
        // tab.
        for ((id, screen, title) in listOf(
            Triple(R.id.tab_menu_topics, TopicsFragment::class.java, R.string.nav_title_topics),
            Triple(R.id.tab_menu_search, SearchFragment::class.java, R.string.nav_title_search),
            Triple(R.id.tab_menu_setting, SettingFragment::class.java, R.string.nav_title_setting),
            Triple(R.id.tab_menu_home, HomeFragment::class.java, R.string.nav_title_home))) {
            AppRun.tap(main.tab(id))
            AppRun.idle()
            assertEquals(screen, AppRun.screen()!!.javaClass)
            assertEquals(main.getString(title), main.mNavigationTitle.text.toString())
        }

        // The walk item is disabled in the menu, and its tab view carries an extra child tagged
        // "disable_mask".
        assertFalse(main.mTabNavigationView.menu.findItem(R.id.tab_menu_walk).isEnabled)
        assertNotNull((main.tab(R.id.tab_menu_walk) as ViewGroup).findViewWithTag("disable_mask"))
        val walk = main.tab(R.id.tab_menu_walk)
        // The touch goes to the centre of the walk tab in window coordinates through the decor
        // view, the same path a real finger takes. For example, a tab at (400, 1800) that is 200
        // by 120 gets its touches at (500, 1860).
        val at = IntArray(2).also { walk.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + walk.width / 2f, at[1] + walk.height / 2f, 0))
        }
        AppRun.idle()
        // The touch must leave home selected and on screen.
        assertEquals(R.id.tab_menu_home, main.mTabNavigationView.selectedItemId)
        assertEquals(HomeFragment::class.java, AppRun.screen()!!.javaClass)

        AppRun.tap(main.mBtnMyPage)
        AppRun.idle()
        // The my-page button marks the setting tab as selected, but the screen shown is
        // MyPageFragment with its own title.
        assertEquals(R.id.tab_menu_setting, main.mTabNavigationView.selectedItemId)
        assertEquals(MyPageFragment::class.java, AppRun.screen()!!.javaClass)
        assertEquals(main.getString(R.string.nav_title_my_page), main.mNavigationTitle.text.toString())
    }

    @Test
    fun homeSendsTheRenewedTokenOnceTheStoredOneHasExpired() {
        val main = AppRun.startMain()
        AppRun.idle()
        // Leaving home for topics first means that tapping home again makes a fresh point/infoVer2
        // request.
        AppRun.tap(main.tab(R.id.tab_menu_topics))
        AppRun.idle()
        val expired = DydoAppData.instance.ssAccessToken
        // An expiration of 0 marks the stored token as expired, so the request must carry a
        // renewed token rather than the one saved above.
        DydoAppData.instance.ssAccessTokenExpiration = 0
        // Only calls made after this count are searched, so requests from the earlier start-up are
        // ignored.
        val from = AppRun.server.calls().size
        AppRun.tap(main.tab(R.id.tab_menu_home))
        AppRun.idle()
        assertNotEquals(expired, AppRun.calls("point/infoVer2", from).last()["form"].asJsonObject["ss_access_token"].asString)
    }
}
