package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentResignBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int classId;
    public final Button btnCancel;
    public final Button btnNext;
    public final LinearLayout layoutAdd;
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
     * The first Button is btnCancel and the second is btnNext. classId does not change what
     * getRoot returns.
     */
    public FragmentResignBinding(ConstraintLayout constraintLayout, Button button, Button button2, LinearLayout linearLayout, int classId) {
        this.classId = classId;
        this.rootView = constraintLayout;
        this.btnCancel = button;
        this.btnNext = button2;
        this.layoutAdd = linearLayout;
    }
}
