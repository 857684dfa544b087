/*
 * Looks up a cell_point_history row's views once, when the holder is created, so
 * PointHistoryAdapter binds rows without searching again.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R

class PointHistoryViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each cast throws if the layout lacks that id or holds another view type there.
     */
    val layout = view.findViewById(R.id.main_layout) as ConstraintLayout
    val point_icon = view.findViewById(R.id.point_icon) as ImageView
    val text_point_method = view.findViewById(R.id.text_point_method) as TextView
    val text_date = view.findViewById(R.id.text_point_date) as TextView
    val text_description = view.findViewById(R.id.text_description) as TextView
    val text_point =  view.findViewById(R.id.text_point) as TextView
    val text_pt = view.findViewById(R.id.text_pt) as  TextView
}
