/*
 * Inflates the agreement layout and holds its seven views as final fields, looked up once by id.
 * inflate passes no parent, so the caller must attach getRoot() itself, for example with
 * setContentView. bind checks the views in a fixed order and stops at the first one absent, naming
 * its resource id in a NullPointerException.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the agreement screen (activity_agreement).
 */
public final class ActivityAgreementBinding implements ViewBinding {
    /**
     * Root of the layout, cast in bind; a layout whose root is not a LinearLayout fails there with
     * ClassCastException.
     */
    public final LinearLayout rootView;
    public final Button btnAgreement;
    public final ProgressBar progressBar;
    public final AppCompatTextView textAgreement;
    public final AppCompatTextView toolbarTitle;
    public final MaterialToolbar topNavigation;
    public final WebView webView;

    private ActivityAgreementBinding(LinearLayout rootView, Button btnAgreement, ProgressBar progressBar, AppCompatTextView textAgreement, AppCompatTextView toolbarTitle, MaterialToolbar topNavigation, WebView webView) {
        this.rootView = rootView;
        this.btnAgreement = btnAgreement;
        this.progressBar = progressBar;
        this.textAgreement = textAgreement;
        this.toolbarTitle = toolbarTitle;
        this.topNavigation = topNavigation;
        this.webView = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static ActivityAgreementBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's own layout_ attributes from the
        // XML are not applied.
        return bind(inflater.inflate(R.layout.activity_agreement, null, false));
    }

    private static ActivityAgreementBinding bind(View rootView) {
        // id holds the id being looked up at each step, so after a break it still names the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.btn_agreement;
            // findChildViewById searches rootView's descendants, so each view may sit at any
            // depth.
            Button btnAgreement = ViewBindings.findChildViewById(rootView, id);
            if (btnAgreement == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.text_agreement;
            AppCompatTextView textAgreement = ViewBindings.findChildViewById(rootView, id);
            if (textAgreement == null) {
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
            return new ActivityAgreementBinding((LinearLayout) rootView, btnAgreement, progressBar, textAgreement, toolbarTitle, topNavigation, webView);
        }
        // Example: with btn_agreement present and progress_bar absent, id is R.id.progress_bar
        // here and the message ends with its full name, in package:id/progress_bar form; later
        // views are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
