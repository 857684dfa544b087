/*
 * Wraps one of two layouts in a single binding type, recording in layoutType which was bound. bind
 * tells them apart by the presence of map_view, and only the fragment_home form carries the view
 * pager.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;
import jp.co.aldedor.smilestand.view.NonSwipeableViewPager;

public final class FragmentHomeBinding implements ViewBinding {
    // identifies which layout this binding was created for
    public final int layoutType;
    public final ConstraintLayout rootView;
    // null for layoutType 1
    public final NonSwipeableViewPager viewPager;

    /**
     * This constructor selects layoutType 1. getRoot returns rootView for every layoutType.
     */
    public FragmentHomeBinding(ConstraintLayout rootView) {
        this.layoutType = 1;
        this.rootView = rootView;
        this.viewPager = null;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Both branches return rootView, so callers get the same root whichever layout was bound.
        switch (this.layoutType) {
            case 0:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    /**
     * This constructor selects layoutType 0 (fragment_home).
     */
    public FragmentHomeBinding(ConstraintLayout rootView, NonSwipeableViewPager viewPager) {
        this.layoutType = 0;
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    /**
     * Binds fragment_search (layoutType 1, known by its map_view) or fragment_home (layoutType 0).
     */
    public static FragmentHomeBinding bind(View rootView) {
        // The map_view check comes first: a root containing map_view takes layoutType 1 and gets
        // no viewPager even if a view_pager child is also present.
        if (ViewBindings.findChildViewById(rootView, R.id.map_view) != null) {
            // This cast requires a ConstraintLayout root in this branch just as in the other.
            return new FragmentHomeBinding((ConstraintLayout) rootView);
        }
        int id = R.id.view_pager;
        NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
        // Without map_view the view pager is required, and its absence throws naming view_pager.
        if (viewPager == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentHomeBinding((ConstraintLayout) rootView, viewPager);
    }
}
