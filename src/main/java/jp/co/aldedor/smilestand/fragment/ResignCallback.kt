package jp.co.aldedor.smilestand.fragment

import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoAppUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.showConnectErrorAlert
import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.Response

/**
 * Result of the resign request: on ok the completion is tracked and the app restarts from the
 * top with the data the server now holds; errors are shown. The loading dialog always closes.
 */
class ResignCallback(private val fragment: ResignConfirmationFragment, private val activity: MainActivity) : AsyncOkHttpClient.Callback {

    override fun onSuccess(content: String?, response: Response?) {
        val res = fromJson(CommonResponse::class.java, content)
        if (res?.ok == true) {
            ReproSendUtil.sendEvent(ReproSendUtil.Event.EvResignCompletion)
            // The loading dialog closes right after this call returns.
            DydoAppUtil.updateUserDataGotoTop(activity)
        } else if (res?.errors != null) {
            // An ng response without errors shows nothing. requireContext throws if the fragment
            // is detached.
            showResponseErrorAlert(fragment.requireContext(), res.errors)
        }
        activity.dismissLoadingDialog()
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        // The alert uses the activity, so it does not depend on the fragment being attached.
        activity.showConnectErrorAlert()
        activity.dismissLoadingDialog()
    }

    override fun onRetryCancel() {
        activity.dismissLoadingDialog()
    }
}
