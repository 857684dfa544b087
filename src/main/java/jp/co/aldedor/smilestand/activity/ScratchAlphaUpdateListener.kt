/*
 * Cross-fades a 1-to-0 animation: the scratch view fades out, mImgMessage fades during the first
 * half, and the result message appears during the second; value 0.25 gives it alpha 0.5.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.ValueAnimator

import jp.co.aldedor.smilestand.util.ScratchView

import kotlin.math.abs

class ScratchAlphaUpdateListener(
    private val view: ScratchView,
    private val activity: ScratchActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue
        var valueA = (value as Float) * 2 - 1
        view.alpha = value;
        activity.mImgMessage.alpha = if (valueA > 0) valueA else 0.0f
        activity.mImgMessageWork.alpha = if (valueA > 0) 0.0f else abs(valueA)
    }
}
