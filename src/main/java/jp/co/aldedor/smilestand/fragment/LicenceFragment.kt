/*
 * Shows the bundled licenses.html asset in a WebView. It also sets the toolbar title to the
 * license title and hides the my-page button.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentLicenceBinding

class LicenceFragment : Fragment() {

    private lateinit var mBinding: FragmentLicenceBinding
    private lateinit var mWebView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflaterView = inflater.inflate(R.layout.fragment_licence, container, false)
        mBinding = FragmentLicenceBinding.bind(inflaterView)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar変更
        (activity as MainActivity).run {
            // ナビゲーションのタイトルを設定
            this.setNavigationTitle(getString(R.string.nav_title_license))
            this.hideMyPageButton()
        }

        mWebView = mBinding.webView

        // Reads the whole asset into one string; use closes the reader even if reading fails.
        val text = requireContext().assets.open("licenses.html")
            .reader().use { it.readText() }
        // The HTML string is loaded as is, with a null base URL and encoding, so relative links
        // have no base to resolve against.
        mWebView.loadDataWithBaseURL(null, text, "text/html", null, null)
    }

}
