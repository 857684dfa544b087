package jp.co.aldedor.smilestand.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.aldedor.smilestand.view.NonSwipeableViewPager;

public final class FragmentHomeBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int classId;
    public final ConstraintLayout rootView;

    /**
     * This constructor selects classId 1. getRoot returns rootView for every classId.
     */
    public FragmentHomeBinding(ConstraintLayout rootView) {
        this.classId = 1;
        this.rootView = rootView;
    }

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
     * This constructor selects classId 0. Only the root is kept from its arguments.
     */
    public FragmentHomeBinding(ConstraintLayout rootView, NonSwipeableViewPager pager) {
        this.classId = 0;
        this.rootView = rootView;
    }
}
