/*
 * Wraps a view that must itself be a WebView. bind casts it twice, so rootView and webView are the
 * same object, and any other view type throws ClassCastException. No child lookup happens, so bind
 * never reports a missing ID.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

/**
 * The licence screen (fragment_licence): one web view as root.
 */
public final class FragmentLicenceBinding implements ViewBinding {
    public final WebView rootView;
    public final WebView webView;

    private FragmentLicenceBinding(WebView rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentLicenceBinding bind(View rootView) {
        return new FragmentLicenceBinding((WebView) rootView, (WebView) rootView);
    }
}
