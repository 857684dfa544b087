package jp.co.aldedor.smilestand.util

import android.content.Context
import android.content.DialogInterface
import jp.co.aldedor.smilestand.AppContext

class UpdateUserDataGotoTopClickListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Posts to the master API, then closes the dialog.
        DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
        dialog.dismiss()
    }
}
