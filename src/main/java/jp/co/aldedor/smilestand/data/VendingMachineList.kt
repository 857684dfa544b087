package jp.co.aldedor.smilestand.data

import org.json.JSONObject

/**
 * The machines of a search reply ("result"), skipping those without a position.
 */
class VendingMachineList(json: JSONObject) {
    /**
     * A reply without "result" gives an empty list rather than an error.
     */
    val list: List<VendingMachine> = json.optJSONArray("result")?.let { array ->
        (0 until array.length()).mapNotNull { i ->
            val item = array.getJSONObject(i)
            // Items without "latLng" are skipped; a missing "lat" or "lng" throws JSONException,
            // while a missing "id" does not.
            item.optJSONObject("latLng")?.let { VendingMachine(it.getDouble("lat"), it.getDouble("lng"), item.optString("id")) }
        }
    } ?: emptyList()
}
