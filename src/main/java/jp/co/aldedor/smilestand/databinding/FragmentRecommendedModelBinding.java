/*
 * Binds the fragment_recommended_model layout, whose only required child is btn_back, to final
 * fields alongside a layoutType tag. inflate builds it against an optional parent and delegates to
 * bind, which always tags the result 0.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

public final class FragmentRecommendedModelBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int layoutType;
    public final Button btnBack;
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
     * layoutType is stored as given. getRoot returns rootView whatever its value.
     */
    public FragmentRecommendedModelBinding(ConstraintLayout rootView, Button btnBack, int layoutType) {
        this.layoutType = layoutType;
        this.rootView = rootView;
        this.btnBack = btnBack;
    }

    public static FragmentRecommendedModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the root the parent's
        // LayoutParams without adding it; the addView below does that when asked, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_recommended_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRecommendedModelBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout for this cast to succeed; any other root type
            // throws ClassCastException.
            return new FragmentRecommendedModelBinding((ConstraintLayout) rootView, btnBack, 0);
        }
        // Only btn_back can be missing here, so the message always names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
