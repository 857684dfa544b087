/*
 * Holds the company code screen's root, delete button, add-area layout and two text views. Whoever
 * calls the public constructor supplies every view, and the constructor stores the references as
 * given without checking them for null. The holder offers no inflate or bind of its own.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The company-code screen (fragment_company_code); CompanyCodeFragment looks the views up itself.
 */
public final class FragmentCompanyCodeBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button btnDelete;
    public final LinearLayout layoutAdd;
    public final TextView textEx;
    public final TextView textLink;

    public FragmentCompanyCodeBinding(ConstraintLayout rootView, Button btnDelete, LinearLayout layoutAdd, TextView textEx, TextView textLink) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.layoutAdd = layoutAdd;
        this.textEx = textEx;
        this.textLink = textLink;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
