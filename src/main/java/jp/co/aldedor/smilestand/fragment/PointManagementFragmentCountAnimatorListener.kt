/*
 * When the animation ends, shows finalValue with grouping separators in the default locale, so
 * 12345 reads "12,345" in an English locale.
 */
package jp.co.aldedor.smilestand.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import androidx.appcompat.widget.AppCompatTextView

class PointManagementFragmentCountAnimatorListener(private val textView: AppCompatTextView, private val finalValue: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        textView.text = String.format("%,d", finalValue)
    }
}
