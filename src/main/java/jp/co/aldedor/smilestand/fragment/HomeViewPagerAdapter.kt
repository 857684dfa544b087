/*
 * Builds a two-page tab pager whose fragments and titles depend on a role number fixed at
 * construction. Role 0 pairs PointManagementFragment with PointChangeFragment, and any other role
 * pairs CampaignFragment with InfoFragment. Page titles come from string resources reached through
 * the AppContext singleton, so that singleton must be set before any title at position 0 or 1 is
 * requested, or a RuntimeException is thrown.
 */
package jp.co.aldedor.smilestand.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R

// role 0: point management tabs, any other value: campaign / information tabs
class HomeViewPagerAdapter(fm: FragmentManager, role: Int) : FragmentStatePagerAdapter(fm) {
    /**
     * Set once and never reassigned, so the count, the pages and the titles stay consistent for
     * the adapter's whole lifetime.
     */
    private val mRole: Int = role

    /**
     * Both branches return 2, so every role has exactly two pages, at positions 0 and 1.
     */
    override fun getCount(): Int {
        return when (mRole) {
            0 -> 2
            else -> 2
        }
    }

    /**
     * Returns a new fragment on each call, and the state pager calls this when it needs a page it
     * does not hold. With role 0, any position other than 1 gives the point management page.
     */
    override fun getItem(position: Int): Fragment {
        return when (mRole) {
            // With role 0, the point tab and the point-change tab.
            0 -> if (position == 1) PointChangeFragment() else PointManagementFragment()
            else -> {
                // A position outside 0 and 1 falls back to the campaign page.
                when (position) {
                    0 -> CampaignFragment()
                    1 -> InfoFragment()
                    else -> CampaignFragment()
                }
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (mRole) {
            0 -> {
                // Positions other than 0 and 1 return an empty title without touching AppContext.
                when (position) {
                    0 -> (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!"))
                        .applicationContext.resources.getString(R.string.tab_point_management)
                    1 -> (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!"))
                        .applicationContext.resources.getString(R.string.tab_point_change)
                    else -> ""
                }
            }
            else -> {
                when (position) {
                    0 -> (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!"))
                        .applicationContext.resources.getString(R.string.tab_info_campaign)
                    1 -> (AppContext.instance ?: throw RuntimeException("MyContext should be initialized!"))
                        .applicationContext.resources.getString(R.string.tab_info_information)
                    else -> ""
                }
            }
        }
    }
}
