/*
 * Groups major/minor messages under one uuid, and data may be null.
 */
package jp.co.aldedor.smilestand.data

data class BeaconMessageData(
    val uuid: String,
    val data: List<BeaconMassageInnerData>?
)
