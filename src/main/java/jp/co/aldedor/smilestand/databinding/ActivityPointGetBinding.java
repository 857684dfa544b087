/*
 * Inflates the point-getting layout and holds its two buttons, add container, two Lottie animation
 * views and warning text, each found once by id. bind checks them in field order and fails with a
 * NullPointerException naming the first absent one; inflate attaches to no parent, so the caller
 * adds getRoot() itself.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the point getting screen (activity_point_get).
 */
public final class ActivityPointGetBinding implements ViewBinding {
    /**
     * The layout root, cast from the inflated view; a root that is not a FrameLayout fails in bind
     * with ClassCastException.
     */
    public final FrameLayout rootView;
    public final Button btnBack;
    public final Button btnClose;
    /**
     * Declared as a FrameLayout, so the lookup's generic result is cast to it; a view of another
     * type under layout_add throws ClassCastException.
     */
    public final FrameLayout layoutAdd;
    public final LottieAnimationView pointGetting;
    public final LottieAnimationView pointWaiting;
    public final AppCompatTextView textWarning;

    private ActivityPointGetBinding(FrameLayout rootView, Button btnBack, Button btnClose, FrameLayout layoutAdd, LottieAnimationView pointGetting, LottieAnimationView pointWaiting, AppCompatTextView textWarning) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.layoutAdd = layoutAdd;
        this.pointGetting = pointGetting;
        this.pointWaiting = pointWaiting;
        this.textWarning = textWarning;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static ActivityPointGetBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML are not applied.
        return bind(inflater.inflate(R.layout.activity_point_get, null, false));
    }

    private static ActivityPointGetBinding bind(View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to one error path while id still holds
        // the id that was being searched.
        missingId: {
            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.layout_add;
            FrameLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }
            id = R.id.point_getting;
            LottieAnimationView pointGetting = ViewBindings.findChildViewById(rootView, id);
            if (pointGetting == null) {
                break missingId;
            }
            id = R.id.point_waiting;
            LottieAnimationView pointWaiting = ViewBindings.findChildViewById(rootView, id);
            if (pointWaiting == null) {
                break missingId;
            }
            id = R.id.text_warning;
            AppCompatTextView textWarning = ViewBindings.findChildViewById(rootView, id);
            if (textWarning == null) {
                break missingId;
            }
            return new ActivityPointGetBinding((FrameLayout) rootView, btnBack, btnClose, layoutAdd, pointGetting, pointWaiting, textWarning);
        }
        // Example: with point_getting absent, btn_back, btn_close and layout_add were found, id is
        // R.id.point_getting, and the message names it in package:id/point_getting form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
