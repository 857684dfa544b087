package jp.co.aldedor.smilestand.util

import okhttp3.Response

/**
 * content must be non-null; run throws otherwise.
 */
class OnSuccessRunnable(private val callback: AsyncOkHttpClient.Callback, private val response: Response, private val content: String?) : Runnable {

    override fun run() {
        callback.onSuccess(content!!, response)
    }
}
