/*
 * Groups WalkChartDetailData entries under one text label; neither field is nullable.
 */
package jp.co.aldedor.smilestand.data

data class WalkChartData(
    val text: String,
    val data: List<WalkChartDetailData>
)
