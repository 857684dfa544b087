/*
 * Company info response with a success flag, optional errors and an optional status code.
 */
package jp.co.aldedor.smilestand.data

data class GetCompanyInfoResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val status: Int?
)
