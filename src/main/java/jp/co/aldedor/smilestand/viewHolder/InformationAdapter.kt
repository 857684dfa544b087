package jp.co.aldedor.smilestand.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.RealmNewsData

/**
 * News rows (date, category, title); a tap puts the row position in the view's tag.
 */
class InformationAdapter(context: Context, contents: ArrayList<RealmNewsData>) : RecyclerView.Adapter<InformationAdapter.InformationViewHolder>() {
    private val mInflater = LayoutInflater.from(context)
    /**
     * Holds the constructor's ArrayList at first; changeContent replaces it with any List.
     */
    var mContents: List<RealmNewsData> = contents
    var mListener: View.OnClickListener? = null

    class InformationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: View = view.findViewById(R.id.main_layout)
        val text_date: TextView = view.findViewById(R.id.text_date)
        val text_category: TextView = view.findViewById(R.id.text_category)
        val text_title: TextView = view.findViewById(R.id.text_title)
    }

    fun setClick(listener: View.OnClickListener) {
        mListener = listener
    }

    /**
     * Only swaps the list. The caller must notify the adapter, or the rows shown and getItemCount
     * no longer match.
     */
    fun changeContent(contents: List<RealmNewsData>) {
        mContents = contents
    }

    override fun getItemCount(): Int = mContents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InformationViewHolder(mInflater.inflate(R.layout.cell_information, parent, false))

    override fun onBindViewHolder(holder: InformationViewHolder, position: Int) {
        val data = mContents[position]
        holder.text_date.text = data.date
        holder.text_category.text = data.category
        holder.text_title.text = data.title
        // position is captured at bind time and written into v.tag just before the shared listener
        // runs, so the listener reads the row from the tag.
        holder.layout.setOnClickListener { v ->
            v.tag = position
            // With no listener set, a tap still writes the tag and nothing else happens.
            mListener?.onClick(v)
        }
    }
}
