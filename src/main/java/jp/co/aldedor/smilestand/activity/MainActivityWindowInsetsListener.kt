/*
 * Serves MainActivity both as its window insets handler and as the bottom navigation item
 * listener. Insets pad the view below the status bar and paint colored strips over the status and
 * navigation bar areas on the decor view's overlay, handing off to a layout change listener while
 * the view has no final size. Selecting a tab swaps in a new fragment through replaceFragment and
 * hides the ActionBar up button.
 */
package jp.co.aldedor.smilestand.activity

import android.graphics.drawable.ColorDrawable
import android.view.MenuItem
import android.view.View
import android.view.ViewOverlay
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.navigation.NavigationBarView
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.SearchFragment
import jp.co.aldedor.smilestand.fragment.SettingFragment
import jp.co.aldedor.smilestand.fragment.TopicsFragment
import jp.co.aldedor.smilestand.fragment.WalkFragment

class MainActivityWindowInsetsListener(val activity: MainActivity) : OnApplyWindowInsetsListener,
    NavigationBarView.OnItemSelectedListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top inset becomes padding, and the bottom area is covered by the overlay strip
        // instead.
        v.setPadding(0, systemInsets.top, 0, 0)
        // Width and height are needed for the strip bounds, so drawing waits until layout has
        // finished and no new layout is pending.
        if (ViewCompat.isLaidOut(v) && !v.isLayoutRequested) {
            val overlay: ViewOverlay = activity.window.decorView.overlay
            // Clearing first stops strips from piling up when insets are dispatched more than
            // once.
            overlay.clear()

            val topInset = systemInsets.top
            val bottomInset = systemInsets.bottom
            val viewWidth = v.width
            val viewHeight = v.height

            // アプリケーションのメインカラーと同じ色のDrwableを作成する
            val statusBarDrawable =
                ColorDrawable(ContextCompat.getColor(activity, R.color.colorPrimary))
            // statusBarの領域分をDrawableに描画する
            statusBarDrawable.setBounds(0, 0, viewWidth, topInset)
            overlay.add(statusBarDrawable)
            // 透過色と同じ色のDrawableを作成する
            val navigationBarDrawable =
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        R.color.clear_black
                    )
                )
            // BottomNavigationBarの領域分をDrawableに描画する
            navigationBarDrawable.setBounds(
                0, viewHeight - bottomInset,
                viewWidth, viewHeight
            )
            // For a 2000-pixel-tall view with a 48-pixel bottom inset, the strip spans rows 1952
            // to 2000 at the bottom edge of the view.
            overlay.add(navigationBarDrawable)
        } else {
            // The view is not laid out yet, so the same insets and view go to a layout change
            // listener with role 0.
            v.addOnLayoutChangeListener(
                SystemBarOverlayListener(
                    activity,
                    systemInsets,
                    v,
                    0
                )
            )
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false leaves the tab unselected, so disabled tabs never swap fragments.
        if (activity.disabledTabs.contains(item.itemId) || !item.isEnabled) {
            return false
        }

        when (item.itemId) {
            R.id.tab_menu_home -> {
                activity.replaceFragment(HomeFragment(), "home")
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            R.id.tab_menu_walk -> {
                activity.replaceFragment(WalkFragment(), "Walk")
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            R.id.tab_menu_topics -> {
                activity.replaceFragment(TopicsFragment(), "topics")
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            R.id.tab_menu_search -> {
                activity.replaceFragment(SearchFragment(), "search")
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            R.id.tab_menu_setting -> {
                activity.replaceFragment(SettingFragment(), "setting")
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            else -> return false
        }
        // True tells NavigationBarView to show the item as selected.
        return true
    }

}
