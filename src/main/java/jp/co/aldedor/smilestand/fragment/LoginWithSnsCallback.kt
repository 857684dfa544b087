/*
 * Handles the reply to an SNS login request. A reply that parses with ok true hands over to
 * updateUserDataGotoTop and does not close the loading dialog here. Any other reply, a connection
 * failure or a cancelled retry closes the dialog first. Replies that carry errors, and connection
 * failures, also show an alert.
 */
package jp.co.aldedor.smilestand.fragment

import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoAppUtil
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.showConnectErrorAlert
import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.Response

/**
 * SNSログインの結果: 成功ならユーザー情報を取り直してトップへ、失敗ならエラー表示
 */
class LoginWithSnsCallback(
    private val loginType: LoginType,
    private val fragment: LoginFragment,
    private val activity: MainActivity
) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String?, response: Response?) {
        val result = fromJson(CommonResponse::class.java, content)
        if (result?.ok == true) {
            DydoAppUtil.updateUserDataGotoTop(activity)
        } else {
            activity.dismissLoadingDialog()
            // A reply that cannot be parsed, or has no errors, just closes the dialog with no
            // alert.
            result?.errors?.let { activity.showResponseErrorAlert(it) }
        }
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        activity.dismissLoadingDialog()
        fragment.context?.showConnectErrorAlert()
    }

    override fun onRetryCancel() {
        activity.dismissLoadingDialog()
    }
}
