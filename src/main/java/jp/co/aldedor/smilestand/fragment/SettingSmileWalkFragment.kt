/*
 * Shows the walk settings screen as a vertical list of three rows built from string resources, and
 * sends each row tap either to a new fragment or to a web page. onCreate fills mContentMap before
 * any view exists. onViewCreated then hands that array to a DydoCommonAdapter and attaches a
 * ContentClickListener that holds the fragment. The listener calls requireActivity and
 * requireContext when a row is tapped, so it works only while the fragment is attached to a
 * MainActivity.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentSettingSmileWalkBinding
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.viewHolder.DydoAdapterData
import jp.co.aldedor.smilestand.viewHolder.DydoCommonAdapter

private typealias SettingItem = DydoAdapterData

class SettingSmileWalkFragment : Fragment(){

    companion object {

        /**
         * Returns a new instance on each call, with no arguments set.
         */
        fun getInstance(): SettingSmileWalkFragment {
            return SettingSmileWalkFragment()
        }
    }

    lateinit var mBinding: FragmentSettingSmileWalkBinding

    lateinit var mRecycler: RecyclerView
    lateinit var mContentMap: Array<SettingItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val howSmileWalk = getString(R.string.setting_how_smile_walk)
        val changeWalkTarget = getString(R.string.setting_change_walk_target)
        val howGetWalkBonus = getString(R.string.setting_how_get_walk_bonus)

        // Each of the three rows gets -1 as its second value, and the array order is the order
        // given to the adapter.
        mContentMap = arrayOf(
                SettingItem(howSmileWalk, -1), SettingItem(changeWalkTarget, -1), SettingItem(howGetWalkBonus, -1)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentSettingSmileWalkBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the host is not a MainActivity. Because this runs
        // on every view creation, the title and the hidden buttons are set again when the screen
        // comes back from the back stack.
        val activity = (activity as MainActivity)

        activity.run {
            setNavigationTitle(this@SettingSmileWalkFragment.getString(R.string.nav_title_walk))
            isEnableMyPage(false)
            isEnableShareButton(false)
        }

        mRecycler = mBinding.recyclerView

        // mContentMap is set in onCreate, which runs before onViewCreated, so the lateinit is
        // already initialized here.
        val adapter = DydoCommonAdapter(requireContext(), mContentMap)
        mRecycler.layoutManager = LinearLayoutManager(getContext())
        mRecycler.adapter = adapter

        // The listener holds the fragment rather than a context, so it looks up the activity and
        // context at tap time.
        adapter.mlistener = ContentClickListener(this)
    }
}

/** Rows of the walk settings: 1 changes the next walk target, the others open the walk course page. */
class ContentClickListener(private val fragment: SettingSmileWalkFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The tag is compared with the boxed Int 1 by equals, so a tag stored as another type,
        // such as the String "1", takes the web page branch.
        if (view.tag == 1) {
            (fragment.requireActivity() as MainActivity).changeFragment(SettingSelectCourseFragment())
        } else {
            fragment.startActivity(WebViewActivity.newIntentWithUrl(fragment.requireContext(), "https://www.vendor.example/walkcourse/"))
        }
    }
}
