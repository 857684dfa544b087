package jp.co.aldedor.smilestand.util

import okhttp3.Response

class AsyncOkHttpClient {
    /**
     * The caller implements this to receive request outcomes.
     */
    interface Callback {
        fun onSuccess(data: String, response: Response)

        fun onFailure(response: Response, e: Throwable)

        fun onRetryCancel()
    }
}
