package jp.co.aldedor.smilestand.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.co.aldedor.smilestand.R
import kotlin.jvm.internal.Ref

/*
 * Topicsタブ上に表示するカスタムバッジViewを既存レイアウトへアタッチする処理。
 */

fun attachNow(view: BottomNavigationView): FrameLayout? {
    // The first child is taken as the menu view; returns null if it is not a ViewGroup.
    val navView = view.getChildAt(0) as? ViewGroup ?: return null

    // index 2 が Topicsタブ
    if (2 >= navView.childCount) return null
    // Returns null when there are fewer than three tabs.
    val topicsView = navView.getChildAt(2) as? ViewGroup ?: return null

    // Topicsタブ上に置くコンテナ（重複attach防止）
    val tag = "badge_container_topics_badge"
    // Reuses the tagged container, so repeated calls add no second container.
    val container = topicsView.findViewWithTag<FrameLayout>(tag) ?: FrameLayout(view.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Not clickable or focusable, so tab taps still reach the tab underneath.
        isClickable = false
        isFocusable = false
        this.tag = tag
        topicsView.addView(this)
    }

    // インフレートは1回だけ
    if (container.findViewById<View>(R.id.badge) == null) {
        LayoutInflater.from(view.context).inflate(R.layout.icon_tab_badge, container, true)
    }
    return container
}

/**
 * Attaches the badge container at once when the bar is laid out; otherwise after its first layout,
 * and null is returned this time. The container's tag is fixed by attachNow.
 */
fun BottomNavigationView.attachCustomBadgeAt(badgeTag: String): ViewGroup? {
    if (ViewCompat.isLaidOut(this)) return attachNow(this)
    val result = Ref.ObjectRef<FrameLayout?>()
    addOnLayoutChangeListener(AttachCustomBadgeAtOnLayoutChangeListener(result, this))
    return result.element
}
