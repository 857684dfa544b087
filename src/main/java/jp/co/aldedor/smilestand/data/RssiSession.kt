/*
 * Session record: identifiers and start date are fixed, while the end date, radio states and event
 * data can change later.
 */
package jp.co.aldedor.smilestand.data

data class RssiSession(
    val deviceUuid: String,
    val uuid: String,
    val appVersion: String,
    val startDate: String,
    var endDate: String?,
    var bluetoothState: Boolean?,
    var gpsState: Boolean?,
    var wifiState: Boolean?,
    var locationServiceState: Boolean?,
    var event: RssiSessionEventData?
)
