/*
 * Shows the my-page screen: a two-row menu for user info and email change, plus a logout button.
 * onCreate builds the rows. onViewCreated sets up the toolbar with an up arrow, the logout flow
 * and the row clicks, which pick the next fragment by row position. onStart sends a my-page screen
 * event each time the fragment starts.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.databinding.FragmentMyPageBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener
import jp.co.aldedor.smilestand.viewHolder.DydoAdapterData
import jp.co.aldedor.smilestand.viewHolder.DydoCommonAdapter

class MyPageFragment : Fragment() {

    private lateinit var mBinding: FragmentMyPageBinding
    private lateinit var mContentMap: Array<DydoAdapterData>
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The array order sets the row positions that the click handler checks: index 0 is user
        // info and index 1 is email change.
        mContentMap = arrayOf(
            DydoAdapterData(getString(R.string.my_page_user_info), -1),
            DydoAdapterData(getString(R.string.my_page_change_email), -1)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val inflaterView = inflater.inflate(R.layout.fragment_my_page, container, false)
        mBinding = FragmentMyPageBinding.bind(inflaterView)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar変更
        (activity as MainActivity).apply {
            // Assumes the hosting activity has a support action bar; the up arrow is turned on for
            // returning.
            val bar = this.supportActionBar!!
            bar.setDisplayHomeAsUpEnabled(true)
            // ナビゲーションのタイトルを設定
            this.setNavigationTitle(getString(R.string.nav_title_my_page))
            this.hideMyPageButton()
        }

        // ログアウトボタン.
        mBinding.btnLogout.setOnSingleClickListener {
            (activity as MainActivity).apply {
                // Logout steps run inside the loading dialog call, in this order: lineLogout,
                // clearing the API login state, moving to the login page, then closing the dialog.
                this.showLoadingDialog {
                    lineLogout()
                    DydoApiAccessUtil.onLoggedOut(context)
                    // ログイン画面へ.
                    (activity as MainActivity).gotoLoginPage()
                    this.dismissLoadingDialog()
                }
            }
        }

        // マイアカウント RecyclerView
        val adapter = DydoCommonAdapter(requireContext(), mContentMap)
        mRecyclerView = mBinding.recyclerView
        // レイアウトマネージャーを設定する
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // アダプターを設定する
        mRecyclerView.adapter = adapter
        // アダプタにクリックリスナーを登録する
        adapter.setClick { v ->
            val pos: Int = v.tag as Int
            // Position 0 opens the profile editor in Edit mode for a DydoAccount login. Any other
            // position, only 1 with the current rows, opens ChangeEmailFragment.
            val fragment = if (pos == 0) UserProfileEditFragment.newInstance(UserProfileEditFragment.EditType.Edit, LoginType.DydoAccount) else ChangeEmailFragment()
            (activity as MainActivity).changeFragment(fragment)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to this screen, so the event is sent each time, not just
        // once.
        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScMyPage)
    }
}
