/*
 * Fills a RecyclerView with campaign cells, or with one placeholder cell when the list passed in
 * is empty. The isNoData flag steers item count, view type, holder creation and binding alike, so
 * those four agree only while it matches the contents. Taps go to the fragment given to
 * setListener, with the row position in the view's tag.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.RealmCampaignData
import jp.co.aldedor.smilestand.fragment.CampaignFragment

class CampaignAdapter( context: Context, contents: ArrayList<Any>): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    private val mContext = context
    private val mInflater : LayoutInflater = context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
    var mlistener: CampaignFragment? = null

    fun setListener(listener: CampaignFragment) {
        mlistener = listener
    }
    var mContents: ArrayList<Any> = contents
    /**
     * Evaluated once when the adapter is built, so later reassignment of mContents or edits to it
     * do not change this flag.
     */
    var isNoData = (mContents.size == 0)

    override fun getItemCount(): Int {
        // a single "no data" cell is shown when the list is empty
        if (isNoData) return 1
        return mContents.size
    }

    override fun getItemViewType(position: Int): Int {
        if (isNoData) {
            return 0
        } else {
            return 1
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isNoData){
            val noDataViewHolder = holder as NoDataViewHolder
            noDataViewHolder.text.setText(mContext.getString(R.string.campaign_no_data))
        } else {
            val data = mContents[position] as RealmCampaignData
            val campaignViewHolder = holder as CampaignViewHolder
            // Cancelling first stops an earlier load on a recycled holder from landing in the
            // image after the new one has started.
            Picasso.get().cancelRequest(campaignViewHolder.image_campaign)
            Picasso.get().load(data.image_path).into(campaignViewHolder.image_campaign)
            campaignViewHolder.text_title.setText(data.title)
            // The position is captured at bind time, so tapping row 4 sets tag 4 before onClick;
            // with no listener set, the tap does nothing.
            campaignViewHolder.layout.setOnClickListener{v->
                mlistener?.let { listener ->
                    v.tag = position
                    listener.onClick(v)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(isNoData){
            val view = mInflater.inflate(R.layout.cell_no_data, parent, false);
            return NoDataViewHolder(view)
        }else{
            val view = mInflater.inflate(R.layout.cell_campaign, parent, false);
            return CampaignViewHolder(view)
        }
    }
}
