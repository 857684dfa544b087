/*
 * Carries a required ok flag plus nullable errors, point, skin data and campaign list.
 */
package jp.co.aldedor.smilestand.data

data class PurchaseResponse(

    val ok: Boolean,

    val errors: List<ErrorApiData>?,

    val point: Int?,

    val skin_data: Int?,
    val campaign: List<PurchaseCampaignData>?,
)
