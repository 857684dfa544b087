/*
 * Shows either a web page or an HTML snippet handed over in the launch Intent inside a WebView,
 * under a toolbar with a progress bar and a close button. onCreate binds the views, installs an
 * insets listener that paints system-bar bands through TopInsetOverlayListener, and reads the
 * extras, where url_root takes precedence over text_html. It then configures a chrome client for
 * JS confirm dialogs, progress and the page title, and a web client that shows or hides the
 * progress bar, recovers from load errors and routes custom URL schemes to other apps. Last, it
 * loads the content. The back key and the home button step back through WebView history before
 * closing. The companion builders create the Intents whose extras onCreate reads.
 */
package jp.co.aldedor.smilestand.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.appbar.MaterialToolbar

import io.repro.android.Repro

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.databinding.ActivityWebViewBinding
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

import timber.log.Timber

import java.net.URISyntaxException

/**
 * Activity that hosts the WebView; the only state it keeps is the launch input (URL or HTML and
 * title) plus view references bound once in onCreate.
 */
class WebViewActivity : BaseActivity() {

    /**
     * Stays empty unless url_root is present; it is loaded even when empty if text_html is also
     * absent.
     */
    private var mStrUrlRoot = ""
    private var mStrTextHtml = ""
    private var mStrTextHtmlTitle = ""
    private lateinit var mNavigationTitle: AppCompatTextView
    private lateinit var mBtnClose: ImageButton
    private lateinit var mWebView: WebView
    private lateinit var mProgress: ProgressBar
    private lateinit var mTopNavigation: MaterialToolbar
    private lateinit var mBinding: ActivityWebViewBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        //WindowCompatを使用して、画面いっぱいにコンテンツを表示する
        WindowCompat.setDecorFitsSystemWindows(window, false)

        //apply inset
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // top_navigation の動的最小高 + ステータスバー高さ にフォールバック
            val topMinHeight = mTopNavigation.minimumHeight
            // The system-bar top inset wins whenever it is positive. Otherwise systemBars.top is
            // 0, so the result is just the toolbar's minimum height. Example: top 63 gives 63,
            // while top 0 with a minimum height of 56 gives 56.
            val topInset = if (systemBars.top > 0) systemBars.top else topMinHeight + systemBars.top

