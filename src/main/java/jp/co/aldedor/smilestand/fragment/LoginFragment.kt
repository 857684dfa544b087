/*
 * Runs the login screen, which offers LINE, Twitter and Google sign-in, sign-in by account ID or
 * mail address, new registration and an SNS info page. For SNS sign-in, a button starts the
 * provider's flow. The result comes back through onActivityResult, or through TwitterLoginCallback
 * for Twitter, and the provider user id and name are stored in mStockDataId and mStockDataName.
 * checkWithSnsAccount then asks the server whether that id is linked. A check of 1 leads to
 * loginWithSnsAccount, and a check of 2 offers registration using the stored id and name. Each
 * result branch shows the loading dialog, and the paths below dismiss it when the flow stops.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.data.SNSCheckResponse
import jp.co.aldedor.smilestand.databinding.FragmentLoginBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoResponseUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.FormBody
import okhttp3.Response

class LoginFragment : Fragment() {
    lateinit var mBinding: FragmentLoginBinding
    lateinit var mGoogleSignInClient : GoogleSignInClient
    /**
     * Created anew on each Twitter tap and kept so onActivityResult can pass request code 140 to
     * it.
     */
    var mTwitterAuthClient: TwitterAuthClient? = null

    /**
     * Provider id and display name from the latest SNS sign-in, written by onActivityResult and
     * TwitterLoginCallback and passed on to the registration screen.
     */
    var mStockDataId: String? = null
    var mStockDataName: String? = null

    companion object {
        /**
         * Matched in onActivityResult to tell Twitter results apart from LINE (1) and Google (99).
         */
        private const val TWITTER_REQUEST_CODE = 140
    }

    /**
     * Posts sns_type and sns_id to CheckSnsAccount without a user id, and the response decides
     * between login and registration. It is public because TwitterLoginCallback calls it, and
     * callers show the loading dialog before it.
     */
    fun checkWithSnsAccount(loginType: LoginType, snsId: String) {
        val act = activity as MainActivity
        val callback = object : AsyncOkHttpClient.Callback {
            override fun onSuccess(content: String, httpResponse: Response) {
                // A null parse result or ok other than true goes to the error branch.
                val response = DydoResponseUtil.fromJson<SNSCheckResponse>(content)
                if (response?.ok == true) {
                    when (response.check) {
                        // The account is already linked, so the loading dialog stays up while the
                        // login request runs.
                        1 -> {
                            loginWithSnsAccount(loginType, snsId)
                        }
                        // No linked account, so the user is asked whether to register with this
                        // SNS identity.
                        2 -> {
                            // Fills the dialog title and message format strings, e.g.
                            // LoginType.Line gives "LINE".
                            val loginText = when (loginType) {
                                LoginType.Google -> "Google"
                                LoginType.Line -> "LINE"
                                LoginType.Twitter -> "Twitter"
                                else -> ""
                            }

                            // Dismissed before the alert so the question is not left behind the
                            // loading dialog.
                            act.dismissLoadingDialog()
                            // If the fragment is detached when the response arrives, no dialog is
                            // shown.
                            context?.let { context ->
                                val dialogTitle = String.format(getString(R.string.dialog_login_sns_title), loginText)
                                val dialogMessage = String.format(getString(R.string.dialog_login_sns_message), loginText)
                                UtilClass.showAlert(context,
                                    dialogTitle,
                                    dialogMessage,
                                    getString(R.string.yes),
                                    { _, _ ->
                                        // 新規登録画面へ
                                        parentFragmentManager.beginTransaction().run {
                                            // Register mode receives the SNS type and stored id
                                            // and name; choosing "no" only closes the alert.
                                            val editFragment = UserProfileEditFragment.newInstance(
                                                    UserProfileEditFragment.EditType.Register,
                                                    loginType, mStockDataId, mStockDataName
                                            )
                                            replace(R.id.contents, editFragment)
                                            // The "login" back stack entry lets Back return to
                                            // this screen.
                                            addToBackStack("login")
                                            commit()
                                        }
                                    },
                                    getString(R.string.no),
                                    null)
                            }
                        }
                        else -> {
                        }
                    }
                } else {
                    // Server errors are shown only when present, and the loading dialog is
                    // dismissed either way.
                    if (response?.errors != null) {
                        showResponseErrorAlert(requireContext(), response.errors)
                    }
                    act.dismissLoadingDialog()
                }
            }

            // The user gave up on retrying, so only the loading dialog is cleared.
            override fun onRetryCancel() {
                act.dismissLoadingDialog()
            }

            // Connection failure: the error alert needs an attached context, but the loading
            // dialog is dismissed regardless.
            override fun onFailure(httpResponse: Response, e: Throwable) {
                context?.run {
                    UtilClass.showAlertNegative(
                        this,
                        getString(R.string.dialog_connect_error_title),
                        getString(R.string.dialog_connect_error_message),
                        getString(R.string.close),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
                act.dismissLoadingDialog()
            }
        }
        DydoApiAccessUtil.apiPostNoUserId(requireContext(),
            DydoApiAccessUtil.ApiType.CheckSnsAccount,
            FormBody.Builder().apply {
                // sns_type is sent as the LoginType's numeric value in text form.
                add("sns_type", loginType.value.toString())
                add("sns_id", snsId)
            }, callback)
    }

    /**
     * Sends the same two fields to LoginWithSns through apiPostNoUserIdWithSecond.
     * LoginWithSnsCallback gets this fragment and the activity to handle the outcome.
     */
    private fun loginWithSnsAccount(loginType: LoginType, snsId: String) {
        val act = activity as MainActivity
        val callback = LoginWithSnsCallback(loginType, this, act)
        DydoApiAccessUtil.apiPostNoUserIdWithSecond(
            requireContext(),
            DydoApiAccessUtil.ApiType.LoginWithSns,
            FormBody.Builder().apply {
                add("sns_type", loginType.value.toString())
                add("sns_id", snsId)
            },
            callback
        )
    }

    /**
     * Routes results by request code: 1 for LINE, 140 for Twitter and 99 for Google, matching the
     * codes the buttons start with.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val act = activity as MainActivity

        when (requestCode) {
            1 -> {
                act.showLoadingDialog()
                val result = LineLoginApi.getLoginResultFromIntent(data)
                when (result.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        // get result.
                        val lineProfile = result.lineProfile
                        // Only a non-null profile updates the stored fields, and the check below
                        // uses whatever id is then stored.
                        if (lineProfile != null) {
                            mStockDataId = lineProfile.userId
                            mStockDataName = lineProfile.displayName
                        }
                        mStockDataId?.let {
                            checkWithSnsAccount(LoginType.Line, it)
                        }
                    }
                    // Cancelling and every other LINE error just clear the loading dialog.
                    LineApiResponseCode.CANCEL -> {
                        act.dismissLoadingDialog()
                    }
                    else -> {
                        act.dismissLoadingDialog()
                    }
                }
            }
        }

        if (requestCode == TWITTER_REQUEST_CODE) {
            act.showLoadingDialog()
            // The Twitter client finishes authorization and reports to TwitterLoginCallback, which
            // runs the server check.
            mTwitterAuthClient?.onActivityResult(requestCode, resultCode, data)
        }
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 99) {
            act.showLoadingDialog()
            // A null result is treated the same as a failed sign-in.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result?.isSuccess == true) {
                val account = result.signInAccount
                if (account != null) {
                    mStockDataId = account.id
                    mStockDataName = account.displayName
                    mStockDataId?.let {
                        checkWithSnsAccount(LoginType.Google, it)
                    }
                    // Signs out of the Google client once id and name are copied, so the fragment
                    // keeps only those two values.
                    mGoogleSignInClient.signOut()
                }
            } else {
                // Cancelled or failed Google sign-in just clears the loading dialog.
                act.dismissLoadingDialog()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // The binding wraps the inflated view and is used in onViewCreated to wire every button.
        mBinding = FragmentLoginBinding.bind(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val act = activity as MainActivity
        act.run {
            // Sets the login title and hides the My Page button while this screen is shown.
            setNavigationTitle(getString(R.string.nav_title_login))
            hideMyPageButton()
        }

        mBinding.btnLoginLine.run {
            setOnSingleClickListener {
                try {
                    // Asks only for the profile scope, and the result returns under request code
                    // 1. Any exception while building or launching is caught, and the screen stays
                    // as it was.
                    val loginIntent = LineLoginApi.getLoginIntent(
                        view.context,
                        "YOUR_LINE_CHANNEL_ID",
                        LineAuthenticationParams.Builder()
                            .scopes(listOf(Scope.PROFILE))
                            .build())
                    this@LoginFragment.startActivityForResult(loginIntent, 1)
                } catch (e: Exception) {
                }
            }
        }
        mBinding.btnLoginTwitter.run {
            setOnSingleClickListener {
                // A fresh client per tap, authorized against the activity with a callback holding
                // this fragment.
                mTwitterAuthClient = TwitterAuthClient()
                mTwitterAuthClient?.authorize(act, TwitterLoginCallback(this@LoginFragment, act))
            }
        }
        mBinding.btnLoginGoogle.run {
            setOnSingleClickListener {
                // The Google chooser intent returns under request code 99.
                val signInIntent = mGoogleSignInClient.signInIntent
                this@LoginFragment.startActivityForResult(signInIntent, 99)
            }
        }
        mBinding.btnSnsInfo.run {
            setOnSingleClickListener {
                parentFragmentManager.beginTransaction().run {
                    // Opens the SNS info URL in WebViewFragment through its url_root argument,
                    // tagged "web_view".
                    val url = DydoApiAccessUtil.getUrl(DydoApiAccessUtil.UrlType.SNS_INFO)
                    val next = WebViewFragment().apply {
                        arguments = Bundle().apply {
                            putString("url_root", url.toString())
                        }
                    }
                    replace(R.id.contents, next, "web_view")
                    addToBackStack("login")
                    commit()
                }
            }
        }
        mBinding.btnLoginRegister.run {
            setOnSingleClickListener {
                // Plain account registration, so no SNS id or name is passed.
                val loginType = LoginType.DydoAccount
                parentFragmentManager.beginTransaction().run {
                    val editFragment = UserProfileEditFragment.newInstance(
                            UserProfileEditFragment.EditType.Register,
                            loginType
                    )
                    replace(R.id.contents, editFragment)
                    addToBackStack("login")
                    commit()
                }
                (activity as MainActivity).dismissLoadingDialog()
            }
        }
        mBinding.btnLoginDydo.run {
            setOnSingleClickListener {
                parentFragmentManager.beginTransaction().run {
                    // Switches to signing in with an existing account ID.
                    replace(R.id.contents, ReLoginIdFragment())
                    addToBackStack("login")
                    commit()
                }
            }
        }
        mBinding.btnLoginMailAddress.run {
            setOnSingleClickListener {
                parentFragmentManager.beginTransaction().run {
                    // Switches to signing in with a mail address.
                    replace(R.id.contents, ReLoginMailFragment())
                    addToBackStack("login")
                    commit()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Records the login/register screen event every time the fragment starts.
        ReproSendUtil.trackEvent(ReproSendUtil.Event.ScLoginRegister)
    }

    /**
     * Clears any loading dialog when the screen loses focus, for example when leaving it.
     */
    override fun onPause() {
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
    }
}
