/*
 * Holds the views of the web page screen and builds that holder from the activity_web_view layout.
 * inflate creates the view tree with no parent and passes its root to bind. bind looks up each
 * required child by ID and either returns a holder with all six references or throws. The fields
 * are final and set once in the private constructor, so outside code can get a holder only through
 * inflate.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the web view screen (activity_web_view).
 */
public final class ActivityWebViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageButton btnClose;
    public final ProgressBar progressBar;
    public final AppCompatTextView toolbarTitle;
    public final MaterialToolbar topNavigation;
    public final WebView webView;

    private ActivityWebViewBinding(LinearLayout rootView, ImageButton btnClose, ProgressBar progressBar, AppCompatTextView toolbarTitle, MaterialToolbar topNavigation, WebView webView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.progressBar = progressBar;
        this.toolbarTitle = toolbarTitle;
        this.topNavigation = topNavigation;
        this.webView = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root gets no parent and its XML layout_
        // attributes are not resolved against one. The caller must add getRoot() to a window or
        // view group itself.
        return bind(inflater.inflate(R.layout.activity_web_view, null, false));
    }

    private static ActivityWebViewBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this block leaves
        // id naming the first view, in this order, that was not found. For example, if btn_close
        // is found but the progress bar is missing, the search stops there and reports
        // progress_bar.
        missingId: {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.toolbar_title;
            AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }
            id = R.id.top_navigation;
            MaterialToolbar topNavigation = ViewBindings.findChildViewById(rootView, id);
            if (topNavigation == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout root is not a LinearLayout.
            return new ActivityWebViewBinding((LinearLayout) rootView, btnClose, progressBar, toolbarTitle, topNavigation, webView);
        }
        // getResourceName turns the numeric ID back into its package:type/name form for the
        // message; this is reached only when a required child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
