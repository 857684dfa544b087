package jp.co.aldedor.smilestand.viewHolder

import android.view.View

/** Told the tapped row's tag (its mTag, or its position) and view. */
fun interface DydoCommonAdapterListener {
    /**
     * view may be null, so a listener must check it before use.
     */
    fun onItemClick(tag: Int, view: View?)
}
