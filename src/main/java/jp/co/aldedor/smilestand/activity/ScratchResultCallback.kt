/*
 * Handles both ends of the scratch screen. It receives the scratch-complete signal from
 * ScratchView and starts the reveal animation. It also receives the point-info API reply, saving
 * any parsed info to Realm and forwarding it before finishing the activity. Separate instances
 * serve the two roles, one built in onCreate and one in postScratchPointInfo.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View

import io.realm.Realm

import jp.co.aldedor.smilestand.data.PointInfoResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.ScratchView

import okhttp3.Response


class ScratchResultCallback(private val activity: ScratchActivity) :
    ScratchView.OnScratchViewCallback,
    AsyncOkHttpClient.Callback {

    override fun onSuccess(content: String, response: Response) {
        // ポイント情報を取得してRealmに保存
        val adapter = JsonUtil.getClassAdapter(PointInfoResponse::class.java)
        // A malformed body is logged and treated as null, so nothing is saved but the activity
        // still finishes.
        val res = try {
            adapter.fromJson(content)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // Responses with ok false or no info skip storage; use closes the Realm instance after
        // saving.
        if (res?.ok == true) {
            Realm.getDefaultInstance().use { realm ->
                // ポイント情報をRealmに保存して送信
                val info = res.info
                if (info != null) {
                    RealmUtil.getInstance().setPointInfoData(realm, info)
                    ReproSendUtil.sendPointInfoData(info)
                }
            }
        }

        activity.setResult(Activity.RESULT_OK,activity.intent)
        // アクティビティ終了
        activity.finish()
    }

    /**
     * Failure also reports RESULT_OK, so the caller sees the same result code either way.
     */
    override fun onFailure(response: Response, e: Throwable) {
        // アクティビティ終了
        activity.setResult(Activity.RESULT_OK,activity.intent)
        activity.finish()
    }

    /**
     * Does nothing, so the activity stays open.
     */
    override fun onRetryCancel() {}

    /**
     * The cover fades out to the result, which then pulses (points) or shakes (miss); then the
     * close button shows.
     */
    override fun onScratchCompleted() {
        // Starts invisible so the alpha listener controls it from 0.
        activity.mImgMessageWork.alpha = 0f
        activity.mImgMessageWork.visibility = View.VISIBLE
        activity.mValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500
            addUpdateListener(ScratchAlphaUpdateListener(activity.mScratchView, activity))
            addListener(AnimationEndListener(activity, 1))
            start()
        }
        activity.mBtnClose.visibility = View.VISIBLE
    }
}
