/*
 * Carries a BLE reading as text: RSSI, threshold, two data strings, two characteristics.
 */
package jp.co.aldedor.smilestand.data

data class BLEData(
    val rssi: String,
    val rssiThreshold: String,
    val receivedDataStr1: String,
    val receivedDataStr2: String,
    val receivedCharacteristic1: String,
    val receivedCharacteristic2: String
)
