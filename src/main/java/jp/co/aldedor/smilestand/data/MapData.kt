/*
 * Holds four Int fields, api, notice, tap and visible, with no range checks.
 */
package jp.co.aldedor.smilestand.data

data class MapData (
    val api: Int,
    val notice: Int,
    val tap: Int,
    val visible: Int
)
