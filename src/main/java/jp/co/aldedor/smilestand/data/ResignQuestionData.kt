/*
 * Immutable question with an id, a title and a flag for whether free-text input is needed.
 */
package jp.co.aldedor.smilestand.data

data class ResignQuestionData(
        val id: String,
        val title: String,
        val needs_input_text: Boolean
)
