package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentReLoginIdBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int classId;
    public final Button btnLogin;
    public final LinearLayout layoutAdd;
    public final ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        switch (this.classId) {
            case 0:
                return this.rootView;
            case 1:
                return this.rootView;
            case 2:
                return this.rootView;
            case 3:
                return this.rootView;
            case 4:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /**
     * classId selects the layout variant. getRoot returns rootView for any value, including values
     * outside 0 to 4.
     */
    public FragmentReLoginIdBinding(ConstraintLayout constraintLayout, Button button, LinearLayout linearLayout, int classId) {
        this.classId = classId;
        this.rootView = constraintLayout;
        this.btnLogin = button;
        this.layoutAdd = linearLayout;
    }
}
