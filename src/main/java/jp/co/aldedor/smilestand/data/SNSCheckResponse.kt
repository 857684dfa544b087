/*
 * API check result in which the errors list and the integer check may be null.
 */
package jp.co.aldedor.smilestand.data

data class SNSCheckResponse(val ok: Boolean, val errors: List<ErrorApiData>?, val check:Int?)
