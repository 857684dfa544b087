/*
 * Renders a fixed array of DydoAdapterData rows, each as either an arrow cell or a
 * title-plus-detail cell chosen by the row's mType. getItemViewType hands mType.index to
 * onCreateViewHolder, which inflates the matching holder, and onBindViewHolder then casts to the
 * holder it expects for that type. A single click listener, installed by either setter, receives
 * every tap with the row's tag or position stored in the view's tag.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R

class DydoCommonAdapter(context: Context, contents: Array<DydoAdapterData>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater : LayoutInflater = context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
    val mContents: Array<DydoAdapterData> = contents
    var mlistener: View.OnClickListener? = null

    /**
     * This and setDydoCommonAdapterListener both overwrite mlistener, so whichever is called last
     * is the only one that receives taps.
     */
    fun setClick(click: (View) -> Unit) {
        mlistener = View.OnClickListener(click)
    }

    fun setDydoCommonAdapterListener(listener: DydoCommonAdapterListener) {
        // The Int cast holds because onBindViewHolder sets an Int tag before calling onClick; for
        // a row at position 2 with mTag 7 the callback gets 7, and with mTag -1 it gets 2.
        mlistener = View.OnClickListener { v -> listener.onItemClick(v.tag as Int, v) }
    }

    override fun getItemCount(): Int {
        return mContents.size
    }

    override fun getItemViewType(position: Int): Int {
        return mContents[position].mType.index
    }

    /**
     * Ids equal positions, so they identify slots rather than particular rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder cast below must match what onCreateViewHolder built for this row's type, or a
        // ClassCastException is thrown.
        val data = mContents[position]
        val title = data.mTitle
        when(data.mType){
            DydoHolder.RightArrow ->{
                val arrowViewHolder = holder as RightArrowViewHolder
                arrowViewHolder.titleText.setText(title)
                arrowViewHolder.layout.setOnClickListener{v->
                    mlistener?.let { listener ->
                        // a tag of -1 means "use the position"
                        val tag =  if(data.mTag == -1 ) position  else data.mTag
                        v.tag = tag
                        listener.onClick(v)
                    }
                }
            }

            DydoHolder.RightText ->{
                val textViewHolder = holder as RightTextViewHolder
                textViewHolder.titleText.setText(title)
                textViewHolder.detailText.setText(data.mSubText)
                textViewHolder.layout.setOnClickListener{v->
                    mlistener?.let { listener ->
                        val tag =  if(data.mTag == -1 ) position  else data.mTag
                        v.tag = tag
                        listener.onClick(v)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Index 0 maps to the arrow cell and 1 to the text cell; any other index falls back to the
        // arrow cell, which only binds cleanly if that type is RightArrow.
        when(viewType){
            0 ->{
                val view = mInflater.inflate(R.layout.cell_right_arrorw, parent, false);
                return RightArrowViewHolder(view)
            }
            1->{
                val view = mInflater.inflate(R.layout.cell_right_text, parent, false);
                return RightTextViewHolder(view)
            }
            else ->{
                val view = mInflater.inflate(R.layout.cell_right_arrorw, parent, false);
                return RightArrowViewHolder(view)
            }
        }
    }
}
