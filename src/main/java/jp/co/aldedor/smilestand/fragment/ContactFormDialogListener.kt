/*
 * Handles the two buttons of the category picker dialog built by ContactFormFragment, working on
 * the fragment's picker directly; each button detaches the picker from the dialog layout.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.view.ViewGroup

/**
 * role 0 handles the positive button, and any other value handles cancel.
 */
class ContactFormDialogListener(fragment: ContactFormFragment, role: Int) :
    DialogInterface.OnClickListener {
    private val mReferenceFragment: ContactFormFragment = fragment
    private val mRole = role
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mRole) {

            0 -> {
                mReferenceFragment.run {
                    // The value is read before the picker is detached; makeDetail then rebuilds
                    // the category rows empty.
                    mAnswerIndex = mContactNumberPicker.value
                    makeDetail(mAnswerIndex)
                    (mContactNumberPicker.parent as ViewGroup).removeAllViews()
                    dialog.dismiss()
                }
            }

            else ->
                (mReferenceFragment.mContactNumberPicker.parent as ViewGroup).removeAllViews()

        }
    }
}
