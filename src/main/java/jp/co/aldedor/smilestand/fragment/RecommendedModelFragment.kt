package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentRecommendedModelBinding
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * おすすめモデルFragment
 */
class RecommendedModelFragment : Fragment() {

    /** バインディングクラス */
    private lateinit var mBinding: FragmentRecommendedModelBinding

    /**
     * Fragmentの描画初期処理
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // バインディングの取得
        mBinding = FragmentRecommendedModelBinding.inflate(inflater, container,false)
        // The binding is stored so onViewCreated can attach the back button listener. Reading it
        // before onCreateView runs throws, since the field is lateinit.
        // The root returned here becomes the fragment's view. The activity cast in onViewCreated
        // assumes this fragment is always hosted by MainActivity, and it throws otherwise.
        return mBinding.root
    }

    /**
     * Viewの描画後初期処理
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 親処理
        super.onViewCreated(view, savedInstanceState)

        //アクティビティ取得
        val act = activity as MainActivity
        //ナビゲーションのタイトル設定
        act.setNavigationTitle(getString(R.string.nav_title_recommended))
        //マイページ遷移有効化
        act.hideMyPageButton()

        //戻るボタン
        mBinding.btnBack.setOnSingleClickListener { v: View? -> backFragment() }
    }

    /**
     * 前の画面に戻る
     */
    private fun backFragment() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
