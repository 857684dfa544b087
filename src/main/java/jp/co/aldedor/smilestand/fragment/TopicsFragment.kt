package jp.co.aldedor.smilestand.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentTopicsBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil

/**
 * Suppressed because the tab custom view is inflated with a null parent.
 */
@SuppressLint("InflateParams")
class TopicsFragment : Fragment() {

    private lateinit var mBinding: FragmentTopicsBinding
    private var mViewBadge: View? = null

    /**
     * 通知バッジ
     */
    private var isShowBadge = false

    /**
     * ビューページャー
     */
    private lateinit var mViewPager: ViewPager

    /**
     * タブレイアウト
     */
    private lateinit var mTabLayout: TabLayout

    /**
     * HomeViewPagerAdapter
     */
    private lateinit var mViewPagerAdapter: HomeViewPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View Binding
        val root = inflater.inflate(R.layout.fragment_topics, container, false)
        // The layout must contain R.id.tabs. Otherwise this throws with the resource name in the
        // message.
        val tabs = ViewBindings.findChildViewById<TabLayout>(root, R.id.tabs)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tabs)
            )
        // The layout root is the ViewPager itself. It is passed as both the binding root and the
        // binding's pager.
        val pager = root as ViewPager
        mBinding = FragmentTopicsBinding(pager, tabs, pager)

        // Realm
        val realm = Realm.getDefaultInstance()

        // トピックスバッジ
        isShowBadge = RealmUtil.isNonWatchNewsData(realm)
        // Only the Boolean is kept past the close, for the initial badge state.
        realm.close()

        return mBinding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity as MainActivity

        // ActionBar情報
        activity.setNavigationTitle(getString(R.string.nav_title_topics))
        activity.hideMyPageButton()

        // Repro計測
        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScTopicsCampaign)

        // ViewPager
        mViewPager = mBinding.viewPager

        // 初期はキャンペーン
        mTabLayout = mBinding.tabs
        mViewPagerAdapter = HomeViewPagerAdapter(
            childFragmentManager,
            1
        )
        mViewPager.adapter = mViewPagerAdapter
        // onPageSelected does not fire for the initial page 0, which is why the campaign event is
        // also sent once above.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 is the campaign page. Any other page counts as the info page. Each visit
            // updates the news data and recomputes the badge for both the activity and this tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        // Repro計測
                        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScTopicsCampaign)
                    }
                    else -> {
                        // Repro計測
                        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScTopicsInfo)

                        // Realm
                        val realm = Realm.getDefaultInstance()
                        // use() closes the instance even if the update throws.
                        realm.use {
                            // お知らせデータの変更
                            RealmUtil.getInstance().updateRealmData(realm)
                            // 未読のお知らせがあるか
                            val isShowBadge = RealmUtil.isNonWatchNewsData(realm)
                            // バッジ
                            (this@TopicsFragment.activity as? MainActivity)?.requestTopicsBadge(isShowBadge)
                            // mViewBadge stays null when tab 1 was absent. In that case only the
                            // activity badge is updated.
                            mViewBadge?.visibility = if (isShowBadge) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // タブがらレイアウトの紐づけ
        mTabLayout.setupWithViewPager(mViewPager)
        // Must follow setupWithViewPager, which rebuilds the tabs from the adapter and would
        // discard a custom view set earlier.
        val tab = mTabLayout.getTabAt(1)
        if (tab != null) {
            val view = View.inflate(context, R.layout.tab_item_layout, null)
            tab.customView = view
            mViewBadge = view.findViewById<View>(R.id.badge)
            mViewBadge?.visibility = if (isShowBadge) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
