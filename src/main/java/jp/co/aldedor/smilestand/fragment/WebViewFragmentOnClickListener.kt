/*
 * Dialog button listener that opens the given Uri through an ACTION_VIEW intent started from the
 * WebViewFragment, then dismisses the dialog. startActivity throws if the fragment is detached or
 * no app handles the Uri.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class WebViewFragmentOnClickListener internal constructor(uri: Uri, fragment: WebViewFragment) :
    DialogInterface.OnClickListener {
    private val uri: Uri
    private val fragment: WebViewFragment

    init {
        this.uri = uri
        this.fragment = fragment
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        fragment.startActivity(intent)
        dialog.dismiss()
    }
}
