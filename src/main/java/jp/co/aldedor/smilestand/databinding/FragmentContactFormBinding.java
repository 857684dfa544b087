/*
 * Holds the contact form's root, check button, scroll content layout and a second ConstraintLayout
 * reference. The public constructor stores whatever views the caller passes. rootView and
 * rootViewGroup point to one object only if the caller passes the same one for both.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The contact form (fragment_contact_form); the root is also kept as the group the form is rebuilt in.
 */
public final class FragmentContactFormBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button btnCheck;
    public final LinearLayout layoutScroll;
    public final ConstraintLayout rootViewGroup;

    public FragmentContactFormBinding(ConstraintLayout rootView, Button btnCheck, LinearLayout layoutScroll, ConstraintLayout rootViewGroup) {
        this.rootView = rootView;
        this.btnCheck = btnCheck;
        this.layoutScroll = layoutScroll;
        this.rootViewGroup = rootViewGroup;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
