/*
 * Pairs an Int point with a period kept as an unparsed String.
 */
package jp.co.aldedor.smilestand.data

data class LimitedDetail(
    val point: Int,
    val period: String
)
