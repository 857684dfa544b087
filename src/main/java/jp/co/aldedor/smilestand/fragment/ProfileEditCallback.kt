/*
 * Handles the HTTP results of profile submissions made from UserProfileEditFragment, with `kind`
 * choosing among three flows: 1 and 0 complete a registration, and any other value is a profile
 * update. In each flow, onSuccess parses the body into CommonResponse. When `ok` is true it shows
 * a completion or update dialog, and the two registration flows also record analytics events
 * first. When it is not true, it shows the returned errors. Every branch of all three callbacks
 * ends with dismissLoadingDialog on the activity. The update flow also calls setClearTextBox on
 * the fragment after an error, a connection failure or a cancelled retry.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.Context
import com.kochava.tracker.events.Events
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.KochavaUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.showResponseErrorAlert
import okhttp3.Response

/**
 * `kind` is fixed at construction and read by every callback. Values 1 and 0 get their own
 * branches, and every other value, such as 2 or 5, takes the update branch.
 */
class ProfileEditCallback(
    private val kind: Int,
    private val fragment: UserProfileEditFragment,
    private val activity: MainActivity,
) : AsyncOkHttpClient.Callback {

    /**
     * If parsing fails or yields null, neither `result` test passes and only the loading dialog is
     * dismissed. The same holds for a body such as {"ok":false} with no errors: no dialog is
     * shown.
     */
    override fun onSuccess(content: String, response: Response) {
        when (kind) {
            1 -> {
                val moshi: Moshi = JsonUtil.moshi
                val jsonAdapter: JsonAdapter<CommonResponse> = moshi.adapter(CommonResponse::class.java)
                var result: CommonResponse? = null
                try {
                    // Parse exceptions are caught and only printed, so a malformed body leaves
                    // `result` null instead of crashing the callback.
                    result = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val err = result?.errors
                // Success is checked before errors, so a response with `ok` true and a non-null
                // `errors` still counts as success and its errors are never shown.
                if (result?.ok == true) {
                    // Resolves the Repro event name for registration completion
                    val appContext: Context = (AppContext.instance
                        ?: throw RuntimeException("MyContext should be initialized!")).applicationContext
                    appContext.getString(R.string.repro_event_register_completion)
                    // The Register event is always sent first, so one successful registration
                    // produces two events: Register, then one login category.
                    KochavaUtil.event(KochavaUtil.Category.Register)
                    // A login type that matches none of the listed cases is recorded as LoginNon.
                    when (fragment.mLoginType) {
                        LoginType.Line ->
                            KochavaUtil.event(KochavaUtil.Category.LoginLine)
                        LoginType.Twitter ->
                            KochavaUtil.event(KochavaUtil.Category.LoginTwitter)
                        LoginType.Facebook ->
                            KochavaUtil.event(KochavaUtil.Category.LoginFacebook)
                        LoginType.Google ->
                            KochavaUtil.event(KochavaUtil.Category.LoginGoogle)
                        else ->
                            KochavaUtil.event(KochavaUtil.Category.LoginNon)
                    }
                    // The listener receives 1, which lets the dialog's click handling tell this
                    // registration flow apart from flow 0 and from updates.
                    UtilClass.showAlertOk(
                        fragment.requireContext(),
                        fragment.getString(R.string.dialog_register_complete_title),
                        fragment.getString(R.string.dialog_register_complete_message),
                        fragment.getString(R.string.ok), UserProfileEditDialogClickListener(fragment, 1)
                    )
                } else if (err != null) {
                    // Errors are shown only when `ok` is not true and `errors` is non-null.
                    showResponseErrorAlert(fragment.requireContext(), err)
                }
                activity.dismissLoadingDialog()
            }
            0 -> {
                val moshi: Moshi = JsonUtil.moshi
                val jsonAdapter: JsonAdapter<CommonResponse> = moshi.adapter(CommonResponse::class.java)
                var result: CommonResponse? = null
                try {
                    result = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val err = result?.errors
                if (result?.ok == true) {
                    // Resolves the Repro event name for registration completion
                    val appContext: Context = (AppContext.instance
                        ?: throw RuntimeException("MyContext should be initialized!")).applicationContext
                    appContext.getString(R.string.repro_event_register_completion)
                    // This flow sends its two events through the Kochava Events API with fixed
                    // name and value strings. It does not use KochavaUtil or the fragment's login
                    // type.
                    Events.getInstance().sendWithString("新規登録", "新規登録")
                    Events.getInstance().sendWithString("ログイン", "Acme会員")
                    UtilClass.showAlertOk(
                        fragment.requireContext(),
                        fragment.getString(R.string.dialog_register_complete_title),
                        fragment.getString(R.string.dialog_register_complete_message),
                        fragment.getString(R.string.ok),
                        UserProfileEditDialogClickListener(fragment, 0)
                    )
                } else if (err != null) {
                    showResponseErrorAlert(fragment.requireContext(), err)
                }
                activity.dismissLoadingDialog()
            }
            else -> {
                val moshi: Moshi = JsonUtil.moshi
                val jsonAdapter: JsonAdapter<CommonResponse> = moshi.adapter(CommonResponse::class.java)
                var result: CommonResponse? = null
                try {
                    result = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val err = result?.errors
                if (result?.ok == true) {
                    // The listener always receives 2 here, whatever the actual `kind` was. For
                    // example, kind 5 still passes 2.
                    UtilClass.showAlertOk(
                        fragment.requireContext(),
                        fragment.getString(R.string.dialog_update_title),
                        fragment.getString(R.string.dialog_update_message),
                        fragment.getString(R.string.ok),
                        UserProfileEditDialogClickListener(fragment, 2)
                    )
                } else if (err != null) {
                    showResponseErrorAlert(fragment.requireContext(), err)
                    // The text boxes are cleared only on the error path, so a successful update
                    // leaves the entered values in place.
                    fragment.setClearTextBox()
                }
                activity.dismissLoadingDialog()
            }
        }
    }

    /**
     * Neither `response` nor `throwable` is inspected, so every failure shows the same
     * connection-error dialog, with no click listener, in all three flows.
     */
    override fun onFailure(response: Response?, throwable: Throwable?) {
        when (kind) {
            1 -> {
                UtilClass.showAlertNegative(fragment.requireContext(),
                    fragment.getString(R.string.dialog_connect_error_title),
                    fragment.getString(R.string.dialog_connect_error_message),
                    fragment.getString(R.string.close), null)
                activity.dismissLoadingDialog()
            }
            0 -> {
                UtilClass.showAlertNegative(fragment.requireContext(),
                    fragment.getString(R.string.dialog_connect_error_title),
                    fragment.getString(R.string.dialog_connect_error_message),
                    fragment.getString(R.string.close), null)
                activity.dismissLoadingDialog()
            }
            else -> {
                UtilClass.showAlertNegative(fragment.requireContext(),
                    fragment.getString(R.string.dialog_connect_error_title),
                    fragment.getString(R.string.dialog_connect_error_message),
                    fragment.getString(R.string.close), null)
                // Mirrors the error path of the update success branch: the fields are cleared
                // after the dialog is requested and before the loading dialog is dismissed.
                fragment.setClearTextBox()
                activity.dismissLoadingDialog()
            }
        }
    }

    /**
     * When a retry is cancelled, no dialog is shown. The loading dialog is still dismissed so it
     * does not stay on screen, and the update flow also clears its fields.
     */
    override fun onRetryCancel() {
        when (kind) {
            1 -> {
                activity.dismissLoadingDialog()
            }
            0 -> {
                activity.dismissLoadingDialog()
            }
            else -> {
                fragment.setClearTextBox()
                activity.dismissLoadingDialog()
            }
        }
    }
}
