package jp.co.aldedor.smilestand.data

// キャンペーン一覧APIのレスポンス
data class CampaignResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val campaign: List<CampaignData>?
)
