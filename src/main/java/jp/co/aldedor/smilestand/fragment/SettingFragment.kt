package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import jp.co.aldedor.smilestand.AppConfig
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.databinding.FragmentSettingBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.viewHolder.DydoAdapterData
import jp.co.aldedor.smilestand.viewHolder.DydoCommonAdapter
import jp.co.aldedor.smilestand.viewHolder.DydoCommonAdapterListener

/**
 * Settings menu. The first item depends on the login state: signed-in users get My Page (type 1),
 * others get Register (type 0). The other four items are the same for both.
 */
class SettingFragment : Fragment() {

    private lateinit var mBinding: FragmentSettingBinding
    private lateinit var mListMenu: Array<DydoAdapterData>
    /**
     * Bound to the main looper, so the delayed reset of isClickAble runs on the same thread as the
     * click listener.
     */
    private val mClickHandler = Handler(Looper.getMainLooper())

    /**
     * ログイン状態
     */
    private var isLogin = false

    /**
     * クリック可能か
     */
    private var isClickAble = true

    /**
     * RecyclerView
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View Binding
        mBinding = FragmentSettingBinding.inflate(inflater, container)

        // Realm
        val realm = Realm.getDefaultInstance()
        // Login is read once per view creation. A missing profile counts as not logged in. The
        // menu is not rebuilt if the state changes while this view exists.
        val profileData = RealmUtil.getInstance().getProfileData(realm)

        // プロフィール情報
        isLogin = (profileData != null && profileData.login)
        // Only the Boolean is kept, so nothing read from this Realm instance is touched after it
        // closes.
        realm.close()

        return mBinding.root
    }

    /**
     * Runs each time the fragment becomes visible, including on return from the back stack, so the
     * event can be sent more than once per instance.
     */
    override fun onStart() {
        super.onStart()

        // Repro計測
        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScSetting)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the host is MainActivity. Any other host throws ClassCastException here.
        val activity = activity as MainActivity

        // ActionBar情報
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        activity.setNavigationTitle(getString(R.string.nav_title_setting))
        activity.hideMyPageButton()

        // メニューのリスト
        if (isLogin) {
            // ログイン済み
            mListMenu = arrayOf(
                DydoAdapterData(
                    getString(R.string.setting_my_page),
                    1
                ),
                DydoAdapterData(
                    getString(R.string.setting_about_app),
                    2
                ),
                DydoAdapterData(
                    getString(R.string.setting_privacy_policy),
                    4
                ),
                DydoAdapterData(
                    getString(R.string.setting_terms),
                    5
                ),
                DydoAdapterData(
                    getString(R.string.setting_qa),
                    6
                )
            )
        } else {
            // 未ログイン
            mListMenu = arrayOf(
                DydoAdapterData(
                    getString(R.string.setting_register),
                    0
                ),
                DydoAdapterData(
                    getString(R.string.setting_about_app),
                    2
                ),
                DydoAdapterData(
                    getString(R.string.setting_privacy_policy),
                    4
                ),
                DydoAdapterData(
                    getString(R.string.setting_terms),
                    5
                ),
                DydoAdapterData(
                    getString(R.string.setting_qa),
                    6
                )
            )
        }

        // RecyclerView
        mRecyclerView = mBinding.recyclerView

        // RecyclerView Adapter
        val adapter = DydoCommonAdapter(
            requireContext(),
            mListMenu
        )

        // RecyclerView build
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        /**
         * 押下
         */
        val onItemClickListener = DydoCommonAdapterListener { type, _ ->

            // クリック可能なら
            if (isClickAble) {

                // Further taps are ignored until the handler below sets this back to true after
                // AppConfig.getClickDelay(). An unknown type still starts that wait.
                isClickAble = false

                // Types must match the values in mListMenu. Type 0 appears only in the logged-out
                // list and type 1 only in the logged-in list.
                when (type) {
                    0 // ユーザー登録
                    -> {
                        // 画面遷移
                        activity.changeFragment(UserProfileEditFragment.newInstance(UserProfileEditFragment.EditType.Register, LoginType.DydoAccount))
                    }
                    2 // このアプリについて
                    -> {
                        // 画面遷移
                        activity.changeFragment(AboutAppFragment())
                    }
                    5 // 利用規約
                    -> {
                        // 画面遷移
                        activity.changeFragment(WebViewFragment.newInstance(DydoApiAccessUtil.getUrl(DydoApiAccessUtil.UrlType.SIRE_INFO).toString()))
                    }
                    4 // プライバシーポリシー
                    -> activity.changeFragment(WebViewFragment.newInstance(DydoApiAccessUtil.getUrl(DydoApiAccessUtil.UrlType.PRIVACY_POLICY).toString()))
                    6 // よくある質問
                    -> activity.changeFragment(FAQFragment())
                    1 // マイページ
                    -> {
                        // LINE ログイン
                        activity.openMyPage()
                    }
                    else -> {
                    }
                }

                // ダブルタップ
                mClickHandler.postDelayed(
                    { isClickAble = true },
                    AppConfig.getClickDelay()
                )
            }
        }
        // リスナー設定
        adapter.setDydoCommonAdapterListener(onItemClickListener)
    }
}
