package jp.co.aldedor.smilestand.data

/**
 * Reply to an inquiry; errorName is set only when it was refused.
 */
data class InquirySubmitResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val errorCode: String?,
    val errorName: String?,
    val title: String?,
    val message: String?
)
