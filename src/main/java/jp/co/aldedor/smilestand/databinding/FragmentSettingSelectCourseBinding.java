/*
 * Holds seven view references for the next walk target picker, a subset of the fields in
 * FragmentSelectCourseBinding. All of them are supplied to the public constructor and stored
 * unchecked. Nothing here inflates or looks up views.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The next walk target picker (fragment_setting_select_course).
 */
public final class FragmentSettingSelectCourseBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView arrowDown;
    public final Button btnSelect;
    public final CardView card;
    public final View line;
    public final TextInputEditText selectText;
    public final AppCompatTextView textSelectTitle;

    public FragmentSettingSelectCourseBinding(ConstraintLayout rootView, ImageView arrowDown, Button btnSelect, CardView card, View line, TextInputEditText selectText, AppCompatTextView textSelectTitle) {
        this.rootView = rootView;
        this.arrowDown = arrowDown;
        this.btnSelect = btnSelect;
        this.card = card;
        this.line = line;
        this.selectText = selectText;
        this.textSelectTitle = textSelectTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
