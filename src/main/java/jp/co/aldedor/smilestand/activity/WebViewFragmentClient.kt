/*
 * Routes a WebViewFragment's page events: load start, progress and finish drive its progress bar,
 * JS confirm prompts become native dialogs, a main-frame error backs out of the screen, and
 * app-scheme links become intents rather than loads. requireContext throws if a confirm or link
 * arrives while the fragment is detached.
 */
package jp.co.aldedor.smilestand.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.fragment.WebViewFragment
import jp.co.aldedor.smilestand.fragment.WebViewFragmentGoBackRunnable
import jp.co.aldedor.smilestand.fragment.WebViewFragmentOnClickListener
import jp.co.aldedor.smilestand.util.UtilClass
import java.net.URISyntaxException

/**
 * The web view screen's chrome client, for a WebViewFragment (role 2): JS confirm dialogs and
 * the progress bar, as in WebViewActivity.
 */
class WebViewFragmentChromeClient(role: Int, private val fragment: WebViewFragment) : WebChromeClient() {
    /**
     * Returning true tells WebView the page waits for this dialog; each button answers the
     * JsResult exactly once, confirm or cancel, then dismisses.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        UtilClass.showAlert(fragment.requireContext(), "", message,
            fragment.getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, _ ->
                result?.confirm()
                dialog.dismiss()
            },
            fragment.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                result?.cancel()
                dialog.dismiss()
            })
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        fragment.mProgress.progress = newProgress
    }
}

/**
 * The web view screen's client, for a WebViewFragment (role 2): the schemes, the progress bar and
 * main-frame errors are handled as in WebViewActivity; the fragment's back stack stands for finish().
 */
class WebViewFragmentClient(role: Int, private val fragment: WebViewFragment) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.mProgress.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.mProgress.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only a failed main page reacts, not a failed image or script; the view is hidden at once
        // and the fragment backs out 500 ms later.
        if (request != null && request.isForMainFrame) {
            view?.visibility = View.INVISIBLE
            Handler(Looper.getMainLooper()).postDelayed(WebViewFragmentGoBackRunnable(fragment), 500)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request without a URL falls back to a normal WebView load.
        val url = request?.url ?: return false
        return when (url.scheme) {
            "smilestand" -> {
                // Returning true here and in each handled branch stops WebView from loading the
                // URL itself.
                fragment.parentFragmentManager.popBackStack()
                true
            }
            "mailto" -> {
                fragment.startActivity(Intent(Intent.ACTION_SENDTO, url))
                true
            }
            "tel" -> {
                // Asks before dialing; the dialog shows the scheme-specific part, the number after
                // tel:.
                UtilClass.showAlert(fragment.requireContext(), fragment.getString(R.string.dialog_tel_title),
                    url.schemeSpecificPart, fragment.getString(R.string.tel),
                    WebViewFragmentOnClickListener(url, fragment), fragment.getString(R.string.cancel), null)
                true
            }
            "intent", "android-app", "market" -> {
                // A link that cannot be parsed is dropped like one no app handles.
                val intent = try {
                    Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    return true
                }
                // Keeps only the flag bits in the fixed mask, so the link cannot set other Intent
                // flags.
                intent.setFlags(intent.flags and 0x3c083810)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // BROWSABLE plus a cleared component means only activities that accept browsable
                // links can match, and the link cannot name a target class; the selector gets the
                // same treatment.
                intent.component = null
                intent.selector?.let {
                    it.addCategory(Intent.CATEGORY_BROWSABLE)
                    it.component = null
                }
                val pm = fragment.requireContext().packageManager
                // With no matching activity the link is dropped; true is still returned so WebView
                // does not try to load the scheme.
                if (intent.resolveActivity(pm) != null) fragment.startActivity(intent)
                true
            }
            else -> false
        }
    }
}
