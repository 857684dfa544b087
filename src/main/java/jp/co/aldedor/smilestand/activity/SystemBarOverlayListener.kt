package jp.co.aldedor.smilestand.activity

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import jp.co.aldedor.smilestand.R

/**
 * Paints the system-bar insets onto the decor view overlay once layout has happened. role picks
 * the owner activity and must match its real type, or the cast fails.
 */
class SystemBarOverlayListener(private val owner: BaseActivity, private val systemBars: Insets, private val contentView: View, private val role: Int) :
    View.OnLayoutChangeListener {

    /**
     * A SplashActivity always gets role 2, so both bars are painted clear_black.
     */
    constructor(activity: SplashActivity , view: View, insets: Insets): this(owner = activity, systemBars = insets, contentView = view, role = 2)

    /**
     * role decides both the cast and the top colour. Roles 0, 1 and the default paint colorPrimary
     * on top, and role 2 paints clear_black.
     */
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (role) {
            0 -> {
                // Unregisters first so the overlay is painted only once, on the first layout.
                view.removeOnLayoutChangeListener(this)
                val activity = owner as MainActivity
                // The decor view overlay draws above all content, so the rectangles cover whatever
                // lies under the insets.
                activity.window.decorView.overlay.apply {
                    // Clearing drops drawables left from an earlier pass, so they never stack.
                    clear()
                    // These are the insets captured when the listener was created. Later inset
                    // changes need a new listener.
                    val insetTop = systemBars.top
                    val insetBottom = systemBars.bottom
                    val w = contentView.width
                    // The width and height come from contentView, not the view that changed, so
                    // bars match its size.
                    val h = contentView.height
                    // cover the top inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.colorPrimary)).apply { setBounds(0, 0, w, insetTop) })
                    // cover the bottom inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black)).apply { setBounds(0, h - insetBottom, w, h) })
                }
            }
            // Same as case 0 but for AgreementActivity: primary colour on top, clear_black on the
            // bottom.
            1 -> {
                view.removeOnLayoutChangeListener(this)
                val activity = owner as AgreementActivity
                activity.window.decorView.overlay.apply {
                    // clear() empties the whole decor overlay, including drawables that anything
                    // else placed there.
                    clear()
                    val insetTop = systemBars.top
                    val insetBottom = systemBars.bottom
                    val w = contentView.width
                    val h = contentView.height
                    // cover the top inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.colorPrimary)).apply { setBounds(0, 0, w, insetTop) })
                    // cover the bottom inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black)).apply { setBounds(0, h - insetBottom, w, h) })
                }
            }
            2 -> {
                view.removeOnLayoutChangeListener(this)
                val activity = owner as SplashActivity
                activity.window.decorView.overlay.apply {
                    clear()
                    // Example: h = 2000 and insetBottom = 120 give a bottom rectangle from y 1880
                    // to 2000.
                    val w = contentView.width
                    val h = contentView.height
                    // A zero inset gives a rectangle with no height, so nothing is painted for
                    // that bar.
                    val insetTop = systemBars.top
                    val insetBottom = systemBars.bottom
                    // cover the top inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black)).apply { setBounds(0, 0, w, insetTop) })
                    // cover the bottom inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black)).apply { setBounds(0, h - insetBottom, w, h) })
                }
            }
            else -> {
                // Any role other than 0, 1 or 2 is treated as TutorialActivity.
                view.removeOnLayoutChangeListener(this)
                // A wrong role throws ClassCastException here after the listener has already been
                // removed, so it throws only once.
                val activity = owner as TutorialActivity
                activity.window.decorView.overlay.apply {
                    clear()
                    val insetTop = systemBars.top
                    val insetBottom = systemBars.bottom
                    val w = contentView.width
                    val h = contentView.height
                    // cover the top inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.colorPrimary)).apply { setBounds(0, 0, w, insetTop) })
                    // cover the bottom inset
                    add(ColorDrawable(ContextCompat.getColor(activity, R.color.clear_black)).apply { setBounds(0, h - insetBottom, w, h) })
                }
            }
        }
    }

}
