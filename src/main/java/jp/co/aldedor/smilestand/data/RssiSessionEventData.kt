/*
 * Keeps session entries in a var, so the whole list can be replaced at once.
 */
package jp.co.aldedor.smilestand.data

data class RssiSessionEventData(var data: List<RssiSessionData>)
