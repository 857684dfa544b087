package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import okhttp3.Response

/**
 * SplashActivity's device registration reply: the start-up goes on to the master, user and point
 * data; a failed request shows the retry dialog.
 */
class StartUserDataApiCallback(private val activity: SplashActivity) : AsyncOkHttpClient.Callback {
    override fun onSuccess(data: String?, response: Response?) {
        // The body is not read. Reaching onSuccess is enough for the start-up to go on.
        activity.gotoNextActivity()
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        activity.showRetryDialog()
    }

    /**
     * A retry cancel leaves the splash screen as it is, with no dialog.
     */
    override fun onRetryCancel() {
    }
}
