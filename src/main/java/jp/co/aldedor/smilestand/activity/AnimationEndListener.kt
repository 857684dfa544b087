/*
 * Reacts to the end of an animator by cleaning up or starting view animations on the hosting
 * activity, picked by role. For role 0 it strips a tagged badge container from the third tab of
 * the navigation view's first child and drops the activity's badge reference. For other roles it
 * either pulses three point views or shakes the message image, depending on whether the activity's
 * point value is positive, and records every view it animates in the activity's finish list.
 */
package jp.co.aldedor.smilestand.activity

import android.animation.Animator
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

/**
 * Runs follow-up work when a badge animator ends. role 0 requires a MainActivity; any other
 * value requires a ScratchActivity, otherwise the cast throws.
 */
class AnimationEndListener(private val activity: BaseActivity, private val role: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        when (role) {
            0 -> {
                (activity as MainActivity).run {
                    val tabLayout = mTabNavigationView.getChildAt(0) as? ViewGroup
                    // The check keeps index 2 in range: with three tabs childCount is 3, so
                    // getChildAt(2) is the last tab; with two tabs nothing is removed.
                    if (tabLayout != null && 2 < tabLayout.childCount) {
                        val tab = tabLayout.getChildAt(2) as? ViewGroup
                        val container = tab?.findViewWithTag<FrameLayout>("badge_container_topics_badge")
                        if (container != null) {
                            // The container's children are emptied first, then the container
                            // itself is detached from whatever parent it has; a container without
                            // a ViewGroup parent is only emptied.
                            container.removeAllViews()
                            (container.parent as? ViewGroup)?.removeView(container)
                        }
                    }
                    // The badge reference is cleared even when no container was found.
                    mIconBadge = null
                }
            }
            else -> {
                (activity as ScratchActivity).run {
                    val hasPoint = mPoint > 0
                    // Cleared before adding, so the list holds only the views animated by this
                    // call.
                    mListAnimationFinish.clear()
                    if (hasPoint) {
                        // ポイント獲得時は拡大縮小アニメーション
                        var pivotX = mImgMessageWork.width / 2f
                        var pivotY = mImgMessageWork.height / 2f
                        // Scale 1.0 to 1.2 with repeatCount 3 and REVERSE runs four 200 ms passes
                        // (up, down, up, down), 800 ms in all, ending back at 1.0, which fillAfter
                        // then holds.
                        val scaleMessage = ScaleAnimation(1f, 1.2f, 1f, 1.2f, pivotX, pivotY).apply {
                            duration = 200L
                            repeatCount = 3
                            repeatMode = Animation.REVERSE
                            fillAfter = true
                        }
                        mImgMessageWork.startAnimation(scaleMessage)
                        mListAnimationFinish.add(mImgMessageWork)

                        pivotX = mImgPointBase.width / 2f
                        pivotY = mImgPointBase.height / 2f
                        val scalePointBase = ScaleAnimation(1f, 1.2f, 1f, 1.2f, pivotX, pivotY).apply {
                            duration = 200L
                            repeatCount = 3
                            repeatMode = Animation.REVERSE
                            fillAfter = true
                        }
                        mImgPointBase.startAnimation(scalePointBase)
                        mListAnimationFinish.add(mImgPointBase)

                        pivotX = mTextPoint.width / 2f
                        pivotY = mTextPoint.height / 2f
                        val scalePoint = ScaleAnimation(1f, 1.2f, 1f, 1.2f, pivotX, pivotY).apply {
                            duration = 200L
                            repeatCount = 3
                            repeatMode = Animation.REVERSE
                            fillAfter = true
                        }
                        mTextPoint.startAnimation(scalePoint)
                        mListAnimationFinish.add(mTextPoint)
                    } else {
                        // メッセージ画像を揺らす
                        val animationSet = AnimationSet(false).apply {
                            // Moves horizontally from -5% to +5% of the image's own width; four 33
                            // ms passes alternate direction, so the last pass ends at -5%, and
                            // fillAfter leaves the image there.
                            addAnimation(TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,
                                    -0.05f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.05f,
                                    Animation.RELATIVE_TO_SELF,
                                    0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0f
                            ).apply {
                                duration = 33
                                repeatCount = 3
                                repeatMode = Animation.REVERSE
                                fillAfter = true
                            })
                        }
                        mImgMessageWork.startAnimation(animationSet)
                        mListAnimationFinish.add(mImgMessageWork)
                    }
                }
            }
        }
    }

    /**
     * Animator.cancel also calls onAnimationEnd, so a cancelled animator still runs the role
     * handling above.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
