/*
 * Holds one news item, whose date stays an unparsed String.
 */
package jp.co.aldedor.smilestand.data

data class NewsData (
    val id: Int,
    val date: String,
    val category: String,
    val title: String,
    val description: String
)
