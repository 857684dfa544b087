/*
 * Sends form POST requests through AsyncOkHttpClient, wrapping the caller's callback in two
 * intermediary callbacks that spot access-token errors, fetch a new token and resend the request.
 * Both intermediaries share one Ref.IntRef retry counter, so the count carries over into each
 * resend. When showNetworkErrorDialog is true, the request is wrapped in a PendingPostRequest, and
 * its onAccessNetworkState is called only once checkNetWorkConnected sees a connected network.
 * Otherwise the request is sent at once.
 */
package jp.co.aldedor.smilestand.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import jp.co.aldedor.smilestand.R
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl

class ApiAccessManager(context: Context) {

    val mContext = context

    fun post(
            context: Context,
            httpUrl: HttpUrl,
            formBody: FormBody.Builder?,
            callback: AsyncOkHttpClient.Callback,
            showNetworkErrorDialog: Boolean,
            ssAccessTokenRetry: Int = 0
    ) {
        // Only the manager's own context is checked, not the context argument; a finishing
        // Activity means nothing is sent and no callback fires.
        if (mContext is Activity) {
            if (mContext.isFinishing) {
                return
            }
        }
        // The counter starts from the caller's value (0 on a first call); a resend passes the
        // incremented value back in here.
        val retryCount = Ref.IntRef()
        retryCount.element = ssAccessTokenRetry
        // This is built first because PostIntermediaryCallback needs it to hand off token renewal.
        val ssAccessTokenIntermediaryCallback = PostSsAccessTokenIntermediaryCallback(retryCount, formBody, this, context, httpUrl, callback, showNetworkErrorDialog)
        val intermediaryCallback = PostIntermediaryCallback(retryCount, this, callback, context, httpUrl, formBody, ssAccessTokenIntermediaryCallback)

        if (showNetworkErrorDialog) {
            checkNetWorkConnected(PendingPostRequest(httpUrl, null, formBody, intermediaryCallback, callback))
        } else {
            // The builder is built at send time, so fields added to it before a resend are
            // included.
            AsyncOkHttpClient.post(httpUrl, null, formBody?.build(), intermediaryCallback)
        }
    }

    /**
     * The request as an unsent Call, for callers that wait for the reply themselves.
     */
    fun post(httpUrl: HttpUrl, formBody: FormBody.Builder?, showNetworkErrorDialog: Boolean, ssAccessTokenRetry: Int): Call =
        AsyncOkHttpClient.newCall(httpUrl, null, formBody?.build())

    fun checkNetWorkConnected(request: PendingPostRequest) {
        val connectivity = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivity.activeNetworkInfo
        if (networkInfo?.isConnected == true) {
            request.onAccessNetworkState()
        } else {
            // Since the dialog cannot be cancelled, only its two buttons close it. Retry runs the
            // check again with the same request and may show the dialog again. Close reports
            // onRetryCancel to the caller's callback.
            val dialogBuilder = AlertDialog.Builder(mContext, R.style.Base_Theme_AppCompat_Light_Dialog_Alert).setCancelable(false)
            dialogBuilder.setTitle(mContext.getString(R.string.dialog_connect_error_title))
                    .setMessage(mContext.getString(R.string.dialog_connect_error_message))
                    .setPositiveButton(mContext.getString(R.string.retry), DialogInterface.OnClickListener { _, _ -> checkNetWorkConnected(request) })
                    .setNegativeButton(mContext.getString(R.string.close), { _, _ -> request.callback.onRetryCancel() })
                    .show()
        }
    }

    fun interface OnAccessNetworkStateCallback {
        fun onAccessNetworkState()
    }
}
