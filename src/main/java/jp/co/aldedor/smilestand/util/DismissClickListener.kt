package jp.co.aldedor.smilestand.util

import android.content.DialogInterface
import jp.co.aldedor.smilestand.fragment.WalkFragment

/** Dialog buttons; 7 is the walk screen's data error OK, which ends loading with the stored data. */
class DismissClickListener(private val role: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (role == 7) (target as WalkFragment).initGetDataContentsEnd()
        dialog.dismiss()
    }
}
