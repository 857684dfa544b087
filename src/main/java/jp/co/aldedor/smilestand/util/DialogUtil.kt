package jp.co.aldedor.smilestand.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.NumberPicker
import jp.co.aldedor.smilestand.R

object DialogUtil {
    /** Shows the picker at position in a dialog; OK runs onOk, cancelling runs onCancel. */
    fun showPickerDialog(context: Context, titleRes: Int, picker: NumberPicker, position: Int,
                         onOk: DialogInterface.OnClickListener, onCancel: DialogInterface.OnCancelListener) {
        (picker.parent as ViewGroup?)?.removeView(picker)
        // The picker is detached first because a View can have only one parent. Adding it while it
        // is still in an earlier dialog would throw IllegalStateException.
        picker.value = position
        // There is no negative button. Back or an outside tap cancels and runs onCancel, and OK
        // does not run onCancel.
        AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert).setTitle(titleRes).setView(picker)
            .setPositiveButton(R.string.ok, onOk).setOnCancelListener(onCancel).show()
    }
}
