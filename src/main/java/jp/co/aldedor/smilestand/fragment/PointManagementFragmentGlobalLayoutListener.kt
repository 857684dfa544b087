/*
 * After the banner scroll view has been laid out, binds each banner image slot to its data and
 * starts automatic paging. Picasso loads each image sized to the scroll view, and each slot gets a
 * single-click BannerClickAction.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View
import android.view.ViewTreeObserver

import com.squareup.picasso.Picasso

import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * Runs once after the first layout: bindBanner's sizing needs the scroll view's measured width and
 * height, which are zero before layout.
 */
class PointManagementFragmentGlobalLayoutListener(private val fragment: PointManagementFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            try {
                //バナーの表示可能領域を設定する
                fragment.mListImgBanner.indices.forEach { i ->
                    bindBanner(i)
                }
                //自動ページめくりを開始する
                fragment.startAutoBannerScroll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            // Sits in finally so fragment.mLayoutListener is removed even when binding throws.
            fragment.mScrollBanner.viewTreeObserver.removeOnGlobalLayoutListener(fragment.mLayoutListener)
        }
    }

    private fun bindBanner(i: Int) {
        // Slots beyond the data list are hidden: with three banners, slots 3 and 4 are set to
        // GONE.
        if(fragment.mListBannerData.size <= i){
            fragment.mListImgBanner[i].visibility = View.GONE
            return
        }
        val bannerData = fragment.mListBannerData[i]
        (Picasso.get().load(bannerData.image_path)).let {
            it.apply {
                // Scales each image to fit within the scroll view's measured size while keeping
                // its aspect ratio.
                resize(fragment.mScrollBanner.width, fragment.mScrollBanner.height)
                centerInside()
            }.into(fragment.mListImgBanner[i])
        }
        setOnSingleClickListener(fragment.mListImgBanner[i], BannerClickAction(fragment, bannerData))
    }
}
