package jp.co.aldedor.smilestand.data

/**
 * Every field is non-null, so a history entry must always carry all five values.
 */
data class PointHistoryData(
    val imagePath: String,
    val point: Int,
    val description: String,
    val type: String,
    val date: String,
)
