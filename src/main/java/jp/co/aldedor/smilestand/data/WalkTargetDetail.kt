/*
 * Describes one walk target by its id, title, walkcount and point value.
 */
package jp.co.aldedor.smilestand.data

data class WalkTargetDetail (
    val id: String,
    val title: String,
    val walkcount: Int,
    val point: Int,
)
