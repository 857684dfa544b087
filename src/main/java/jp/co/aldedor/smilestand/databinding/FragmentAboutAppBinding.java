/*
 * Builds the about-app screen's view holder in one step. inflate creates the fragment_about_app
 * tree against the given parent without attaching it, checks that the recycler_view child exists,
 * and wraps the root and the list.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * The about-app screen (fragment_about_app): a list under a ConstraintLayout root.
 */
public final class FragmentAboutAppBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;

    private FragmentAboutAppBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static FragmentAboutAppBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attach false lets the root take layout params from parent, while
        // leaving it to the caller to add the view.
        View root = inflater.inflate(R.layout.fragment_about_app, parent, false);
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.recycler_view);
        if (recyclerView == null) {
            // A missing list is fatal: the exception message carries the ID's resource name, and
            // no holder is returned.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.recycler_view)));
        }
        return new FragmentAboutAppBinding((ConstraintLayout) root, recyclerView);
    }
}
