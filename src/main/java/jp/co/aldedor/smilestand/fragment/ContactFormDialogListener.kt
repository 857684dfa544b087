package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.view.ViewGroup

/**
 * classId 0 handles the positive button, and any other value handles cancel.
 */
class ContactFormDialogListener(imageReservationFragment: ContactFormFragment, classId: Int) :
    DialogInterface.OnClickListener {
    private val mReferenceFragment: ContactFormFragment = imageReservationFragment
    private val mClassId = classId
    override fun onClick(dialog: DialogInterface, which: Int) {
        val imageReservationFragment = mReferenceFragment
        when (mClassId) {

            0 -> {
                imageReservationFragment.run {
                    // The form is rebuilt before the picker is detached. Detaching clears only the
                    // dialog's container, not the form.
                    mAnswerIndex = mContactNumberPicker.value
                    makeDetail(mAnswerIndex)
                    (mContactNumberPicker.parent as ViewGroup).removeAllViews()
                    dialog.dismiss()
                }
            }

            else ->
                (imageReservationFragment.mContactNumberPicker.parent as ViewGroup).removeAllViews()

        }
    }
}
