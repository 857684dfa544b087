/*
 * Holds thirteen view references for the walk target picker, all passed in through the public
 * constructor: a root, a selection button and input, title and message texts, a card, a divider
 * line and images. Nothing here inflates or checks them. The constructor stores each argument as
 * given, null included, and the fields never change afterwards.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The walk target picker (fragment_select_course).
 */
public final class FragmentSelectCourseBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView arrowDown;
    public final Button btnSelect;
    public final LinearLayout btnWhatSmileWalk;
    public final CardView card;
    public final LinearLayout layoutSubTitle;
    public final View line;
    public final TextInputEditText selectText;
    public final AppCompatTextView textMassage;
    public final AppCompatTextView textSelectTitle;
    public final AppCompatTextView textSubTitle;
    public final AppCompatTextView textTitle;
    public final ImageView walkLogo;

    public FragmentSelectCourseBinding(ConstraintLayout rootView, ImageView arrowDown, Button btnSelect, LinearLayout btnWhatSmileWalk, CardView card, LinearLayout layoutSubTitle, View line, TextInputEditText selectText, AppCompatTextView textMassage, AppCompatTextView textSelectTitle, AppCompatTextView textSubTitle, AppCompatTextView textTitle, ImageView walkLogo) {
        this.rootView = rootView;
        this.arrowDown = arrowDown;
        this.btnSelect = btnSelect;
        this.btnWhatSmileWalk = btnWhatSmileWalk;
        this.card = card;
        this.layoutSubTitle = layoutSubTitle;
        this.line = line;
        this.selectText = selectText;
        this.textMassage = textMassage;
        this.textSelectTitle = textSelectTitle;
        this.textSubTitle = textSubTitle;
        this.textTitle = textTitle;
        this.walkLogo = walkLogo;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
