/*
 * Holds one entry's image and icon paths, full and short titles, plus optional descriptions, app
 * ids and target.
 */
package jp.co.aldedor.smilestand.data

data class PointChangeData(
    val image_path: String,
    val icon_image_path: String,
    val title: String,
    val short_title: String,
    val description: String?,
    val short_description: String?,
    val app_id: Int?,
    val target: String?,
    val contents_app_id: Int?
)
