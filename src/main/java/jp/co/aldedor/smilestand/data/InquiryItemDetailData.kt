/*
 * Groups a list of InquiryItemData entries under a single title.
 */
package jp.co.aldedor.smilestand.data

data class InquiryItemDetailData(
    val title: String,
    val value: List<InquiryItemData>
)
