package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.aldedor.smilestand.R

/**
 * One tutorial page. The layout is chosen by the "page_index" argument.
 */
class TutorialPageFragment : Fragment() {

    /**
     * ページリソース
     */
    private val mListPageResources = arrayOf(
        R.layout.fragment_tutorial_page00,
        R.layout.fragment_tutorial_page01,
        R.layout.fragment_tutorial_page02,
        R.layout.fragment_tutorial_page03,
        R.layout.fragment_tutorial_page04
    )

    /**
     * Arguments must be set or !! throws. A missing key gives page 0. Index must be 0..4, or the
     * array lookup throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // インデックス
        val index = arguments!!.getInt("page_index", 0)

        // 画面ビルド
        return inflater.inflate(mListPageResources[index], container, false)
    }
}
