package jp.co.aldedor.smilestand.util

import org.json.JSONObject

/**
 * Success receives the reply as a JSONObject, which may be null. Failure receives only an integer
 * code.
 */
interface ApiAccessCallback {
    fun onApiSuccess(jsonObject: JSONObject?)

    fun onApiFail(errorCode: Int)
}
