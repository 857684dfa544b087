/*
 * Inflates the in-app web page layout and binds its progress bar and web view. inflate builds the
 * view tree, attaches it to the parent if asked, and passes it to bind. bind finds both children
 * by id and throws, naming the first id it could not find.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the in-app web page (fragment_web_view).
 */
public final class FragmentWebViewBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ProgressBar progressBar;
    public final WebView webView;

    private FragmentWebViewBinding(FrameLayout rootView, ProgressBar progressBar, WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then adding the view by hand serves both cases. Layout
        // params still come from parent when one is given, and attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentWebViewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            // The cast expects the layout root to be a FrameLayout, as the rootView field
            // requires.
            return new FragmentWebViewBinding((FrameLayout) rootView, progressBar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
