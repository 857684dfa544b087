/*
 * Handles the result of an OkHttp request made for ChangeEmailAuthFragment, which it reads through
 * owner. On success it parses the body into a CommonResponse. An ok result shows an update dialog
 * whose OK button posts to the master API, while a result that carries errors shows them with
 * showResponseErrorAlert. A failure shows a connection-error dialog with a close button, and a
 * cancelled retry does nothing. Every path calls owner.requireContext(), so these callbacks must
 * run while the fragment is attached; otherwise it throws IllegalStateException.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.AppHelper
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.UtilClass

import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.Response

/**
 * Handles the response of the email authentication request; role picks the branch, and both
 * branches currently behave the same.
 */
class ChangeEmailAuthCallback(
    private val owner: ChangeEmailAuthFragment,
    private val role: Int
) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String, response: Response) {
        when (role) {
            0 -> {
                // The same content string goes both into the builder setup and later into
                // fromJson.
                val moshiBuilder = AppHelper.newMoshiBuilder(
                    CommonResponse::class.java, "c", content, "text"
                )
                val adapter = AppHelper.buildJsonAdapter(moshiBuilder, moshiBuilder, CommonResponse::class.java)
                // JSONから取得
                var ret: CommonResponse? = null
                // If parsing throws, the exception is only printed and ret stays null, so neither
                // branch below runs and no dialog appears.
                try {
                    ret = adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Comparing with true treats a null ret as not ok, so that case falls through to
                // the errors check.
                if (ret?.ok == true) {
                    // 成功
                    UtilClass.showAlertOk(owner.requireContext(),
                        owner.getString(R.string.dialog_update_title),
                        owner.getString(R.string.dialog_update_message),
                        owner.getString(R.string.ok),
                        { dialog: DialogInterface, _ ->
                            val context = owner.requireContext()
                            // The context is fetched when OK is tapped, not when the dialog is
                            // built, so the fragment must still be attached at tap time. The post
                            // happens before the dismiss.
                            DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
                            dialog.dismiss()
                        }
                    )
                } else if (ret?.errors != null) {
                    val context = owner.requireContext()
                    // ret is a local var that no lambda captures, so the null check above
                    // smart-casts it here.
                    showResponseErrorAlert(context, ret.errors)
                }
            }

            else -> {
                // This branch repeats the role 0 steps: parse, then an update dialog on ok or an
                // error alert on errors.
                val moshiBuilder = AppHelper.newMoshiBuilder(
                    CommonResponse::class.java, "c", content, "text"
                )
                val adapter = AppHelper.buildJsonAdapter(moshiBuilder, moshiBuilder, CommonResponse::class.java)
                // JSONから取得
                var ret: CommonResponse? = null
                try {
                    ret = adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (ret?.ok == true) {
                    // 成功
                    UtilClass.showAlertOk(owner.requireContext(),
                        owner.getString(R.string.dialog_update_title),
                        owner.getString(R.string.dialog_update_message),
                        owner.getString(R.string.ok),
                        { dialog: DialogInterface, _ ->
                            val context = owner.requireContext()
                            DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
                            dialog.dismiss()
                        }
                    )
                } else if (ret?.errors != null) {
                    val context = owner.requireContext()
                    showResponseErrorAlert(context, ret.errors)
                }
            }
        }
    }

    /**
     * Both response and t are ignored, so an HTTP error and a thrown exception show the same
     * dialog.
     */
    override fun onFailure(response: Response?, t: Throwable?) {
        when (role) {
            0 -> {
                val context = owner.requireContext()
                // 通信エラー
                UtilClass.showAlertNegative(context,
                    context.getString(R.string.dialog_connect_error_title),
                    context.getString(R.string.dialog_connect_error_message),
                    context.getString(R.string.close)
                ) { dialog, _ -> dialog.dismiss() }
            }

            else -> {
                val context = owner.requireContext()
                // 通信エラー
                UtilClass.showAlertNegative(context,
                    context.getString(R.string.dialog_connect_error_title),
                    context.getString(R.string.dialog_connect_error_message),
                    context.getString(R.string.close)
                ) { dialog, _ -> dialog.dismiss() }
            }
        }
    }

    /**
     * Neither branch does anything, so cancelling a retry leaves the screen as it is.
     */
    override fun onRetryCancel() {
        when (role) {
            0 -> {
                // 通信エラー
            }

            else -> {
                // 通信エラー
            }
        }
    }
}
