/*
 * Enables the agree button on AgreementActivity once its WebView cannot scroll further down,
 * meaning the end of the document has been reached.
 */
package jp.co.aldedor.smilestand.activity

import android.view.ViewTreeObserver

class AgreementScrollListener(private val activity: AgreementActivity) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // 最下部までスクロールしたら同意ボタンを有効化
        if (!activity.mWebView.canScrollVertically(1)) {
            activity.mBtnAgreement.isEnabled = true
        }
    }
}
