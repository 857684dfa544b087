/*
 * A one-shot layout listener that, on the first layout of the view it is registered on, stores
 * attachNow's badge container in the shared Ref.
 */
package jp.co.aldedor.smilestand.ui.view

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

class AttachCustomBadgeAtOnLayoutChangeListener(
    private val result: Ref.ObjectRef<FrameLayout?>,
    private val navigationView: BottomNavigationView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // This is removed before attaching, so later layout passes do not call attachNow again.
        view.removeOnLayoutChangeListener(this)
        result.element = attachNow(navigationView) // 描画サイズが確定した瞬間に付ける
    }
}
