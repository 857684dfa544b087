package jp.co.aldedor.smilestand.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

// ViewPager that ignores all touch input, so pages change only from code
class NonSwipeableViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    /**
     * Returning false here keeps the pager from ever claiming a drag from its children, so they
     * still get their touches.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Returning false means the pager never consumes a touch, so no swipe can move it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
