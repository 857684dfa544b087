/*
 * Paints two colored bands onto the window's DecorView overlay the first time the watched view
 * lays out after this listener is attached: a colorPrimary strip topInset pixels tall across the
 * top, and a clear_black strip along the bottom as tall as the bottom system-bar inset. The
 * listener detaches itself on that first callback.
 */
package jp.co.aldedor.smilestand.activity

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets

import jp.co.aldedor.smilestand.R

class TopInsetOverlayListener(
    private val activity: WebViewActivity,
    private val view: View,
    private val topInset: Int,
    private val systemBars: Insets
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // 一度だけ処理する
        v.removeOnLayoutChangeListener(this)
        // window.overlay（DecorView のオーバーレイ）を使うことで
        // すべての子 View より上のレイヤーに描画できる
        val overlay = activity.window.decorView.overlay
        // Clearing first means each new listener replaces the bands drawn by an earlier one
        // instead of stacking more drawables on the overlay.
        overlay.clear()

        val width = view.width
        val height = view.height

        val statusBarDrawable = ColorDrawable(ContextCompat.getColor(activity, R.color.colorPrimary))
        statusBarDrawable.setBounds(0, 0, width, topInset)
        overlay.add(statusBarDrawable)

        // タッチ領域
        val touchAreaHeight = systemBars.bottom
        val navigationBarDrawable = ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black))
        // Example: a view height of 2000 with a bottom inset of 48 gives a band from y=1952 to
        // 2000, and a bottom inset of 0 gives a band of zero height.
        navigationBarDrawable.setBounds(0, height - touchAreaHeight, width, height)
        overlay.add(navigationBarDrawable)
    }
}
