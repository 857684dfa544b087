package jp.co.aldedor.smilestand.util

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl

/**
 * A request held until the network check passes; callback is the caller's, told when the user closes the retry dialog.
 */
class PendingPostRequest(
    val url: HttpUrl,
    val headers: Headers?,
    val formBody: FormBody.Builder?,
    val intermediaryCallback: AsyncOkHttpClient.Callback,
    val callback: AsyncOkHttpClient.Callback
) : ApiAccessManager.OnAccessNetworkStateCallback {
    override fun onAccessNetworkState() {
        AsyncOkHttpClient.post(url, headers, formBody?.build(), intermediaryCallback)
    }
}
