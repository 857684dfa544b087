/*
 * Checks whether this device has a company code registered and then either shows it with a
 * hand-off link or sends the user to the registration screen. onCreateView builds the view binding
 * by hand. onViewCreated then posts GetCompanyInfo. A nonzero status chains a GenToken request,
 * whose success fills the url property, adds the confirmation row, sets the link and explanation,
 * and enables the delete button. Delete posts DeleteCompanyCode and, on success, replaces this
 * screen with RegisterCompanyCodeFragment. Every request builds its URL and form params the same
 * way, then posts directly or goes through postCreateSSAccessToken, depending on
 * checkSSAccessToken.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import jp.co.aldedor.smilestand.AppHelper
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.GenTokenResponse
import jp.co.aldedor.smilestand.data.GetCompanyInfoResponse
import jp.co.aldedor.smilestand.databinding.FragmentCompanyCodeBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.PostAfterTokenCallback
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener
import jp.co.aldedor.smilestand.util.showResponseErrorAlert
import okhttp3.FormBody
import okhttp3.Response

/**
 * 会社コードの登録
 */
class CompanyCodeFragment : Fragment() {
    /**
     * Assigned only in the GenToken success handler. The link's click listener reads this property
     * when clicked, so it opens whatever value was assigned last.
     */
    var url = "" // アプリの引継ぎ用URL
    /**
     * The GenToken success handler appends one confirmation row here each time it runs; it never
     * removes rows added earlier.
     */
    private lateinit var mLayoutAdd: LinearLayout
    private lateinit var mBtnDelete: Button
    /**
     * Assigned in onCreateView before onViewCreated runs. Reading this lateinit before that
     * assignment would throw.
     */
    private lateinit var mBinding: FragmentCompanyCodeBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ナビゲーションタイトルの設定
        (activity as MainActivity).setNavigationTitle(resources.getString(R.string.nav_title_company_code))

        // マイページ表示有効
        (activity as MainActivity).hideMyPageButton()

        // 登録内容 表示ブロック
        mLayoutAdd = mBinding.layoutAdd

        // 削除ボタン
        mBtnDelete = mBinding.btnDelete
        // Stays disabled until GenToken succeeds, so deletion is only offered after a registered
        // code has been shown.
        mBtnDelete.isEnabled = false
        mBtnDelete.setOnSingleClickListener {

            // 会社コードの削除
            val act = activity as MainActivity
            // The success branch does not dismiss this dialog. Replacing the fragment pauses it,
            // and onPause dismisses the dialog.
            act.showLoadingDialog()

            // Captured when the button is clicked. The callbacks instead test the fragment's
            // current context, which is null once it is detached.
            val ctx = requireContext()
            val dialogCallback: AsyncOkHttpClient.Callback =
                object : AsyncOkHttpClient.Callback {
                    // 成功
                    override fun onSuccess(content: String, response: Response) {
                        // The reply can arrive after this screen has been left; nothing is done then.
                        if (context == null) return
                        // 会社コード登録画面に遷移
                        parentFragmentManager.beginTransaction().apply {
                            replace(R.id.contents, RegisterCompanyCodeFragment())
                            commit()
                        }
                    }
                    // 失敗
                    override fun onFailure(response: Response?, t: Throwable?) {
                        // エラーメッセージの表示
                        val context = context ?: return
                        // Single-button alert whose button action does nothing. The loading dialog
                        // is not dismissed on this path.
                        UtilClass.showAlertNegative(
                            context,
                            context.getString(R.string.dialog_connect_error_title),
                            context.getString(R.string.dialog_connect_error_message),
                            context.getString(R.string.close),
                            {})
                    }
                    // リトライのキャンセル
                    override fun onRetryCancel() {
                        // Called when the user declines to retry; this is the only place this
                        // callback dismisses the dialog.
                        act.dismissLoadingDialog()
                    }
                }

            val dydoAppData = DydoAppData.instance
            val apiType = DydoApiAccessUtil.ApiType.DeleteCompanyCode
            val url = DydoApiAccessUtil.getAPI(apiType).build()
            val params = FormBody.Builder()

            // パラメータセット
            val secureToken = DydoApiAccessUtil.getSSAccessTokenEnabled(apiType)
            // Fills params from the token setting for DeleteCompanyCode and the device UUID from
            // DydoAppData, before either posting path below.
            DydoApiAccessUtil.moldRequestParam(secureToken, params, dydoAppData.getUUID())

            // If the token check fails, postCreateSSAccessToken gets the same params, url and
            // callback through PostAfterTokenCallback instead of posting directly.
            if (DydoApiAccessUtil.checkSSAccessToken(secureToken)) {
                // The trailing true and 0 go unchanged to the access manager's post; the same pair
                // is used for all three requests here.
                DydoApiAccessUtil.createApiAccessManager(ctx, url)
                    .post(ctx, url, params, dialogCallback, true, 0)
            } else {
                // PostAfterTokenCallback holds the params, URL and callback, so the same request
                // can be sent after postCreateSSAccessToken finishes.
                DydoApiAccessUtil.postCreateSSAccessToken(
                    ctx,
                    PostAfterTokenCallback(params, ctx, url, dialogCallback, secureToken)
                )
            }
        }
        // 現在の会社コードを取得
        val act = activity as MainActivity
        // Shown before the first request. Each callback branch below either dismisses it or hands
        // that job on (alert, retry cancel, or the next request).
        act.showLoadingDialog()

