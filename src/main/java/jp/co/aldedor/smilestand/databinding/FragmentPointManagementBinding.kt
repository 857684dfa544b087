/*
 * Holds direct references to the views of the point management layout, so callers do not repeat ID
 * lookups. inflate builds the view tree and can attach it to a parent. bind then finds each child
 * by ID and passes the results to the constructor in a fixed order. A missing ID stops
 * construction with an exception naming the resource. The root is cast to ConstraintLayout, so the
 * layout's top element must be one.
 */
package jp.co.aldedor.smilestand.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import jp.co.aldedor.smilestand.R

/**
 * FragmentPointManagement用のViewBinding class
 */
class FragmentPointManagementBinding : ViewBinding {

    /**
     * The layout's top element itself, not a child found by ID; getRoot returns it.
     */
    @JvmField
    val rootView: ConstraintLayout

    @JvmField
    val balloonHowToPoint: ImageView

    @JvmField
    val balloonLimitedPoint: ImageView

    @JvmField
    val btnBannerLeft: ImageView

    @JvmField
    val btnBannerRight: ImageView

    @JvmField
    val btnScratch: ImageButton

    @JvmField
    val imgBanner01: ImageView

    @JvmField
    val imgBanner02: ImageView

    @JvmField
    val imgBanner03: ImageView

    @JvmField
    val imgCounterIcon01: ImageView

    @JvmField
    val imgCounterIcon02: ImageView

    @JvmField
    val imgCounterIcon03: ImageView

    @JvmField
    val layoutBalloonWarning: ConstraintLayout

    @JvmField
    val layoutScratch: LinearLayout

    @JvmField
    val scrollBanner: HorizontalScrollView

    @JvmField
    val textPoint: AppCompatTextView

    @JvmField
    val textPt: TextView

    @JvmField
    val textScratchBadge: TextView

    @JvmField
    val textWarning: TextView

    /**
     * Returns the ConstraintLayout typed as View, as the ViewBinding interface requires.
     */
    override fun getRoot(): View {
        return rootView
    }

    /**
     * Only stores the references and checks nothing, so bind is the path that guarantees every
     * view exists.
     */
    constructor(
        rootView: ConstraintLayout,
        balloonHowToPoint: ImageView,
        balloonLimitedPoint: ImageView,
        btnBannerLeft: ImageView,
        btnBannerRight: ImageView,
        btnScratch: ImageButton,
        imgBanner01: ImageView,
        imgBanner02: ImageView,
        imgBanner03: ImageView,
        imgCounterIcon01: ImageView,
        imgCounterIcon02: ImageView,
        imgCounterIcon03: ImageView,
        layoutBalloonWarning: ConstraintLayout,
        layoutScratch: LinearLayout,
        scrollBanner: HorizontalScrollView,
        textPoint: AppCompatTextView,
        textPt: TextView,
        textScratchBadge: TextView,
        textWarning: TextView
    ) {
        this.rootView = rootView
        this.balloonHowToPoint = balloonHowToPoint
        this.balloonLimitedPoint = balloonLimitedPoint
        this.btnBannerLeft = btnBannerLeft
        this.btnBannerRight = btnBannerRight
        this.btnScratch = btnScratch
        this.imgBanner01 = imgBanner01
        this.imgBanner02 = imgBanner02
        this.imgBanner03 = imgBanner03
        this.imgCounterIcon01 = imgCounterIcon01
        this.imgCounterIcon02 = imgCounterIcon02
        this.imgCounterIcon03 = imgCounterIcon03
        this.layoutBalloonWarning = layoutBalloonWarning
        this.layoutScratch = layoutScratch
        this.scrollBanner = scrollBanner
        this.textPoint = textPoint
        this.textPt = textPt
        this.textScratchBadge = textScratchBadge
        this.textWarning = textWarning
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPointManagementBinding {
            // Inflating with attach set to false returns the layout's own root rather than the
            // parent, which bind needs for its cast. A non-null parent still supplies layout
            // parameters.
            val root = inflater.inflate(R.layout.fragment_point_management, parent, false)
            if (attachToParent) {
                // When attachToParent is true, parent must be non-null, or the !! throws
                // NullPointerException.
                parent!!.addView(root)
            }
            return bind(root)
        }

        private fun bind(rootView: View): FragmentPointManagementBinding {
            // Each call's type T is inferred from the constructor parameter it fills. A null
            // result becomes an exception carrying the resource name of the missing ID, so a
            // layout change that drops a view fails here and not later at use.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // Arguments must follow the constructor's parameter order exactly. Many share the type
            // ImageView, so swapping two would still compile but bind the wrong view.
            return FragmentPointManagementBinding(
                rootView as ConstraintLayout,
                find(R.id.balloon_how_to_point),
                find(R.id.balloon_limited_point),
                find(R.id.btn_banner_left),
                find(R.id.btn_banner_right),
                find(R.id.btn_scratch),
                find(R.id.img_banner_01),
                find(R.id.img_banner_02),
                find(R.id.img_banner_03),
                find(R.id.img_counter_icon_01),
                find(R.id.img_counter_icon_02),
                find(R.id.img_counter_icon_03),
                find(R.id.layout_balloon_warning),
                find(R.id.layout_scratch),
                find(R.id.scroll_banner),
                find(R.id.text_point),
                find(R.id.text_pt),
                find(R.id.text_scratch_badge),
                find(R.id.text_warning)
            )
        }
    }
}