            // DecorView上にオーバーレイを追加
            val topListener = TopInsetOverlayListener(this, v, topInset, systemBars)
            v.removeOnLayoutChangeListener(topListener)
            // A fresh listener is attached on each insets pass; it fires on the next layout of v
            // and removes itself. mTopNavigation is read only when insets are dispatched, which
            // happens after the assignments further down in onCreate have run.
            v.addOnLayoutChangeListener(topListener)
            windowInsets
        }
        mNavigationTitle = mBinding.toolbarTitle
        mBtnClose = mBinding.btnClose

        mWebView = mBinding.webView
        mProgress = mBinding.progressBar
        //Toolbar navigatin
        mTopNavigation = mBinding.topNavigation

        // url_root is checked first, so when both extras are present the HTML extra is ignored.
        if (intent.hasExtra("url_root")) {
            //ポイントチェンジなら成約工程の記録
            mStrUrlRoot = "${intent.getStringExtra("url_root")}"
            // The point-change event is sent only on the url_root path; the campaign event below
            // is checked whatever the content source.
            if (intent.getBooleanExtra("act_point_change", false)) {
                  trackResourceEvent(R.string.repro_sc_point_change_web)
            }

        } else if (intent.hasExtra("text_html")) {
            mStrTextHtml = "${intent.getStringExtra("text_html")}"
            mStrTextHtmlTitle = "${intent.getStringExtra("text_title")}"
            // Only CRLF pairs become line breaks; a lone LF is left as-is. Example: "a\r\nb"
            // becomes "a<br>b".
            mStrTextHtml = mStrTextHtml.replace("\r\n", "<br>")
        }

        if (intent.getBooleanExtra("act_campaign_send", false)) {
            trackResourceEvent(R.string.repro_sc_topics_campaign_detail)
        }

        //navigation
        setSupportActionBar(mTopNavigation)
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //タイトル表示しないことを明示
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        //JS enabled
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.setDomStorageEnabled(true)
        mWebView.webChromeClient = object : WebChromeClient() {
            // Returning true tells WebView the app owns the confirm dialog, and the page gets its
            // answer only when one of the two buttons calls confirm or cancel. A null message
            // throws at the !! operator.
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                UtilClass.showAlert(this@WebViewActivity, "", message!!,
                    this@WebViewActivity.getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, _ ->
                        result?.confirm()
                        dialog.dismiss()
                    },
                    this@WebViewActivity.getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, _ ->
                        result?.cancel()
                        dialog.dismiss()
                    })
                return true
            }

            // WebView reports progress from 0 to 100, which matches the ProgressBar's default
            // range.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                //progress
                mProgress.progress = newProgress
            }

            // For HTML passed as text_html, this receives the text_title value that the loader
            // wraps in a title tag, so the toolbar shows it.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                mNavigationTitle.setText(title, TextView.BufferType.NORMAL)
                super.onReceivedTitle(view, title)
            }
        }
        // Kept in a named val because the same instance is also handed to
        // Repro.startWebViewTracking below.
        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //progress
                mProgress.setVisibility(View.GONE)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //progress
                mProgress.setVisibility(View.VISIBLE)
            }

            // On API N and later, only failures of the main document are handled; failed images,
            // scripts and other subresources leave the page as it is. The page is hidden at once
            // and, after 500 ms on the main thread, either steps back in history and is shown
            // again, or the activity closes when there is nothing to go back to.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (request != null && request.isForMainFrame()) {
                    if (view != null) {
                        view.visibility = View.INVISIBLE
                    }
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        if (mWebView.canGoBack()) {
                            mWebView.goBack()
                            mWebView.visibility = View.VISIBLE
                        } else {
                            finish()
                        }
                    }, 500)
                }
            }

            // Same scheme routing as the String overload further down; on API N and later WebView
            // calls this overload. Returning true stops WebView from loading the link itself.
            @RequiresApi(Build.VERSION_CODES.N)
            @Suppress("deprecation")
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    request.url?.let { url ->
                        Timber.d(url.toString())

                        //smilestand scheme
                        if (url.scheme == "smilestand") {
                            // The app's own smilestand scheme is how a page asks to close this
                            // screen.
                            finish()
                            //true return
                            return true
                        }

                        // mailto
                        if (url.scheme == "mailto") {
                            startActivity(Intent(Intent.ACTION_SENDTO, url))
                            //true return
                            return true
                        }

                        // tel
                        if (url.scheme == "tel") {
                            // The number is shown and only dialled after the user taps the tel
                            // button. Example: tel:0120123456 shows 0120123456 as the message, and
                            // the dialog's ACTION_VIEW carries the full tel URI.
                            UtilClass.showAlert(
                                this@WebViewActivity,
                                this@WebViewActivity.getString(R.string.dialog_tel_title),
                                url.schemeSpecificPart,
                                this@WebViewActivity.getString(R.string.tel),
                                DialogInterface.OnClickListener { dialog, _ ->
                                    val tel = Intent()
                                    tel.action = Intent.ACTION_VIEW
                                    tel.data = url
                                    startActivity(tel)
                                    dialog.dismiss()
                                },
                                this@WebViewActivity.getString(R.string.cancel),
                                null
                            )
                            //true return
                            return true
                        }

                        // A link that cannot be parsed, or an Intent that no activity resolves, is
                        // consumed silently, so WebView never tries to load these schemes as
                        // pages.
                        if (url.scheme == "intent"
                            || url.scheme == "android-app"
                            || url.scheme == "market"
                        ) {
                            // Intent-style links are rebuilt as an Intent, and only the flag bits
                            // in this mask are kept.
                            // A link that cannot be parsed is dropped like one no app handles.
                            val intent = try {
                                Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                            } catch (e: URISyntaxException) {
                                return true
                            }
                            intent.setFlags(intent.flags and 0x3c083810)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // Clearing the component and adding CATEGORY_BROWSABLE mean only
                            // activities that accept browsable links can match, never a specific
                            // class the link names. The selector gets the same treatment because
                            // it is used in place of the Intent when resolving.
                            intent.component = null
                            val selector = intent.selector
                            if (selector != null) {
                                selector.addCategory(Intent.CATEGORY_BROWSABLE)
                                selector.component = null
                            }
                            if (packageManager != null &&
                                intent.resolveActivity(packageManager) != null
                            ) {
                                startActivity(intent)
                            }
                            return true
                        }
                    }
                }
                // Other schemes such as http and https fall through to the default WebViewClient
                // behaviour, which returns false and lets WebView load them.
                return super.shouldOverrideUrlLoading(view, request)
            }

            @Suppress("deprecation")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Unlike the API N overload, this older callback has no request to test, so every
                // error it receives triggers the hide, wait 500 ms, then go back or finish
                // sequence.
                if (view != null) {
                    view.visibility = View.INVISIBLE
                }
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (mWebView.canGoBack()) {
                        mWebView.goBack()
                        mWebView.visibility = View.VISIBLE
                    } else {
                        finish()
                    }
                }, 500)
            }

            @Suppress("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The String form of the routing is used where WebView calls this overload instead
                // of the request-based one; each branch mirrors the one above.
                val uri = Uri.parse(url)
                Timber.d(uri.toString())
                return when {

                    uri.scheme == "smilestand" -> {
                        finish()
                        true
                    }

                    uri.scheme == "mailto" -> {
                        startActivity(Intent(Intent.ACTION_SENDTO, uri))
                        true
                    }

                    uri.scheme == "tel" -> {
                        UtilClass.showAlert(
                            this@WebViewActivity,
                            this@WebViewActivity.getString(R.string.dialog_tel_title),
                            uri.schemeSpecificPart,
                            this@WebViewActivity.getString(R.string.tel),
                            DialogInterface.OnClickListener { dialog, _ ->
                                val tel = Intent()
                                tel.action = Intent.ACTION_VIEW
                                tel.data = uri
                                startActivity(tel)
                                dialog.dismiss()
                            },
                            this@WebViewActivity.getString(R.string.cancel),
                            null
                        )
                        true
                    }

                    uri.scheme == "intent"
                            || uri.scheme == "android-app"
                            || uri.scheme == "market" -> {
                        val intent = try {
                            Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        } catch (e: URISyntaxException) {
                            return true
                        }
                        intent.setFlags(intent.flags and 0x3c083810)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        val selector = intent.selector
                        if (selector != null) {
                            selector.addCategory(Intent.CATEGORY_BROWSABLE)
                            selector.component = null
                        }
                        if (packageManager != null && intent.resolveActivity(packageManager) != null)
                            startActivity(intent)
                        true
                    }
                    else -> {
                        // Any unmatched scheme defers to the default result, so WebView loads the
                        // URL itself.
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
        }
        mWebView.webViewClient = webViewClient

        //repro 計測タグ
        Repro.startWebViewTracking(mWebView, webViewClient)

        // The URL branch is taken whenever url_root is present, and also when neither extra is
        // set; only text_html on its own reaches the HTML branch.
        if (intent.hasExtra("url_root") || !intent.hasExtra("text_html")) {
            mWebView.loadUrl(mStrUrlRoot)
        } else {
            //HTMLを渡してWebViewで表示
            mStrTextHtml = ("<head><meta charset=\"UTF-8\"><title>"
                + mStrTextHtmlTitle + "</title></head><body>"
                + mStrTextHtml + "</body>")
            // The title text and body are inserted as raw HTML; the document is rendered with no
            // base URL and not URL-decoded, so '%' and '#' in the text stay as they are.
            mWebView.loadDataWithBaseURL(null, mStrTextHtml, "text/html", "UTF-8", null)
        }
        //close
        setOnSingleClickListener(mBtnClose) {
            finish()
        }
    }

    // Tracks the Repro event whose name is the string resource
    private fun trackResourceEvent(resId: Int) {
        // Throws if AppContext.instance has not been set; the event name is the string resource
        // resolved through the application context.
        val context = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        Repro.track(context.applicationContext.getString(resId))
    }

    /**
     * The back key first walks back through WebView history and is consumed; with no history left
     * it gets the default Activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()

                return true

            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The home (up) button goes back one page when history exists and otherwise closes the
     * activity; either way the event is consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on first start.
        Repro.enableInAppMessagesOnForegroundTransition(this@WebViewActivity)
    }

    /**
     * Each builder sets url_root, so activities started from them always take the URL loading
     * path. The overloads add only the point-change flag or the campaign flag.
     */
    companion object {
        @JvmStatic
        fun newIntentWithUrl(context: Context, url: String): Intent =
            Intent(context, WebViewActivity::class.java).putExtra("url_root", url)

        @JvmStatic
        fun newIntentWithUrl(context: Context, url: String, isPointChange: Boolean): Intent =
            newIntentWithUrl(context, url).putExtra("act_point_change", isPointChange)

        @JvmStatic
        fun newIntentWithUrlCampaign(context: Context, url: String): Intent =
            newIntentWithUrl(context, url).putExtra("act_campaign_send", true)
    }
}
