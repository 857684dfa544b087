/*
 * Writes the date picked in a DatePickerDialog into an EditText as zero-padded year-month-day
 * text.
 */
package jp.co.aldedor.smilestand.util

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

class EditTextDateSetListener(private val editText: EditText) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so month 0 and day 7 of year 2000 give 2000-01-07.
        val newMonth = String.format("%02d", month + 1)
        val newDay = String.format("%02d", dayOfMonth)
        val date = "$year-$newMonth-$newDay"
        editText.setText(date, TextView.BufferType.NORMAL)
    }
}
