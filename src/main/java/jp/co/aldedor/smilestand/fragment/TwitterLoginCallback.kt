/*
 * Receives the Twitter sign-in outcome for LoginFragment. On success it stores the session's user
 * id and name in the fragment, then starts its server account check. On failure it clears the
 * loading dialog shown in onActivityResult.
 */
package jp.co.aldedor.smilestand.fragment

import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType

// TwitterLoginの場合に使う
class TwitterLoginCallback(private val fragment: LoginFragment, private val activity: MainActivity) : Callback<TwitterSession>() {
    override fun success(result: Result<TwitterSession>) {
        fragment.run {
            // The numeric Twitter id becomes the text sent as sns_id.
            mStockDataId = result.data.id.toString()
            mStockDataName = result.data.userName
            checkWithSnsAccount(LoginType.Twitter, mStockDataId!!)
        }
    }

    override fun failure(exception: TwitterException) {
        // The failure is only printed, and no alert is shown.
        exception.printStackTrace()
        activity.dismissLoadingDialog()
    }
}
