/*
 * Shows a web page inside MainActivity, loading the URL passed under the key "url_root".
 * onCreateView reads the arguments and sets isLogin from the stored profile. onViewCreated then
 * binds the views, enables JavaScript and DOM storage, attaches the chrome and page clients and
 * starts Repro tracking before loading the page. The activity holds this WebView in its mWebView
 * only between onStart and onStop. newInstance builds the argument bundle this flow expects.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import io.realm.Realm
import io.repro.android.Repro
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.WebViewFragmentChromeClient
import jp.co.aldedor.smilestand.activity.WebViewFragmentClient
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.databinding.FragmentWebViewBinding
import jp.co.aldedor.smilestand.util.RealmUtil
import okhttp3.HttpUrl

class WebViewFragment : Fragment() {
    lateinit var mActivity: MainActivity
    lateinit var mWebView: WebView
    lateinit var mProgress: ProgressBar

    var mStrUrlRoot: String = ""
    var mStrTextHtml: String = ""
    var mStrTextHtmlTitle: String = ""

    lateinit var mBinding: FragmentWebViewBinding
    val isUrl = true
    var isLogin = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentWebViewBinding.inflate(inflater, container, false)

        // 引数受け取り
        val args = arguments!!
        if (args.containsKey("url_root")) {
            mStrUrlRoot = args.getString("url_root")!!
        }
        // Both keys are needed to take HTML text. CRLF line breaks become <br> so they show in
        // HTML, for example "a\r\nb" becomes "a<br>b".
        if (args.containsKey("text_html") && args.containsKey("text_title")) {
            // HTML
            mStrTextHtml = args.getString("text_html")!!
            mStrTextHtmlTitle = args.getString("text_title")!!
            mStrTextHtml = mStrTextHtml.replace("\r\n", "<br>")
        }

        // ログイン中かどうか？
        val realm = Realm.getDefaultInstance()
        val realmProfileData: RealmProfileData? = RealmUtil.instance!!.getProfileData(realm)
        // isLogin is true only when a profile record exists and its login flag is set.
        isLogin = (realmProfileData != null && realmProfileData.login)
        realm.close()
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so mActivity and mWebView are already assigned here.
        mActivity.mWebView = mWebView

        // Reproトラッキング ページ表示に送信
        if( mStrUrlRoot.isNotEmpty() ) {
            var urlFaqBuilder: HttpUrl.Builder = HttpUrl.Builder().scheme("https").host("api.app.example").addPathSegments("faq/index.html")

            if( mStrUrlRoot == urlFaqBuilder.build().toString() ) {
                val appContext = AppContext.instance
                    ?: throw RuntimeException("MyContext should be initialized!")
                Repro.track(appContext.applicationContext.getString(R.string.repro_sc_faq))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        mActivity.mWebView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by an activity other than MainActivity.
        mActivity = activity as MainActivity
        mActivity.hideMyPageButton()
        mWebView = mBinding.webView
        mProgress = mBinding.progressBar

        // JavaScriptを有効に
        mWebView.settings.javaScriptEnabled = true

        // DOM storageを有効にする。
        mWebView.settings.domStorageEnabled = true

        mWebView.webChromeClient = WebViewFragmentChromeClient(2, this)
        val webViewClient = WebViewFragmentClient(2, this)
        // The same client object is given to both the WebView and Repro.startWebViewTracking.
        mWebView.setWebViewClient(webViewClient)
        Repro.startWebViewTracking(mWebView, webViewClient)

        if( isUrl ) {
            // URLが指定された場合はそのページを表示する
            mWebView.loadUrl(mStrUrlRoot)
        } else {
            // HTMLとして設定する
            mStrTextHtml =
                (("<head><meta charset=\"UTF-8\"><title>" + mStrTextHtmlTitle + "</title></head>") +
                    ("<body>" + mStrTextHtml + "</body>"))
            // The head declares UTF-8 so non-ASCII text in the passed HTML renders correctly; the
            // text is not URL-decoded, so '%' and '#' stay as they are.
            mWebView.loadDataWithBaseURL(null, mStrTextHtml, "text/html",  "UTF-8", null)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String): WebViewFragment =
            WebViewFragment().apply { arguments = Bundle().apply { putString("url_root", url) } }
    }
}
