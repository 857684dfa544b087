/*
 * Pairs an ok flag and optional errors with a nullable news list.
 */
package jp.co.aldedor.smilestand.data

data class NewsResponse (
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val news: List<NewsData>?
)
