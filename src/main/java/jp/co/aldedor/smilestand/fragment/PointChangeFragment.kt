/*
 * Shows the point-exchange entries stored in Realm as a row of icons and lets the user open the
 * selected one. onCreateView copies each stored RealmPointChangeData and the profile field by
 * field into new objects inside a Realm that the use block closes, so the copies stay readable
 * afterwards. onViewCreated then adds one icon per entry to layout_icons and keeps each icon's
 * outline in mListIconOutLine at the same index. It also shows the first entry's large image.
 * Tapping an icon stores its index in mIndex, moves the outline and loads that entry's image, and
 * the button passes the entry at mIndex to MainActivity.goProductWebView.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmPointChangeData
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.databinding.FragmentPointChangeBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class PointChangeFragment : Fragment() {
    /**
     * Position here equals the icon's tag and its outline's index in mListIconOutLine.
     */
    private val mListPointChangeData = ArrayList<RealmPointChangeData>()
    /**
     * Index of the selected entry; onViewCreated resets it to 0 each time the view is built.
     */
    private var mIndex = 0
    private lateinit var mImgPointChange: ImageView
    private lateinit var mBtnChange: Button
    /**
     * Stays null when RealmUtil.getProfileData returns null.
     */
    private var mProfileData: RealmProfileData? = null
    private lateinit var mLayoutScroll: LinearLayout
    private lateinit var mListIconOutLine: ArrayList<View>
    private lateinit var mParentActivity: MainActivity
    private lateinit var mBinding: FragmentPointChangeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentPointChangeBinding.inflate(inflater, container, false)

        Realm.getDefaultInstance().use { realm ->
            val results = realm.where(RealmPointChangeData::class.java).findAll()
            // The list is a field that outlives the view, so without clearing, a second
            // onCreateView on the same fragment would append every entry twice.
            mListPointChangeData.clear()
            for (item in results) {
                mListPointChangeData.add(
                    RealmPointChangeData(
                        item.image_path,
                        item.icon_image_path,
                        item.title,
                        item.short_title,
                        item.description,
                        item.short_description,
                        item.app_id,
                        item.target,
                        item.contents_app_id
                    )
                )
            }

            var profileData = RealmUtil.getProfileData(realm)
            if (profileData != null) {
                mProfileData = RealmProfileData(
                    profileData.nickname,
                    profileData.email,
                    profileData.gender,
                    profileData.dateOfBirth,
                    profileData.job,
                    profileData.id,
                    profileData.password,
                    profileData.has_id,
                    profileData.login
                )
            }
        }

        // Throws if the host activity is missing or is not a MainActivity.
        mParentActivity = activity as MainActivity

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImgPointChange = mBinding.imgPointTitle
        mLayoutScroll = mBinding.layoutIcons
        mBtnChange = mBinding.btnPointChange

        mListIconOutLine = ArrayList<View>()
        for (i in mListPointChangeData.indices) {
            val data = mListPointChangeData[i]

            val icon = View.inflate(context, R.layout.icon_point_change, null)

            val imgIcon = icon.findViewById<ImageView>(R.id.icon)
            val outLine = icon.findViewById<View>(R.id.round_line)

            // The icon's position is read back from its tag
            icon.setOnClickListener({
                // The cast holds because every icon gets its loop index as tag before it is added
                // and can be tapped.
                mIndex = it.tag as Int
                setTouchIconSelect(mIndex)
                Picasso.get().load(mListPointChangeData[mIndex].image_path).into(mImgPointChange)
            })
            icon.tag = i
            // Each icon is a 60dp square with an 8dp end margin, both turned into pixels for the
            // LayoutParams.
            val linearLayoutParams = LinearLayout.LayoutParams(UtilClass.convertDpToPx(requireContext(), 60), UtilClass.convertDpToPx(requireContext(), 60))
            linearLayoutParams.setMarginEnd(UtilClass.convertDpToPx(requireContext(), 8))
            icon.setLayoutParams(linearLayoutParams)
            mLayoutScroll.addView(icon)

            mListIconOutLine.add(outLine)
            Picasso.get().load(data.icon_image_path).into(imgIcon)

            // Only entry 0's large image is loaded while building; the others load when their icon
            // is tapped.
            if (i == 0) {
                Picasso.get().load(data.image_path).into(mImgPointChange)
            }
        }
        // This marks the first icon, which a new view shows selected. With an empty list, no
        // outline shows and the button opens nothing.
        mIndex = 0
        setTouchIconSelect(0)
        setOnSingleClickListener(mBtnChange) {
            mListPointChangeData.getOrNull(mIndex)?.let { mParentActivity.goProductWebView(it) }
        }
    }

    /**
     * Makes only the outline at index visible; for example index 2 of four icons shows the third
     * outline and hides the rest, and an index outside the list hides them all.
     */
    private fun setTouchIconSelect(index: Int) {
        for (i in mListIconOutLine.indices) {
            mListIconOutLine[i].isVisible = index == i
        }
    }
}
