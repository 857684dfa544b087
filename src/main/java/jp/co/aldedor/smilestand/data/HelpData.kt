/*
 * One help entry that pairs a question and its answer under a category.
 */
package jp.co.aldedor.smilestand.data

data class HelpData (
    val question: String,
    val answer: String,
    val category: String
)
