/*
 * Builds the settings menu holder in a single call. inflate creates fragment_setting against
 * parent without attaching it, requires the recycler_view child, and wraps it together with the
 * ConstraintLayout root.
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
 * Views of the settings menu (fragment_setting).
 */
public final class FragmentSettingBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;

    private FragmentSettingBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentSettingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot false means the caller adds the root to its container; parent only provides
        // layout params.
        View rootView = inflater.inflate(R.layout.fragment_setting, parent, false);
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // A missing list is fatal: the message gives the ID's resource name, and no holder is
        // built.
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentSettingBinding((ConstraintLayout) rootView, recyclerView);
    }
}
