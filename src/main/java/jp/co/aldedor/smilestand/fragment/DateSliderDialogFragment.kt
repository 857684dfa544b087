/*
 * Wraps a platform DatePickerDialog for choosing a day. Callers create it with newInstance and may
 * set the min, max and default dates before it is shown, since onCreateDialog reads those fields
 * when it builds the dialog. The picker's 0-based month is converted to and from Date's 1-based
 * month. A top-level helper parses yyyy-MM-dd text back into a Date.
 */
package jp.co.aldedor.smilestand.fragment

import android.app.DatePickerDialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import java.util.Calendar
import java.util.Locale

/**
 * Birthday picker: a date dialog limited to [setMinDate, setMaxDate] that hands the chosen day to
 * the listener.
 */
class DateSliderDialogFragment : DialogFragment() {

    /** A calendar day, month 1 to 12. */
    class Date(val year: Int, val month: Int, val day: Int) {
        fun getBirthday() = this

        /**
         * Pads the parts to four, two and two digits using a US locale so the digits stay ASCII;
         * for example, Date(1990, 3, 7) gives 1990-03-07.
         */
        fun toStringYYYYMMdd() = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

        companion object {
            /** Today. */
            fun getInstance() = Calendar.getInstance().let {
                // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
                Date(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DATE))
            }
        }
    }

    private var mListener: ((Date) -> Unit)? = null
    /**
     * These extreme values mean "no bound set", so onCreateDialog leaves the picker's own limit in
     * place; setMinDate and setMaxDate replace them.
     */
    private var mMinDate = Long.MIN_VALUE
    private var mMaxDate = Long.MAX_VALUE
    private var mDefaultDate = Date.getInstance()

    fun setMinDate(calendar: Calendar) {
        mMinDate = calendar.timeInMillis
    }

    fun setMaxDate(calendar: Calendar) {
        mMaxDate = calendar.timeInMillis
    }

    fun setDefaultDate(year: Int, month: Int, day: Int) {
        mDefaultDate = Date(year, month, day)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = DatePickerDialog(requireContext(),
        { _, year, month, day -> mListener?.invoke(Date(year, month + 1, day)) },
        mDefaultDate.year, mDefaultDate.month - 1, mDefaultDate.day).apply {
        if (mMinDate != Long.MIN_VALUE) datePicker.minDate = mMinDate
        if (mMaxDate != Long.MAX_VALUE) datePicker.maxDate = mMaxDate
    }

    companion object {
        fun newInstance(listener: (Date) -> Unit) = DateSliderDialogFragment().apply { mListener = listener }
    }
}

/** The day written as yyyy-MM-dd, or null for other text. */
fun CharSequence.getBirthday(): DateSliderDialogFragment.Date? =
    Regex("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matchEntire(this)?.destructured?.let { (y, m, d) ->
        DateSliderDialogFragment.Date(y.toInt(), m.toInt(), d.toInt())
    }
