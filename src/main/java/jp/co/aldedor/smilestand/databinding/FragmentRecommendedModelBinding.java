package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentRecommendedModelBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int classId;
    public final Button btnBack;
    public final ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        switch (this.classId) {
            case 0:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /**
     * classId is stored as given. getRoot returns rootView whatever its value.
     */
    public FragmentRecommendedModelBinding(ConstraintLayout constraintLayout, Button button, int classId) {
        this.classId = classId;
        this.rootView = constraintLayout;
        this.btnBack = button;
    }
}
