/*
 * Writes each ValueAnimator frame onto one target fixed at construction, and role decides both how
 * target is cast and what the animated value drives. Roles 0, 1 and 2 read the value as a Float,
 * and every other role reads it as an Int, so the animator's value type must match the role or the
 * cast throws.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs

/**
 * role picks how target is cast and updated. 0 fades MainActivity's badge, 1 fades a view, 2
 * cross-fades ScratchActivity stars, and anything else writes an Int count into a text view.
 */
class MainActivityAnimatorListener(private val target: KeyEvent.Callback, private val role: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (role) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                if (null != activity.mIconBadge) {
                    activity.mIconBadge!!.alpha = animation.animatedValue as Float
                }
            }
            1 -> {
                val tabV: View? = target as View?
                tabV?.alpha = animation.animatedValue as Float
            }
            2 -> {
                val activity: ScratchActivity = target as ScratchActivity
                val rawValue = animation.animatedValue as Float
                // The sign picks the star and the magnitude sets its alpha: -0.4 shows star 1 at
                // alpha 0.4 and hides star 2, while 0.7 shows star 2 at alpha 0.7, and zero counts
                // as positive.
                val value = abs(rawValue)
                if (rawValue < 0) {
                    activity.mImgBgStar1.visibility = View.VISIBLE
                    activity.mImgBgStar2.visibility = View.INVISIBLE
                    activity.mImgBgStar1.alpha = value
                } else {
                    activity.mImgBgStar1.visibility = View.INVISIBLE
                    activity.mImgBgStar2.visibility = View.VISIBLE
                    activity.mImgBgStar2.alpha = value
                }
            }
            else -> {
                val animatedValue = animation.animatedValue
                val textView: TextView = target as AppCompatTextView
                // Digits are grouped by the default locale, so 12345 becomes "12,345" in English
                // locales.
                val text = String.format("%,d", animatedValue as Int)
                textView.text = text
            }
        }
    }

}
