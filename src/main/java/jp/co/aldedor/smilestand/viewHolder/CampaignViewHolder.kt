/*
 * Looks up a campaign cell's root layout, image and title by id once, when the holder is built, so
 * CampaignAdapter can bind them without searching again.
 */
package jp.co.aldedor.smilestand.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.aldedor.smilestand.R

class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout : ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.main_layout)
    val image_campaign : ImageView = view.findViewById(R.id.image_campaign)
    val text_title : TextView = view.findViewById(R.id.text_title)
}
