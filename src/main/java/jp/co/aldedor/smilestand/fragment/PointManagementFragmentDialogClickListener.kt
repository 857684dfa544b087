/*
 * Handles a dialog button by routing the host MainActivity to the login page or to the FAQ
 * fragment, then dismissing the dialog.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity

class PointManagementFragmentDialogClickListener(private val fragment: PointManagementFragment, private val role: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both branches need the fragment attached to a MainActivity, because the cast throws when
        // activity is null or of another type.
        when (role) {
            // role 0 goes to login; any other value opens FAQ under the settings tab.
            0 -> {
                (fragment.activity as MainActivity).gotoLoginPage()
                dialog.dismiss()
            }
            else -> { //FAQ
                (fragment.activity as MainActivity).mTabNavigationView.selectedItemId = R.id.tab_menu_setting
                (fragment.activity as MainActivity).replaceFragment(FAQFragment(), "FAQ")
                dialog.dismiss()
            }
        }
    }
}
