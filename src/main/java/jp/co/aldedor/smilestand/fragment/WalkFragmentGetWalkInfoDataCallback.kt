/*
 * Handles the result of a walk information request made for a WalkFragment. On success the body is
 * parsed with Moshi, and only a response that parses and reports ok is written to the default
 * Realm in one WalkInfoSaveTransaction. After a success the fragment's initGetDataContentsEnd is
 * always called, whether or not anything was saved. On failure, walk data already stored in Realm
 * lets the fragment carry on. Without stored data, an error dialog replaces that call while the
 * fragment still has a context.
 */
package jp.co.aldedor.smilestand.fragment

import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.WalkInfoResponse
import jp.co.aldedor.smilestand.util.DismissClickListener
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.UtilClass
import okhttp3.Response
import timber.log.Timber

class WalkFragmentGetWalkInfoDataCallback internal constructor(private val fragment: WalkFragment) :
    AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String, response: Response) {
        Timber.d("onSuccess")
        var walkInfoResponse: WalkInfoResponse? = null
        val jsonAdapter = JsonUtil.moshi.adapter(WalkInfoResponse::class.java)
        try {
            // A parse error only logs the stack trace and leaves walkInfoResponse null, so nothing
            // is saved but the fragment still continues.
            walkInfoResponse = jsonAdapter.fromJson(content)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (walkInfoResponse != null && walkInfoResponse.ok) {
            val realm = Realm.getDefaultInstance()
            // use closes this Realm instance after the transaction returns, even if the
            // transaction throws.
            realm.use {
                it.executeTransaction(
                    WalkInfoSaveTransaction(
                        fragment,
                        walkInfoResponse
                    )
                )
            }
        }
        fragment.initGetDataContentsEnd()
    }

    override fun onRetryCancel() {
        return
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        // The Realm is closed before any UI work, so only the boolean result leaves the block.
        var isData = false
        Realm.getDefaultInstance().use { realm ->
            // ウォーク情報データ取得
            val walkInfoData = fragment.mRealmUtil.getWalkInfoData(realm)
            if (walkInfoData != null) {
                isData = true
            }
        }
        if (isData) {
            fragment.initGetDataContentsEnd()
        } else {
            // A null context means the fragment is not attached and no dialog can be built, so the
            // flow ends as if data were present.
            if (fragment.context != null) {
                fragment.mParentActivity?.dismissLoadingDialog()
                // データ取得失敗ダイアログ表示
                UtilClass.showAlertOk(
                    fragment.requireContext(),
                    fragment.getString(R.string.dialog_data_error_title),
                    fragment.getString(R.string.dialog_data_error_message),
                    fragment.getString(R.string.ok),
                    DismissClickListener(7, fragment)
                )
            } else {
                fragment.initGetDataContentsEnd()
            }
        }
    }
}
