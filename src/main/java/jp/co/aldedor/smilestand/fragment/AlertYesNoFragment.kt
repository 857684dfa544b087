/*
 * A Yes/No dialog set up through chained setters before it is shown. setDescriptionLabel and
 * setListener each return the fragment, and onCreateDialog reads both values when it builds the
 * dialog. Each button passes its dialog to the listener; with no listener set, a tap only closes
 * the dialog.
 */
package jp.co.aldedor.smilestand.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import jp.co.aldedor.smilestand.R

/**
 * A question with Yes and No buttons; the listener decides what each does.
 */
class AlertYesNoFragment : DialogFragment() {

    interface AlertYesNoListener {
        fun onClickNegativeButton(dialog: DialogInterface)

        fun onClickPositiveButton(dialog: DialogInterface)
    }

    /**
     * Empty until set, so a dialog shown without setDescriptionLabel has a blank message.
     */
    private var mDescription = ""
    private var mListener: AlertYesNoListener? = null

    fun setDescriptionLabel(description: String) = apply { mDescription = description }

    fun setListener(listener: AlertYesNoListener) = apply { mListener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        AlertDialog.Builder(requireContext(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
            .setMessage(mDescription)
            .setPositiveButton(R.string.yes) { dialog, _ -> mListener?.onClickPositiveButton(dialog) }
            .setNegativeButton(R.string.no) { dialog, _ -> mListener?.onClickNegativeButton(dialog) }
            .create()

    companion object {
        const val ALERT_YES_NO_TAG = "alert_yes_no"
    }
}
