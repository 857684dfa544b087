/*
 * Waits three seconds, advances mBannerPage (wrapping past the last banner to 0), scrolls there,
 * then calls startAutoBannerScroll again.
 */
package jp.co.aldedor.smilestand.fragment

import kotlinx.coroutines.delay

suspend fun PointManagementFragment.advanceBannerAfterDelay() {
    val delayTime: Long = 3000
    delay(delayTime)
    mBannerPage++
    if (mListBannerData.size <= mBannerPage) {
        mBannerPage = 0
    }
    setPageScroll(mBannerPage)
    startAutoBannerScroll()
}
