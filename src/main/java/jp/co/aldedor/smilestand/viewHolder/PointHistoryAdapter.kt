/*
 * Fills a RecyclerView with point history rows, or with one placeholder row when the list is
 * empty. isNoData picks the mode: getItemCount then returns 1 and getItemViewType returns 0, so
 * onCreateViewHolder inflates cell_no_data and onBindViewHolder sets its message. Otherwise every
 * position gets type 1, a PointHistoryViewHolder on cell_point_history, and is bound with an
 * image, a use or charge label, a date, a description and a point amount. setContent swaps the
 * list and isNoData together but calls no notify method, so callers must notify the adapter.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.PointHistoryData
import jp.co.aldedor.smilestand.util.UtilClass
import java.text.SimpleDateFormat
import java.util.Locale

class PointHistoryAdapter (context: Context, contents: List<PointHistoryData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mContext = context
    private val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mContents = contents
    /**
     * Worked out here and again by setContent; replacing mContents directly leaves it stale.
     */
    var isNoData = contents.isEmpty()

    fun setContent(contents: List<PointHistoryData>) {
        mContents = contents
        isNoData = contents.isEmpty()
    }

    override fun getItemCount(): Int {
        return if (isNoData) 1 else mContents.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isNoData) 0 else 1
    }

    /**
     * Ids are positions, so they identify rows by place rather than by entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type and count both come from isNoData, so the holder cast matches what
        // onCreateViewHolder made for this mode.
        if (isNoData) {
            (holder as NoDataViewHolder).text.text = mContext.getString(R.string.point_history_no_data)
        } else {
            val data = mContents[position]
            val vh = holder as PointHistoryViewHolder
            // A recycled holder may still show, or be loading, the previous row's image; clearing
            // it and cancelling its Picasso request stops that image landing in this row.
            vh.point_icon.setImageBitmap(null)
            Picasso.get().cancelRequest(vh.point_icon)

            val imageView = vh.point_icon
            // Any path containing product_image shows the bundled drawable; others load from the
            // path, fitted and center-cropped to the view.
            if (data.imagePath.indexOf("product_image") != -1) {
                imageView.setImageResource(R.drawable.product_image)
            } else {
                val creator = Picasso.get().load(data.imagePath)
                creator.fit()
                creator.centerCrop()
                creator.into(imageView)
            }

            val textMethod = vh.text_point_method
            // Only an exact match on this type string gets the blue point_use label; every other
            // value gets the red point_charge label.
            if (data.type == "つかう") {
                textMethod.background = ResourcesCompat.getDrawable(mContext.resources, R.drawable.rounded_corners_blue_4dp, null)
                textMethod.text = mContext.resources.getText(R.string.point_use)
            } else {
                textMethod.background = ResourcesCompat.getDrawable(mContext.resources, R.drawable.rounded_corners_red_4dp, null)
                textMethod.text = mContext.resources.getText(R.string.point_charge)
            }

            // Drops the seconds by parsing the yyyy-MM-dd HH:mm:ss pattern and formatting as
            // yyyy-MM-dd HH:mm; a date string in another form makes parse throw.
            val inputDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(data.date)
            val outputDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            vh.text_date.text = outputDate.format(inputDate)
            vh.text_description.setText(data.description, TextView.BufferType.NORMAL)
            val textPoint = vh.text_point
            // Groups thousands by the default locale, for example 12345 becomes 12,345 in English.
            textPoint.text = String.format("%,d", data.point)

            vh.layout.setOnClickListener {
            }
            UtilClass.setTextFonts(mContext, textPoint)
            UtilClass.setTextFonts(mContext, vh.text_pt)
        }
    }

    /**
     * Type 0 gets the no-data cell; any other type gets a history row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var vh: RecyclerView.ViewHolder
        var view : View

        when(viewType) {
            0-> {
                view = mInflater.inflate(R.layout.cell_no_data, parent, false)
                vh = NoDataViewHolder(view)
            }
            else -> {
                view = mInflater.inflate(R.layout.cell_point_history, parent, false)
                vh = PointHistoryViewHolder(view)
            }
        }
        return vh
    }
}
