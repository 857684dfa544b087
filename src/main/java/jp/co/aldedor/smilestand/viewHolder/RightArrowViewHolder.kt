/*
 * Caches one RecyclerView row's main layout and title TextView, each found by id once when the
 * holder is created.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R

class RightArrowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: View = view.findViewById(R.id.main_layout)
    val titleText: TextView = view.findViewById(R.id.text_title)
}
