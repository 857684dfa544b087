package jp.co.aldedor.smilestand.data

/**
 * A machine placed on the search map.
 */
data class VendingMachine(
    val latitude: Double,
    val longitude: Double,
    val vendingMachineId: String
)
