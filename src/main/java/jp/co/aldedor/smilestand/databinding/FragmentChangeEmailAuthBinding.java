/*
 * Bundles the root view, an update button and an add area into one ViewBinding whose getRoot
 * returns that root.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentChangeEmailAuthBinding implements ViewBinding {
    // Tells which layout this binding was built for
    public final int layoutType;
    public final ConstraintLayout rootView;
    public final Button btnUpdate;
    public final LinearLayout layoutAdd;

    /**
     * No lookup happens here: the views and the layout code are stored exactly as the caller
     * passes them, with no null checks.
     */
    public FragmentChangeEmailAuthBinding(ConstraintLayout rootView, Button btnUpdate, LinearLayout layoutAdd, int layoutType) {
        this.layoutType = layoutType;
        this.rootView = rootView;
        this.btnUpdate = btnUpdate;
        this.layoutAdd = layoutAdd;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
