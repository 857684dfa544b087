/*
 * Posts the master API when a dialog button on the profile edit screen is pressed. Roles other
 * than 0 and 1 first send a Repro tracking event.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface

import io.repro.android.Repro

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil

class UserProfileEditDialogClickListener(private val fragment: UserProfileEditFragment, private val role: Int)
    : DialogInterface.OnClickListener {

    /**
     * The pressed button index which is ignored, so every button in the dialog sends the master API.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Roles 0 and 1 do the same thing. Any other role value, including negative ones, takes
        // the else branch.
        when (role) {
            0 -> {
                // マスタAPIを送信する。
                var context = fragment.requireContext()
                DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
            }
            1 -> {
                // マスタAPIを送信する。
                var context = fragment.requireContext()
                DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
            }
            else -> {
                // Repro トラッキング
                val instance = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                Repro.track(instance.applicationContext.getString(R.string.repro_event_my_page_user_update))

                // マスタAPIを送信する。
                var context = fragment.requireContext()
                DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
            }
        }
    }
}
