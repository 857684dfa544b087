package jp.co.aldedor.smilestand.data

/**
 * One entry of a response's errors list.
 */
data class ErrorApiData(
    val code: String,
    val message: String
)
