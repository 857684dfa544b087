/*
 * Shows the FAQ menu. It first sets the activity's title and hides its my-page button, assuming a
 * MainActivity host. Each button then replaces the contents container with the next page: the
 * questions button opens a WebViewFragment loaded with the FAQ URL from DydoApiAccessUtil, and the
 * contact button opens ContactFormFragment. Both transactions go on the back stack under the same
 * name.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentFaqBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * よくある質問: 質問ページ（Web）とお問い合わせフォームへの入口
 */
class FAQFragment : Fragment() {

    private lateinit var mBinding: FragmentFaqBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentFaqBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).run {
            setNavigationTitle(getString(R.string.setting_qa))
            hideMyPageButton()
        }

        // よくある質問ページ
        mBinding.btnQuestions.setOnSingleClickListener {
            val next = WebViewFragment.newInstance(DydoApiAccessUtil.getUrl(DydoApiAccessUtil.UrlType.FAQ).toString())
            parentFragmentManager.beginTransaction().run {
                replace(R.id.contents, next, "web_view")
                // Adding to the back stack lets Back undo the replace and return to this menu.
                addToBackStack("FAQ")
                commit()
            }
        }

        // お問い合わせ
        mBinding.btnContact.setOnSingleClickListener {
            parentFragmentManager.beginTransaction().run {
                replace(R.id.contents, ContactFormFragment())
                addToBackStack("FAQ")
                commit()
            }
        }
    }
}
