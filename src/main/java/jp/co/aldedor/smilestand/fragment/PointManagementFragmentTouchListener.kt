/*
 * Pauses automatic banner paging on every touch; on release or cancel it snaps to the nearest page
 * and restarts paging.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

class PointManagementFragmentTouchListener(private val fragment: PointManagementFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // 自動スクロールを止める
        fragment.stopAutoBannerScroll()
        // The listener must be set on a HorizontalScrollView, because this cast throws for any
        // other view.
        val scrollView = view as HorizontalScrollView
        return when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The nearest page is scrollX divided by the page width, rounded: scrollX 1500 at
                // width 1000 gives 1.5, which rounds to page 2.
                fragment.setPageScroll(
                    Math.round(
                        scrollView.scrollX.toFloat() /
                                scrollView.width
                    )
                )
                // 自動スクロールを再度開始する
                fragment.startAutoBannerScroll()
                // Only ACTION_UP and ACTION_CANCEL are consumed; other events return false so the
                // scroll view still drags.
                true
            }
            else -> false
        }
    }
}
