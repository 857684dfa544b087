/*
 * Immutable record of a device's uuid, model, OS name, OS version and a date string.
 */
package jp.co.aldedor.smilestand.data

data class RssiDevice(
        val uuid: String,
        val model: String,
        val os_name: String,
        val os_version: String,
        val date: String
)
