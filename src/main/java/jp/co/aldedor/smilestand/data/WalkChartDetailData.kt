/*
 * Stores one chart entry: a data_text label paired with an integer step.
 */
package jp.co.aldedor.smilestand.data

data class WalkChartDetailData(
    val data_text: String,
    val step: Int
)
