/*
 * Shows one news item in detail. onCreate reads the item id from the arguments, loads the record
 * from Realm through RealmUtil and keeps a detached copy. onViewCreated then updates the host
 * MainActivity's title and my-page button, sends a tracking event and fills the bound text views
 * from that copy. onCreate must run before onViewCreated so the copy exists, and the host must be
 * a MainActivity or the cast throws.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmNewsData
import jp.co.aldedor.smilestand.databinding.FragmentInfoDetailBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil

class InfoDetailFragment : Fragment() {
    private lateinit var mBinding : FragmentInfoDetailBinding
    private lateinit var mTextMethod : TextView
    private lateinit var mTextDate : TextView
    private lateinit var mTextTitle : TextView
    private lateinit var mTextDetail: AppCompatTextView
    private lateinit var mRealmUtil : RealmUtil
    /**
     * Stays 0 when no "news_data_id" argument is given, so the record with id 0 is loaded in that
     * case.
     */
    private var mNewsIndex = 0
    /**
     * Stays null until onCreate copies the record, and onViewCreated leaves the views empty while
     * it is null.
     */
    private var mShowData : RealmNewsData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the shared RealmUtil here if no other code has set it yet.
        if (RealmUtil.instance == null) {
            RealmUtil.instance = RealmUtil()
        }
        mRealmUtil = RealmUtil.instance!!
        if (arguments != null && requireArguments().containsKey("news_data_id")) {
            mNewsIndex = requireArguments().getInt("news_data_id")
        }
        // use closes the Realm when the block ends, even on an exception. If the lookup returns
        // null, the !! throws a NullPointerException inside onCreate.
        Realm.getDefaultInstance().use { realm ->
            val realmModel = mRealmUtil.getRealmNewsData(realm, mNewsIndex)!!
            // copy detached from the Realm so it stays usable after the Realm is closed
            mShowData = RealmNewsData(
                realmModel.id,
                realmModel.date,
                realmModel.category,
                realmModel.title,
                realmModel.description,
                realmModel.isWatch,
                realmModel.isRead
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false so the fragment manager, not the inflater, attaches the root to the
        // container.
        mBinding = FragmentInfoDetailBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the fragment is hosted by any other activity.
        val mainActivity = activity as MainActivity
        mainActivity.setNavigationTitle(getString(R.string.nav_title_info_detail))
        mainActivity.hideMyPageButton()
        ReproSendUtil.trackEvent(ReproSendUtil.Event.ScTopicsInfoDetail)

        mTextMethod = mBinding.textInfoMethod
        mTextDate = mBinding.textInfoDate
        mTextTitle = mBinding.textTitle
        mTextDetail = mBinding.textDetail

        // Must be set before the text below, because TextView applies the auto-link mask when
        // setText is called.
        mTextDetail.autoLinkMask = Linkify.ALL
        mShowData?.let{ data ->
            if (data.category == "\u91cd\u8981") {
                // Red only when the category exactly equals that literal, and orange for every
                // other category.
                mTextMethod.background = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.rounded_corners_red_4dp, null)
            } else {
                mTextMethod.background = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.rounded_corners_orange_4dp, null)
            }
            mTextMethod.text = data.category
            mTextDate.text = data.date
            mTextTitle.text = data.title
            // Raw line breaks collapse to spaces in HTML, so each separator becomes <br/>. For
            // example, "a\nb" becomes "a<br/>b" and renders on two lines.
            mTextDetail.setText(
                Html.fromHtml(data.description.replace(System.lineSeparator(), "<br/>"), Html.FROM_HTML_MODE_LEGACY),
                TextView.BufferType.NORMAL
            )
        }
    }
}
