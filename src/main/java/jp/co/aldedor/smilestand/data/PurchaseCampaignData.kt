/*
 * Pairs an optional image path with an optional URL; either may be null.
 */
package jp.co.aldedor.smilestand.data

data class PurchaseCampaignData(
    val image_path: String?,
    val url: String?
)
