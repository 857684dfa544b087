package jp.co.aldedor.smilestand.data

// お知らせAPIのレスポンス
data class AnnouncementResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val image_path: String?
)
