package jp.co.aldedor.smilestand.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R

/**
 * The inflated layout must contain R.id.text, or the non-null property throws on construction.
 */
class NoDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text: TextView = view.findViewById(R.id.text)
}
