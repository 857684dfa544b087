package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import okhttp3.Response

/**
 * A reply PointGetActivity does not read: every outcome runs the block (finish() after the master
 * reload, nothing after a BLE error report).
 */
class PointGetActivityApiCallback(private val block: () -> Unit) : AsyncOkHttpClient.Callback {
    /**
     * Success, failure and retry cancel all run block, so the caller moves on whatever the
     * outcome.
     */
    override fun onSuccess(data: String?, response: Response?) = block()

    override fun onFailure(response: Response?, e: Throwable?) = block()

    override fun onRetryCancel() = block()
}
