/*
 * Describes one inquiry item by label, type string and required flag, with an optional items list.
 */
package jp.co.aldedor.smilestand.data

data class InquiryItemData(
    val label: String,
    val type: String,
    val required: Boolean,
    val items: List<String>?,
)
