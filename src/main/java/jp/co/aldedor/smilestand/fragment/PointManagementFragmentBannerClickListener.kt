/*
 * Steps the banner page back for role 0 or forward for any other role, wrapping at either end,
 * then scrolls to it and restarts automatic paging.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View

class PointManagementFragmentBannerClickListener(private val fragment: PointManagementFragment, private val role: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(role){
            0 -> { //前へ
                fragment.mBannerPage--
                if(fragment.mBannerPage < 0){
                    // With 5 banners, going back from page 0 lands on page 4; an empty list leaves
                    // the page at -1.
                    fragment.mBannerPage= fragment.mListBannerData.size -1
                }
                fragment.setPageScroll(fragment.mBannerPage)
                fragment.startAutoBannerScroll()
            }
            else -> { //次へ
                fragment.mBannerPage++
                if(fragment.mListBannerData.size <= fragment.mBannerPage){
                    fragment.mBannerPage= 0
                }
                fragment.setPageScroll(fragment.mBannerPage)
                fragment.startAutoBannerScroll()
            }
        }
    }
}
