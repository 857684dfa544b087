/*
 * Shows the news items stored in Realm as a list and opens a detail screen for the tapped item.
 * onCreate makes the list object, and onViewCreated hands that same object to the adapter. onStart
 * then refills it from the database each time the fragment starts, so onStart has to run after the
 * view exists. A tap marks the item as read, then replaces the contents area with
 * InfoDetailFragment on the back stack. onPause cancels the News API call and closes the loading
 * dialog.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.realm.Realm

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmNewsData
import jp.co.aldedor.smilestand.databinding.FragmentInfoBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.viewHolder.InformationAdapter

class InfoFragment : Fragment(), View.OnClickListener {

    private lateinit var mBinding: FragmentInfoBinding

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mInformationAdapter: InformationAdapter

    private lateinit var mRealmUtil: RealmUtil

    /**
     * NewsData のリスト
     */
    private lateinit var mListNewsData: ArrayList<RealmNewsData>

    /**
     * クリック制御
     */
    var isClickEnable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the shared RealmUtil instance on first use, so the non-null assertion below
        // cannot fail.
        if (RealmUtil.instance == null) {
            RealmUtil.instance = RealmUtil()
        }

        mRealmUtil = RealmUtil.instance!!

        // The list is made once per fragment instance. The adapter and onStart both work on this
        // same object rather than on copies.
        mListNewsData = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentInfoBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeRefreshLayout = mBinding.swipeRefresh
        mRecyclerView = mBinding.recyclerView

        // The adapter gets the live list, so the clear and add calls in onStart change what it
        // shows.
        mInformationAdapter = InformationAdapter(requireContext(), mListNewsData)
        mRecyclerView.adapter = mInformationAdapter
        // レイアウトマネージャーを設定する
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        // This fragment handles row clicks; onClick finds the row from the clicked view's tag.
        mInformationAdapter.setClick(this)

        // リロード検知
        mSwipeRefreshLayout.setOnRefreshListener { // リロードを検知したら呼ばれる
        }
    }

    override fun onClick(v: View?) {
        // Ignores taps while disabled. Taps are turned back on 1000 ms later on the main looper,
        // so a double tap opens only one detail screen.
        if (!isClickEnable) {
            return
        }
        isClickEnable = false
        Handler(Looper.getMainLooper()).postDelayed({ isClickEnable = true }, 1000)

        // The tag must be an Int index into mListNewsData; for example, tag 3 selects the fourth
        // item.
        val pos: Int = v!!.tag as Int
        val item: RealmNewsData = mListNewsData[pos]

        // 既読追加
        Realm.getDefaultInstance().use { realm ->
            val id = item.id
            // The read flag is updated through RealmUtil with the Realm opened here, and use
            // closes that Realm once the call returns.
            mRealmUtil.updateNewsDataReadAsync(realm, id)
        }

        // When the fragment has no activity, fragmentTransaction stays null and every step below
        // is skipped.
        val fragmentManager = activity?.supportFragmentManager
        var fragmentTransaction: FragmentTransaction? = null
        fragmentManager?.let {
            fragmentTransaction = it.beginTransaction()
        }

        fragmentTransaction?.let {
            val id = item.id
            val fragmentDetail: Fragment = InfoDetailFragment()
            val bundleInfo = Bundle()
            // The detail screen reads the item id under the key "news_data_id".
            bundleInfo.putInt("news_data_id", id)
            fragmentDetail.arguments = bundleInfo
            it.replace(R.id.contents, fragmentDetail)
        }

        // Naming the back stack entry "topics" lets Back return to this list.
        fragmentTransaction?.let {
            // 戻形式
            it.addToBackStack("topics")
        }

        fragmentTransaction?.let {
            // コミット
            it.commit()
        }
    }

    /**
     * DB から mListNewsData にデータを入れる
     */
    override fun onStart() {
        super.onStart()

        // Reads every RealmNewsData row, whatever its read state.
        Realm.getDefaultInstance().use { realm ->
            val result = realm.where(RealmNewsData::class.java).findAll()

            mListNewsData.clear()
            result.forEach {
                // Each managed row is copied into a plain object, so the list stays readable after
                // use closes the Realm.
                val data = RealmNewsData(
                    it.id, it.date, it.category, it.title,
                    it.description, it.isWatch, it.isRead
                )
                mListNewsData.add(data)
            }

            // The adapter gets the new contents first, then redraws all rows.
            mInformationAdapter.changeContent(mListNewsData)
            mInformationAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        val mainActivity = activity as MainActivity
        // Stops the pending News request and closes the loading dialog when the screen is left.
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.News)
        mainActivity.dismissLoadingDialog()
    }

    companion object {
        fun newInstance() = InfoFragment()
    }
}
