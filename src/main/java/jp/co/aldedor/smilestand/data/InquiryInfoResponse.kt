/*
 * Holds an inquiry info result: an ok flag, optional errors, item names, grouped item details and
 * three optional note texts.
 */
package jp.co.aldedor.smilestand.data

data class InquiryInfoResponse (
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val inquiryItems: List<String>?,
    val inquiryItemDetails: List<InquiryItemDetailData>?,
    val confirmationNote: String?,
    val confirmationFooter: String?,
    val completionNote: String?
)