        val ctx = requireContext()
        val dialogCallback: AsyncOkHttpClient.Callback =
            object : AsyncOkHttpClient.Callback {
                // 成功
                override fun onSuccess(content: String, response: Response) {
                    // The reply can arrive after this screen has been left; nothing is done then.
                    if (context == null) return
                    // A reply that does not decode gives null. Then the ok test fails and the else
                    // branch shows the generic alert with null errors.
                    val responseObject: GetCompanyInfoResponse? =
                        AppHelper.decodeFromJsonString<GetCompanyInfoResponse>(content)
                    if (responseObject?.ok == true) {
                        act.dismissLoadingDialog()

                        // status is nullable, and null also differs from 0. So only exactly 0
                        // leads to registration; for example 1 or null both go on to GenToken.
                        val status: Int? = responseObject.status
                        if (status != 0) {
                            // IDは「会社コードの確認」を入力済みなので、会社コード登録情報を取得
                            val act = activity as MainActivity
                            act.showLoadingDialog()

                            val ctx = requireContext()
                            val dialogCallback: AsyncOkHttpClient.Callback =
                                object : AsyncOkHttpClient.Callback {
                                    // 成功
                                    override fun onSuccess(
                                        content: String,
                                        response: Response
                                    ) {
                                        // The reply can arrive after this screen has been left.
                                        if (context == null) return
                                        // Decoded the same way as the company info. A null result
                                        // or ok other than true takes the error branch.
                                        val genTokenResponse: GenTokenResponse? =
                                            AppHelper.decodeFromJsonString<GenTokenResponse>(
                                                content
                                            )
                                        if (genTokenResponse?.ok == true) {
                                            // The `url` assigned next is the fragment property.
                                            // The locals named url in the enclosing blocks are
                                            // declared later, so they are not in scope here.
                                            act.dismissLoadingDialog()

                                            // アプリの引継ぎ用URL
                                            url =
                                                "https://company-portal.example/" +
                                                    "?access_token=" +
                                                    genTokenResponse.access_token

                                            // 会社コード登録情報を表示
                                            val formText: View = View.inflate(
                                                context,
                                                R.layout.form_text_confirmation,
                                                null
                                            )
                                            // The inflated row has no parent (null root), so
                                            // addView below attaches it. Its title and message
                                            // come from fixed string resources, not from the
                                            // response.
                                            formText.findViewById<TextView>(R.id.text_title)
                                                .setText(R.string.company_code)
                                            formText.findViewById<TextView>(R.id.text_message)
                                                .setText(R.string.company_code_registered)
                                            // Called on every GenToken success, so repeating the
                                            // request adds further identical rows.
                                            mLayoutAdd.addView(formText)

                                            // リンク
                                            val textLink = mBinding.textLink
                                            // The link text is an HTML string resource rendered in
                                            // compact mode. The click listener below, not any
                                            // anchor in the HTML, opens the URL.
                                            textLink.text = HtmlCompat.fromHtml(
                                                getString(R.string.text_company_code_link),
                                                HtmlCompat.FROM_HTML_MODE_COMPACT
                                            )
                                            // Builds the ACTION_VIEW intent from the url property
                                            // at click time, using the token-bearing URL assigned
                                            // above.
                                            textLink.setOnSingleClickListener {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(url)
                                                    )
                                                )
                                            }

                                            // 解説
                                            mBinding.textEx.text = HtmlCompat.fromHtml(
                                                getString(R.string.text_company_code_ex),
                                                HtmlCompat.FROM_HTML_MODE_COMPACT
                                            )

                                            // 削除ボタン
                                            mBtnDelete.isEnabled = true
                                        } else {
                                            // エラーメッセージ表示：アラート
                                            if (genTokenResponse?.errors != null) {
                                                // Shows the server's error list when present.
                                                // Otherwise the null call below shows the helper's
                                                // default alert.
                                                showResponseErrorAlert(
                                                    requireContext(),
                                                    genTokenResponse.errors
                                                )
                                            } else {
                                                showResponseErrorAlert(
                                                    requireContext(),
                                                    null
                                                )
                                            }
                                            // Dismissed only after the alert has been requested,
                                            // so the loading dialog stays up until the error is on
                                            // screen.
                                            act.dismissLoadingDialog()
                                        }
                                    }

                                    // 失敗
                                    override fun onFailure(
                                        response: Response?,
                                        t: Throwable?
                                    ) {
                                        // エラーメッセージの表示
                                        val context = context ?: return
                                        // Same connection-error alert as the other callbacks; the
                                        // loading dialog is not dismissed here.
                                        UtilClass.showAlertNegative(
                                            context,
                                            context.getString(R.string.dialog_connect_error_title),
                                            context.getString(R.string.dialog_connect_error_message),
                                            context.getString(R.string.close),
                                            {})
                                    }

                                    // リトライのキャンセル
                                    override fun onRetryCancel() {
                                        // Retry cancellation for GenToken ends the loading started
                                        // at 135.
                                        act.dismissLoadingDialog()
                                    }
                                }

                            val dydoAppData = DydoAppData.instance
                            val apiType = DydoApiAccessUtil.ApiType.GenToken
                            // Built the same way as the other two requests, only with
                            // ApiType.GenToken.
                            val url = DydoApiAccessUtil.getAPI(apiType).build()
                            val params = FormBody.Builder()

                            // パラメータセット
                            val secureToken = DydoApiAccessUtil.getSSAccessTokenEnabled(apiType)
                            // Fills params from GenToken's token setting and the device UUID, as
                            // in the other two requests.
                            DydoApiAccessUtil.moldRequestParam(
                                secureToken,
                                params,
                                dydoAppData.getUUID()
                            )

                            // Same branch as the other requests: post directly when the check
                            // returns true, otherwise fetch through postCreateSSAccessToken with a
                            // PostAfterTokenCallback.
                            if (DydoApiAccessUtil.checkSSAccessToken(secureToken)) {
                                DydoApiAccessUtil.createApiAccessManager(ctx, url)
                                    .post(ctx, url, params, dialogCallback, true, 0)
                            } else {
                                DydoApiAccessUtil.postCreateSSAccessToken(
                                    ctx,
                                    PostAfterTokenCallback(params, ctx, url, dialogCallback, secureToken)
                                )
                            }
                        } else {
                            // 会社コード登録画面に遷移
                            parentFragmentManager.beginTransaction().apply {
                                // Reached only when status is exactly 0. The dialog was already
                                // dismissed at 129, before this transaction.
                                replace(R.id.contents, RegisterCompanyCodeFragment())
                                commit()
                            }
                        }
                    } else {
                        // エラーメッセージ表示：アラート
                        if (responseObject?.errors != null) {
                            // The decoded errors are passed on when present. A decode failure
                            // reaches the null call below.
                            showResponseErrorAlert(requireContext(), responseObject.errors)
                        } else {
                            showResponseErrorAlert(requireContext(), null)
                        }
                        act.dismissLoadingDialog()
                    }
                }

                // 失敗
                override fun onFailure(response: Response?, t: Throwable?) {
                    // エラーメッセージの表示
                    val context = context ?: return
                    // Network failure of GetCompanyInfo shows the connection alert; the screen
                    // keeps its initial state with delete disabled.
                    UtilClass.showAlertNegative(
                        context,
                        context.getString(R.string.dialog_connect_error_title),
                        context.getString(R.string.dialog_connect_error_message),
                        context.getString(R.string.close),
                        {})
                }

                // リトライのキャンセル
                override fun onRetryCancel() {
                    // Declining a retry for GetCompanyInfo closes the dialog opened at 117.
                    act.dismissLoadingDialog()
                }
            }

        val dydoAppData = DydoAppData.instance
        val apiType = DydoApiAccessUtil.ApiType.GetCompanyInfo
        // Local url for the GetCompanyInfo endpoint. It is distinct from the url property used by
        // the link.
        val url = DydoApiAccessUtil.getAPI(apiType).build()
        val params = FormBody.Builder()

        // パラメータセット
        val secureToken = DydoApiAccessUtil.getSSAccessTokenEnabled(apiType)
        // Builds the GetCompanyInfo params from its token setting and the UUID, before the branch
        // below picks how to send them.
        DydoApiAccessUtil.moldRequestParam(secureToken, params, dydoAppData.getUUID())

        // First request of the screen; the whole chain described above starts from its callback.
        if (DydoApiAccessUtil.checkSSAccessToken(secureToken)) {
            DydoApiAccessUtil.createApiAccessManager(ctx, url)
                .post(ctx, url, params, dialogCallback, true, 0)
        } else {
            DydoApiAccessUtil.postCreateSSAccessToken(
                ctx,
                PostAfterTokenCallback(params, ctx, url, dialogCallback, secureToken)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager attaches the returned root.
        val view = inflater.inflate(R.layout.fragment_company_code, container, false)

        // 必須ビューを取得（見つからない場合はそのIDで例外）
        var missingId = R.id.btn_delete
        val btnDelete = ViewBindings.findChildViewById<Button>(view, R.id.btn_delete)
        if (btnDelete != null) {
            missingId = R.id.card
            // The card is only checked for presence; it is not passed to the binding.
            if (ViewBindings.findChildViewById<CardView>(view, R.id.card) != null) {
                missingId = R.id.layout_add
                val layoutAdd = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_add)
                if (layoutAdd != null) {
                    missingId = R.id.text_ex
                    val textEx = ViewBindings.findChildViewById<TextView>(view, R.id.text_ex)
                    if (textEx != null) {
                        missingId = R.id.text_link
                        val textLink = ViewBindings.findChildViewById<TextView>(view, R.id.text_link)
                        if (textLink != null) {
                            // Assumes the layout's root is a ConstraintLayout; any other root type
                            // throws ClassCastException here.
                            val root = view as ConstraintLayout
                            mBinding = FragmentCompanyCodeBinding(root, btnDelete, layoutAdd, textEx, textLink)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the ID into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Runs when this screen is paused, including when it is replaced after deletion or on status
     * 0.
     */
    override fun onPause() {
        super.onPause()

        // モーダルローディングダイアログ閉じる
        (activity as MainActivity).dismissLoadingDialog()

        // メールログインのAPIアクセスをキャンセル
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.LoginWithMail)
    }
}
