/*
 * Builds the view holder for the mail address log-in screen from fragment_re_login_mail. inflate
 * creates the tree without attaching it and optionally adds it to parent. bind then returns a
 * holder with a ConstraintLayout root, a login button and an add-area layout, or throws if a child
 * is missing.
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

/**
 * Views of the mail address log-in screen (fragment_re_login_mail).
 */
public final class FragmentReLoginMailBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button btnLogin;
    public final LinearLayout layoutAdd;

    private FragmentReLoginMailBinding(ConstraintLayout rootView, Button btnLogin, LinearLayout layoutAdd) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.layoutAdd = layoutAdd;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentReLoginMailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent lends layout params during inflation. When attachToParent is true it must be
        // non-null, since the root is added to it by hand.
        View root = inflater.inflate(R.layout.fragment_re_login_mail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentReLoginMailBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup. When btn_login is found but layout_add is not, the
            // break leaves id as layout_add and the message names it.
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
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new FragmentReLoginMailBinding((ConstraintLayout) rootView, btnLogin, layoutAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
