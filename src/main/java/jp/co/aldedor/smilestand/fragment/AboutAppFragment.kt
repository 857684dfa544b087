/*
 * Shows app information as a list of label and value rows. onCreate builds a fixed four-row array,
 * reading the version name from the package manager. onCreateView inflates the layout.
 * onViewCreated sets the navigation bar, connects an adapter over that same array, and installs a
 * click listener. The listener treats a tapped view's Int tag as an index into the array, and
 * opens the matching screen for the licence and recommended model rows. mContentMap must be filled
 * in onCreate before onViewCreated reads it.
 */
package jp.co.aldedor.smilestand.fragment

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
import jp.co.aldedor.smilestand.databinding.FragmentAboutAppBinding
import jp.co.aldedor.smilestand.viewHolder.DydoAdapterData
import jp.co.aldedor.smilestand.viewHolder.DydoCommonAdapter

/**
 * アプリの情報画面のクラス
 */
class AboutAppFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentAboutAppBinding

    lateinit var mContentMap: Array<DydoAdapterData>

    lateinit var mRecycler: RecyclerView

    /**
     * Fragment生成処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(requireContext()) {
            // If the package lookup fails, the version row falls back to an empty string instead
            // of crashing.
            val versionName: String = try {
                packageManager.getPackageInfo(packageName, 0).versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
            mContentMap = arrayOf(
                DydoAdapterData(
                    getString(R.string.about_app_name),
                    "Example App"
                ),
                DydoAdapterData(
                    getString(R.string.about_version),
                    versionName
                ),
                DydoAdapterData(getString(R.string.about_licence), -1),
                DydoAdapterData(getString(R.string.about_recommended_model), -1)
            )
        }
    }

    /**
     * Fragment描画処理
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentAboutAppBinding.inflate(inflater, container)
        return mBinding.root
    }

    /**
     * View生成後の処理
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ナビゲーションバーのタイトルとアカウント画面表示ボタン設定
        (activity as MainActivity).run {
            setNavigationTitle(getString(R.string.nav_title_app_info))
            hideMyPageButton()
        }

        mRecycler = mBinding.recyclerView
        val adapter = DydoCommonAdapter(requireContext(), mContentMap)
        mRecycler.layoutManager = LinearLayoutManager(context)
        mRecycler.adapter = adapter
        // The listener is set after the adapter is attached, so it only takes effect once
        // assigned.
        adapter.mlistener = View.OnClickListener { view ->
            // タップしたViewに紐づく情報を取得
            if (view.tag is Int) {
                val contentData = mContentMap[view.tag as Int]
                // ライセンス情報画面
                if (contentData.key == getString(R.string.about_licence)
                    || contentData.key == getString(R.string.about_recommended_model)
                ) {
                    sendShowLicenseScreen(view, contentData.text)
                }
            }
        }
    }

    /**
     * ライセンス画面（推奨機種の行は推奨機種画面）へ遷移
     */
    private fun sendShowLicenseScreen(view: View, text: String?) {
        // Reads the title again from the tag to pick the screen. For example, tag 3 gives the
        // recommended model label and opens RecommendedModelFragment, while tag 2 opens
        // LicenceFragment.
        val title = mContentMap[view.tag as Int].key
        (requireActivity() as MainActivity).changeFragment(if (title == getString(R.string.about_recommended_model)) RecommendedModelFragment() else LicenceFragment())
    }
}
