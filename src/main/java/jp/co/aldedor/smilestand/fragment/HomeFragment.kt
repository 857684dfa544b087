/*
 * Hosts the home screen's tab pager. onCreateView attaches a HomeViewPagerAdapter to the ViewPager
 * and runs a profile read through Realm. onViewCreated links a TabLayout to the pager. The tab and
 * page listeners send Repro screen events and scroll the tab strip: selecting position 1 pushes
 * the strip far to the right, and reselecting it returns the strip to the start. A final posted
 * step resets the strip and sets up the tab blocker.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import io.repro.android.Repro
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentHomeBinding
import jp.co.aldedor.smilestand.util.RealmUtil

class HomeFragment : Fragment() {

    private lateinit var mBinding: FragmentHomeBinding
    lateinit var mViewPager: ViewPager
    /**
     * This field is public and lateinit, so it is valid only after onCreateView has run.
     */
    lateinit var mViewPagerAdapter: HomeViewPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        mBinding = FragmentHomeBinding.bind(root)

        mViewPager = mBinding.viewPager
        // Using childFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        mViewPagerAdapter = HomeViewPagerAdapter(childFragmentManager, 0)
        mViewPager.adapter = mViewPagerAdapter

        // Realmのデータ取得
        val realm = Realm.getDefaultInstance()
        RealmUtil.getInstance().getProfileData(realm!!)
        realm.close()



        return mBinding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ドロワーメニューのタイトル変更
        (activity as MainActivity).setNavigationTitle(getString(R.string.nav_title_home))
        (activity as MainActivity).hideMyPageButton()

        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        Repro.track(appContext.applicationContext.getString(R.string.repro_sc_home))

        // The tab strip and blocker are looked up by id from the view, not read through mBinding.
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        val tabBlocker = view.findViewById<View>(R.id.tab_blocker)
        tabLayout.setupWithViewPager(mViewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting tab 1 scrolls the strip back to x = 0, which undoes the far-right
                // scroll applied on selection.
                if (tab.position == 1) {
                    tabLayout.post {
                        tabLayout.scrollTo(0, 0)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 1) {
                    tabLayout.post {
                        // Posting defers the scroll until the current selection work is done.
                        // TabLayout is a HorizontalScrollView, so the target is clamped: from
                        // scrollX 0, the target of 4000 becomes the strip's maximum scroll.
                        tabLayout.scrollTo(tabLayout.scrollX + 4000, 0)
                    }
                }
                else {
                    // リポート送信
                    val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                    Repro.track(appContext.applicationContext.getString(R.string.repro_sc_home))
                }
            }

        })

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    mViewPager.post {
                        // The tab strip is found again by id rather than through the captured
                        // tabLayout.
                        view?.findViewById<TabLayout>(R.id.tabs)?.let { it.scrollTo(it.scrollX + 4000, 0) }
                    }

                    // リポート送信
                    val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                    Repro.track(appContext.applicationContext.getString(R.string.repro_sc_point_change))

                }
            }

        })

        // setOnClickListener makes the view clickable, and clearing the listener afterward does
        // not undo that. The blocker therefore ends up clickable with no action.
        tabLayout.post {
            tabLayout.scrollTo(0, 0)
            tabBlocker.setOnClickListener {

            }
            tabBlocker.setOnClickListener(null)
        }

    }
}
