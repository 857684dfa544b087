/*
 * Binds thirteen looked-up child views of the fragment_walk layout into one object under a
 * ConstraintLayout root. These range from text fields and arrows to the permission request and
 * bonus containers. inflate creates the layout against an optional parent and attaches it only
 * when asked before handing it to bind. bind is private, so inflate is the single entry point.
 * bind checks every required view in a fixed order and either builds the binding or throws naming
 * the first view it could not find. All fields are final and assigned once in the constructor.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Holds the walk screen's views.
 */
public final class FragmentWalkBinding implements ViewBinding {
    public final AppCompatTextView btnChangeView;
    public final TextView closeText;
    public final ImageView imgArwLeft;
    public final ImageView imgArwRight;
    public final ImageView imgWalkingBonusPopup;
    public final ConstraintLayout layoutPermissionRequest;
    /**
     * Declared as a plain View, so any view type with the line_button id satisfies the lookup.
     */
    public final View lineButton;
    public final ConstraintLayout rootView;
    public final AppCompatTextView textPeriod;
    public final AppCompatTextView textPeriodSub;
    public final AppCompatTextView textWakingBonusSub;
    public final AppCompatTextView textWalkingBonusPoint;
    public final ConstraintLayout viewWakingBonus;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The constructor takes frameChart between closeText and imgArwLeft; arguments must follow
     * this exact order, since several neighbouring parameters share a type and a swap would still
     * compile.
     */
    public FragmentWalkBinding(ConstraintLayout rootView, AppCompatTextView btnChangeView, TextView closeText, FrameLayout frameChart, ImageView imgArwLeft, ImageView imgArwRight, ImageView imgWalkingBonusPopup, ConstraintLayout layoutPermissionRequest, View lineButton, AppCompatTextView textPeriod, AppCompatTextView textPeriodSub, AppCompatTextView textWakingBonusSub, AppCompatTextView textWalkingBonusPoint, ConstraintLayout viewWakingBonus) {
        this.rootView = rootView;
        this.btnChangeView = btnChangeView;
        this.closeText = closeText;
        this.imgArwLeft = imgArwLeft;
        this.imgArwRight = imgArwRight;
        this.imgWalkingBonusPopup = imgWalkingBonusPopup;
        this.layoutPermissionRequest = layoutPermissionRequest;
        this.lineButton = lineButton;
        this.textPeriod = textPeriod;
        this.textPeriodSub = textPeriodSub;
        this.textWakingBonusSub = textWakingBonusSub;
        this.textWalkingBonusPoint = textWalkingBonusPoint;
        this.viewWakingBonus = viewWakingBonus;
    }

    public static FragmentWalkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent so the LayoutParams match it, but with attachToRoot false;
        // attaching happens just below, only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_walk, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup stores its id before searching, so a failed one breaks out of the labelled block
     * with id naming it. Example: if the first five views are found but img_walking_bonus_popup is
     * absent, the remaining seven lookups are skipped and the message names
     * img_walking_bonus_popup.
     */
    private static FragmentWalkBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_change_view;
            AppCompatTextView btnChangeView = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeView == null) {
                break missingId;
            }
            id = R.id.close_text;
            TextView closeText = ViewBindings.findChildViewById(rootView, id);
            if (closeText == null) {
                break missingId;
            }
            id = R.id.frame_chart;
            // frame_chart is required like the others: its absence fails the whole bind.
            FrameLayout frameChart = ViewBindings.findChildViewById(rootView, id);
            if (frameChart == null) {
                break missingId;
            }
            id = R.id.img_arw_left;
            ImageView imgArwLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgArwLeft == null) {
                break missingId;
            }
            id = R.id.img_arw_right;
            ImageView imgArwRight = ViewBindings.findChildViewById(rootView, id);
            if (imgArwRight == null) {
                break missingId;
            }
            id = R.id.img_walking_bonus_popup;
            ImageView imgWalkingBonusPopup = ViewBindings.findChildViewById(rootView, id);
            if (imgWalkingBonusPopup == null) {
                break missingId;
            }
            id = R.id.layout_permission_request;
            ConstraintLayout layoutPermissionRequest = ViewBindings.findChildViewById(rootView, id);
            if (layoutPermissionRequest == null) {
                break missingId;
            }
            id = R.id.line_button;
            View lineButton = ViewBindings.findChildViewById(rootView, id);
            if (lineButton == null) {
                break missingId;
            }
            id = R.id.text_period;
            AppCompatTextView textPeriod = ViewBindings.findChildViewById(rootView, id);
            if (textPeriod == null) {
                break missingId;
            }
            id = R.id.text_period_sub;
            AppCompatTextView textPeriodSub = ViewBindings.findChildViewById(rootView, id);
            if (textPeriodSub == null) {
                break missingId;
            }
            id = R.id.text_waking_bonus_sub;
            AppCompatTextView textWakingBonusSub = ViewBindings.findChildViewById(rootView, id);
            if (textWakingBonusSub == null) {
                break missingId;
            }
            id = R.id.text_walking_bonus_point;
            AppCompatTextView textWalkingBonusPoint = ViewBindings.findChildViewById(rootView, id);
            if (textWalkingBonusPoint == null) {
                break missingId;
            }
            id = R.id.view_waking_bonus;
            ConstraintLayout viewWakingBonus = ViewBindings.findChildViewById(rootView, id);
            if (viewWakingBonus == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout for this cast; any other root type throws
            // ClassCastException even though every child was found.
            return new FragmentWalkBinding((ConstraintLayout) rootView, btnChangeView, closeText, frameChart, imgArwLeft, imgArwRight, imgWalkingBonusPopup, layoutPermissionRequest, lineButton, textPeriod, textPeriodSub, textWakingBonusSub, textWalkingBonusPoint, viewWakingBonus);
        }
        // getResourceName yields the package:type/name form of the failed id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
