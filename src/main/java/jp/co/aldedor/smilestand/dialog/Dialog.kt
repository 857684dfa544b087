/*
 * A dialog fragment built from values held in constructor fields. onCreateDialog turns them into
 * an AlertDialog with the given theme, title and message. onDismiss runs the dismiss callback
 * after the base class has handled the dismissal.
 */
package jp.co.aldedor.smilestand.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A message dialog: OK runs positive, Cancel (shown only with negative) runs negative.
 */
open class Dialog(
    private val mContext: Context? = null,
    private val mTheme: Int = 0,
    private val mMessage: String? = null,
    private val mTitle: String? = null,
    private val mPositive: ((DialogInterface, Int) -> Unit)? = null,
    private val mNegative: ((DialogInterface, Int) -> Unit)? = null,
    private val mCancelable: Boolean = true,
    private val mOnDismiss: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        // Set each time the dialog is created, so the fragment's cancel behaviour follows
        // mCancelable.
        isCancelable = mCancelable
        // Falls back to the fragment's own context when none was passed; theme 0 gives the
        // context's default alert dialog theme.
        val builder = AlertDialog.Builder(mContext ?: requireContext(), mTheme).setTitle(mTitle).setMessage(mMessage)
            .setPositiveButton(android.R.string.ok) { dialog, which -> mPositive?.invoke(dialog, which) }
        mNegative?.let { builder.setNegativeButton(android.R.string.cancel, it) }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismiss?.invoke()
    }
}
