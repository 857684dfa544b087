/*
 * A dialog button listener that calls updateUserDataGotoTop with the held context, then dismisses
 * the dialog.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import android.content.DialogInterface

class UpdateUserDataGotoTopClickListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        DydoAppUtil.updateUserDataGotoTop(context)
        dialog.dismiss()
    }
}
