/*
 * Binds the fragment_resign layout's cancel and next buttons and its layout_add container into
 * final fields with a layoutType tag. inflate builds the layout against an optional parent and
 * passes it to bind. bind checks the three views in order and either returns a binding tagged 0 or
 * throws naming the first missing view.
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

public final class FragmentResignBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int layoutType;
    public final Button btnCancel;
    public final Button btnNext;
    public final LinearLayout layoutAdd;
    public final ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        switch (this.layoutType) {
            case 0:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /**
     * The first Button is btnCancel and the second is btnNext. layoutType does not change what
     * getRoot returns.
     */
    public FragmentResignBinding(ConstraintLayout rootView, Button btnCancel, Button btnNext, LinearLayout layoutAdd, int layoutType) {
        this.layoutType = layoutType;
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnNext = btnNext;
        this.layoutAdd = layoutAdd;
    }

    public static FragmentResignBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only shapes the LayoutParams; the optional addView
        // below attaches the root, and a null parent there throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_resign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentResignBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }
            // layout_add is looked up last, so it is named in the error only when both buttons
            // were found.
            id = R.id.layout_add;
            LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }
            // Buttons go in as cancel then next, matching the constructor's parameter order;
            // layoutType is always 0 from this path.
            return new FragmentResignBinding((ConstraintLayout) rootView, btnCancel, btnNext, layoutAdd, 0);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
