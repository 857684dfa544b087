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
    private val handler: MainActivity
) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String?, response: Response?) {
        val result = fromJson(CommonResponse::class.java, content)
        if (result?.ok == true) {
            DydoAppUtil.updateUserDataGotoTop(handler)
        } else {
            handler.dismissLoadingDialog()
            result?.errors?.let { handler.showResponseErrorAlert(it) }
        }
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        handler.dismissLoadingDialog()
        fragment.context?.showConnectErrorAlert()
    }

    override fun onRetryCancel() {
        handler.dismissLoadingDialog()
    }
}
