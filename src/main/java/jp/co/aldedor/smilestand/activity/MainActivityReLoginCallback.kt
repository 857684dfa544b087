package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.fragment.ReLoginFragmentID
import jp.co.aldedor.smilestand.fragment.ReLoginMailAuthFragment
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoAppUtil
import jp.co.aldedor.smilestand.util.KochavaUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.showConnectErrorAlert
import jp.co.aldedor.smilestand.util.showResponseErrorAlert
import okhttp3.Response

/**
 * The re-login reply: a mail login goes on to the auth-code screen; an ID login reloads the user
 * data and returns to the top, as ApiResultCallback role 4 does after the auth code.
 */
class MainActivityReLoginCallback(private val activity: MainActivity, private val id: ReLoginFragmentID) :
    AsyncOkHttpClient.Callback {
    override fun onSuccess(data: String?, response: Response?) {
        val result = fromJson(CommonResponse::class.java, data)
        when {
            // An ok reply takes precedence, and errors are shown only for a reply that is not ok.
            result?.ok == true -> if (id == ReLoginFragmentID.RELOGIN_MAIL) {
                activity.changeFragment(ReLoginMailAuthFragment())
            } else {
                // Login completion events are sent only on this path. The mail path sends none
                // here.
                ReproSendUtil.sendEvent(ReproSendUtil.Event.EvLoginCompletion)
                KochavaUtil.event(KochavaUtil.Category.LoginDydo)
                DydoAppUtil.updateUserDataGotoTop(activity)
            }
            // An unreadable body, or a not-ok reply without errors, shows nothing.
            result?.errors != null -> activity.showResponseErrorAlert(result.errors)
        }
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        // Every network failure shows the connection alert. A retry cancel shows nothing.
        activity.showConnectErrorAlert()
    }

    override fun onRetryCancel() {}
}
