package jp.co.aldedor.smilestand.util

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import jp.co.aldedor.smilestand.activity.MainActivity

class GoToLoginListener(private val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (fragment.activity as MainActivity?)?.gotoLoginPage()
        dialog.dismiss()
    }
}
