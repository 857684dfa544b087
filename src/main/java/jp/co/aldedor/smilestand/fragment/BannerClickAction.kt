/*
 * Handles a tap on a top banner. Both analytics events are sent first. app_id is then checked
 * before url, so a banner with both goes through the unique URI request and its url is ignored.
 * With neither set, the tap only sends the events.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View

import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.RealmBannerData
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.KochavaUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil

/**
 * A tap on a top banner: an app_id opens its unique URI (PointManagementFragmentApiCallback role 0),
 * otherwise the url opens in WebViewActivity.
 */
class BannerClickAction(private val fragment: PointManagementFragment, private val data: RealmBannerData) : View.OnClickListener {
    override fun onClick(view: View?) {
        ReproSendUtil.sendEvent(ReproSendUtil.Event.EvTapBanner)
        KochavaUtil.event(KochavaUtil.Category.TopBanner)
        val appId = data.app_id
        val url = data.url
        // An empty id is treated like a missing one.
        if (!appId.isNullOrEmpty()) {
            DydoApiAccessUtil.postUniqueUri(fragment.requireContext(), appId, PointManagementFragmentApiCallback(fragment, 0))
        } else if (!url.isNullOrEmpty()) {
            fragment.startActivity(WebViewActivity.newIntentWithUrl(fragment.requireContext(), url))
        }
    }
}
