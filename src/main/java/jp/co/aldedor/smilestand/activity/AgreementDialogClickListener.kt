package jp.co.aldedor.smilestand.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/**
 * ダイアログクリック時のリスナー
 */
class AgreementDialogClickListener(
    private val uri: Uri,
    private val activity: AgreementActivity,
    private val role: Int
) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // role 0 and every other value both open the URI in an external viewer with ACTION_VIEW
        // and then close the dialog.
        when (role) {
            0 -> {
                // ブラウザを起動
                Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                }.also { intent ->
                    activity.startActivity(intent)
                }
                // ダイアログ終了
                dialog.dismiss()
            }
            else -> {
                // ブラウザを起動
                Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                }.also { intent ->
                    activity.startActivity(intent)
                }
                // ダイアログ終了
                dialog.dismiss()
            }
        }
    }
}
