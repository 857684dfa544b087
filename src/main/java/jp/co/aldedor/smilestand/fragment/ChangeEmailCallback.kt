/*
 * Handles the reply to the mail-change send request. onSuccess parses the body as CommonResponse.
 * If ok is true, it opens ChangeEmailAuthFragment in the contents container, passes the calling
 * fragment's isSetEmail as "is_set", and adds the step to the back stack as "change_email". If ok
 * is false and errors are present, it shows them in an alert. A connection failure shows a
 * close-only error alert. Every callback path dismisses the loading dialog that the fragment
 * opened before posting.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.Response

class ChangeEmailCallback(fragment: ChangeEmailFragment, activity: MainActivity) : AsyncOkHttpClient.Callback {

    private val fragment: ChangeEmailFragment = fragment
    private val activity: MainActivity = activity

    override fun onSuccess(content: String, response: Response) {
        // Jsonデータを取得
        val adapter = JsonUtil.getClassAdapter(CommonResponse::class.java)
        var res: CommonResponse?
        try {
            res = adapter.fromJson(content)
        } catch (e: Exception) {
            e.printStackTrace()
            res = null
        }

        // If res is null, or if ok is false and errors is null, no branch runs; the loading dialog
        // is dismissed after every outcome.
        if (res != null) {
            if (res.ok) {
                // 認証画面に遷移
                val transaction = fragment.parentFragmentManager.beginTransaction()
                // isSetEmail must be read here, because the next line's local `fragment` shadows
                // the property from then on.
                val isSet = fragment.isSetEmail
                val fragment = ChangeEmailAuthFragment()
                val bundle = Bundle()
                bundle.putBoolean("is_set", isSet)
                fragment.arguments = bundle
                transaction.replace(R.id.contents, fragment)
                transaction.addToBackStack("change_email")
                transaction.commit()
            } else if (res.errors != null) {
                // `this.fragment` is needed because the bare name now means the new auth fragment.
                showResponseErrorAlert(this.fragment.requireContext(), res.errors)
            }
        }
        activity.dismissLoadingDialog()
    }

    override fun onFailure(response: Response?, throwable: Throwable?) {
        // エラーアラートを表示
        UtilClass.showAlertNegative(fragment.requireContext(),
                fragment.requireContext().getString(R.string.dialog_connect_error_title),
                fragment.requireContext().getString(R.string.dialog_connect_error_message),
                fragment.requireContext().getString(R.string.close), null
        )
        activity.dismissLoadingDialog()
    }

    /**
     * Cancelling a retry only closes the dialog and shows no alert.
     */
    override fun onRetryCancel() {
        activity.dismissLoadingDialog()
    }

}
