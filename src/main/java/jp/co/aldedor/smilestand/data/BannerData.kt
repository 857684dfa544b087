/*
 * One banner: image path and target are required, while url and app_id may be null.
 */
package jp.co.aldedor.smilestand.data

data class BannerData(
    val image_path: String,
    val url: String?,
    val target: String,
    val app_id: String?
)
