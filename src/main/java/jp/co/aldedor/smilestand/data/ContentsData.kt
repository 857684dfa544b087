/*
 * Holds an optional lineup of strings and an optional list of point-change entries.
 */
package jp.co.aldedor.smilestand.data

data class ContentsData(
    val lineup: List<String>?,
    val lists: List<PointChangeData>?
)
