package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.fragment.MyPageFragment

/**
 * Runs one of two actions picked by role: 0 opens the settings tab with the my-page fragment,
 * any other value closes the announcement dialog if it is showing.
 */
class MainActivityClickAction(private val activity: MainActivity, private val role: Int) : () -> Unit {
    override fun invoke() {
        when (role) {
            0 -> {
                // The tab is selected first, so the my-page fragment is the last one put in place.
                activity.mTabNavigationView.selectedItemId = R.id.tab_menu_setting
                activity.replaceFragment(MyPageFragment(), "my_page")
            }
            else -> {
                // Nothing happens when no dialog was ever created or when it is already hidden.
                val dialog = activity.mAnnouncementDialog
                if (dialog != null) {
                    if (dialog.isShowing) {
                        activity.mAnnouncementDialog?.dismiss()
                    }
                }
            }
        }
    }

}
