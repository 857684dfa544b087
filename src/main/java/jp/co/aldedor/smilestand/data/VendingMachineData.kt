/*
 * Describes one vending machine: id, ds, distance text, tags and LatLngData position.
 */
package jp.co.aldedor.smilestand.data

data class VendingMachineData(
    val id: String?,
    val ds: Int?,
    val distance: String,
    val tags: List<String>?,
    val latLng: LatLngData?
)
