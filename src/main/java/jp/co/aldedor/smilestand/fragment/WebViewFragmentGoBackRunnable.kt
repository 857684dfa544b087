/*
 * Performs a back step for a WebViewFragment: it moves back in the WebView history and makes the
 * view visible, or pops the fragment back stack when no history remains.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View

class WebViewFragmentGoBackRunnable internal constructor(fragment: WebViewFragment) : Runnable {
    private val fragment : WebViewFragment

    init {
        this.fragment = fragment
    }

    override fun run() {
        if (fragment.mWebView.canGoBack()) {
            fragment.mWebView.goBack()
            fragment.mWebView.visibility = View.VISIBLE
        } else {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
