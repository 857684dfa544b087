/*
 * Argument keys passed between the inquiry screens; the sending and receiving screens must use the
 * same constants.
 */
package jp.co.aldedor.smilestand.fragment

/**
 * お問い合わせ画面間の引数キー
 */
object ParamKeyString {
    const val TOUR_INQUIRY_CATEGORY_ID = "category_id"
    const val TOUR_INQUIRY_CATEGORY_TEXT = "category_text"
    const val ANSWER_ARRAY_STRING = "answers"
}
