package jp.co.aldedor.smilestand.activity

import android.view.MotionEvent
import android.view.View

/**
 * Returning true consumes every touch this listener receives, so the view's own onTouchEvent never
 * runs.
 */
class TouchBlockingListener : View.OnTouchListener {
    override fun onTouch(
        view: View,
        event: MotionEvent
    ): Boolean {
        // タッチイベントを消費する
        return true
    }

}
