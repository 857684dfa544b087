/*
 * One campaign entry: image, title, short title and target are required, while url, detail and
 * app_id may be null.
 */
package jp.co.aldedor.smilestand.data

data class CampaignData(
    val image_path: String,
    val title: String,
    val short_title: String,
    val url: String?,
    val detail: String?,
    val target: String,
    val app_id: String?
)
