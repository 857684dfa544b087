/*
 * Binds the fragment_re_login_id layout's login button and layout_add container to final fields,
 * together with a layoutType tag. inflate builds the layout against an optional parent and passes
 * it to bind, which requires both views and always tags the result as layoutType 0.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

public final class FragmentReLoginIdBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int layoutType;
    public final Button btnLogin;
    public final LinearLayout layoutAdd;
    public final ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Every case, and the default, returns rootView, so layoutType never changes the result.
        switch (this.layoutType) {
            case 0:
                return this.rootView;
            case 1:
                return this.rootView;
            case 2:
                return this.rootView;
            case 3:
                return this.rootView;
            case 4:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /**
     * layoutType selects the layout variant. getRoot returns rootView for any value, including values
     * outside 0 to 4.
     */
    public FragmentReLoginIdBinding(ConstraintLayout rootView, Button btnLogin, LinearLayout layoutAdd, int layoutType) {
        this.layoutType = layoutType;
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.layoutAdd = layoutAdd;
    }

    public static FragmentReLoginIdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets LayoutInflater create LayoutParams of the parent's kind while
        // attachToRoot stays false; attaching is done below, only on request.
        View root = inflater.inflate(R.layout.fragment_re_login_id, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentReLoginIdBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_login;
            Button btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }
            id = R.id.layout_add;
            LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }
            // bind always records layoutType 0; other values come only through the public
            // constructor.
            return new FragmentReLoginIdBinding((ConstraintLayout) rootView, btnLogin, layoutAdd, 0);
        }
        // id holds whichever lookup failed, btn_login or layout_add, so the message names that
        // one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
