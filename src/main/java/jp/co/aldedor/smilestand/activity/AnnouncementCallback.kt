/*
 * Stores the image path from a successful announcement reply in shared preferences; any other
 * outcome does nothing.
 */
package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.data.AnnouncementResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.fromJson
import okhttp3.Response

/**
 * The start's announcement reply: the image is kept for the home screen, which shows it once.
 */
class AnnouncementCallback : AsyncOkHttpClient.Callback {
    override fun onSuccess(data: String?, response: Response?) {
        val result = fromJson(AnnouncementResponse::class.java, data)
        // A null parse, ok false, or an empty path leaves the stored image as it was.
        if (result?.ok == true && !result.image_path.isNullOrEmpty()) {
            SharedPreferUtil.getInstance().putString(SharedPreferUtil.SharedKey.ANNOUNCEMENT_IMAGE, result.image_path)
        }
    }

    /**
     * Neither a failed request nor a cancelled retry touches the stored image or shows anything.
     */
    override fun onFailure(response: Response?, e: Throwable?) {}

    override fun onRetryCancel() {}
}
