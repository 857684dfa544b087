/*
 * Pairs an ok flag and optional errors with an optional VendingMachineData list.
 */
package jp.co.aldedor.smilestand.data

data class VendingMachineResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val result: List<VendingMachineData>?
)
