package jp.co.aldedor.smilestand.databinding;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Fields are typed Object, so one class holds either the walk screen's views or a set of Uri
 * values plus a JsonObjectApi.
 */
public final class FragmentWalkBinding implements ViewBinding {
    public final Object btnChangeView;
    public final Object closeText;
    public final Object imgArwLeft;
    public final Object imgArwRight;
    public final Object imgWalkingBonusPopup;
    public final Object layoutPermissionRequest;
    public final Object lineButton;
    public final Object rootView;
    public final Object textPeriod;
    public final Object textPeriodSub;
    public final Object textWakingBonusSub;
    public final Object textWalkingBonusPoint;
    public final Object viewWakingBonus;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // The cast succeeds only for the view constructor. An instance built with Uri values
        // throws ClassCastException here.
        return (ConstraintLayout) this.rootView;
    }

    public FragmentWalkBinding(ConstraintLayout root, AppCompatTextView btnChangeView, TextView closeText, FrameLayout frameLayout, ImageView imgArwLeft, ImageView imgArwRight, ImageView imgWalkingBonusPopup, ConstraintLayout layoutPermissionRequest, View lineButton, AppCompatTextView textPeriod, AppCompatTextView textPeriodSub, AppCompatTextView textWakingBonusSub, AppCompatTextView textWalkingBonusPoint, ConstraintLayout viewWakingBonus) {
        this.rootView = root;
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

    /**
     * Every Uri field shares Uri.EMPTY, and lineButton gets a new JSON object from
     * JsonObject.build.
     */
    public FragmentWalkBinding() {
        this.rootView = Uri.EMPTY;
        this.layoutPermissionRequest = this.rootView;
        this.viewWakingBonus = this.layoutPermissionRequest;
        this.btnChangeView = this.viewWakingBonus;
        this.textPeriod = this.btnChangeView;
        this.textPeriodSub = this.textPeriod;
        this.textWakingBonusSub = this.textPeriodSub;
        this.textWalkingBonusPoint = this.textWakingBonusSub;
        this.closeText = this.textWalkingBonusPoint;
        this.imgArwLeft = this.closeText;
        this.imgArwRight = this.imgArwLeft;
        this.imgWalkingBonusPopup = this.imgArwRight;
        this.lineButton = JsonObject.build();
    }

    /**
     * The parameter order differs from the field declaration order, so arguments must follow this
     * signature, not the field list.
     */
    public FragmentWalkBinding(Uri rootView, Uri layoutPermissionRequest, Uri viewWakingBonus, Uri btnChangeView, Uri textPeriod, Uri textPeriodSub, Uri textWakingBonusSub, Uri textWalkingBonusPoint, Uri closeText, Uri imgArwLeft, Uri imgArwRight, Uri imgWalkingBonusPopup, JsonObjectApi lineButton) {
        this.rootView = rootView;
        this.layoutPermissionRequest = layoutPermissionRequest;
        this.viewWakingBonus = viewWakingBonus;
        this.btnChangeView = btnChangeView;
        this.textPeriod = textPeriod;
        this.textPeriodSub = textPeriodSub;
        this.textWakingBonusSub = textWakingBonusSub;
        this.textWalkingBonusPoint = textWalkingBonusPoint;
        this.closeText = closeText;
        this.imgArwLeft = imgArwLeft;
        this.imgArwRight = imgArwRight;
        this.imgWalkingBonusPopup = imgWalkingBonusPopup;
        this.lineButton = lineButton;
    }
}
