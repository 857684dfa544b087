/*
 * Holds a target reply: a success flag, errors, current and next target lists, and the next target
 * id.
 */
package jp.co.aldedor.smilestand.data

data class WalkTargetGet (
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val nexttargetid: String?,
    val target: List<WalkTargetDetail>?,
    val nexttarget: List<WalkTargetDetail>?
)
