/*
 * Labels chart bars with the value truncated to an integer, so bars between -1 and 1 (such as 0.7)
 * get no label and 3.9 shows "3".
 */
package jp.co.aldedor.smilestand.fragment

import com.github.mikephil.charting.formatter.ValueFormatter

class WalkFragmentBarChartValueFormatter internal constructor() : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val iValue = value.toInt()
        return if (iValue == 0) {
            ""
        } else {
            iValue.toString()
        }
    }
}
