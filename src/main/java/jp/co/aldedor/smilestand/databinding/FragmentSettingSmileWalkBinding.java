/*
 * Builds the walk settings list holder from fragment_setting_smile_walk, whose root is the list
 * itself. inflate creates the tree detached and optionally adds it to parent. bind casts the root
 * twice, so rootView and recyclerView are one object.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import jp.co.aldedor.smilestand.R;

/**
 * The walk settings list (fragment_setting_smile_walk): one recycler view as root.
 */
public final class FragmentSettingSmileWalkBinding implements ViewBinding {
    public final RecyclerView rootView;
    public final RecyclerView recyclerView;

    private FragmentSettingSmileWalkBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentSettingSmileWalkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting_smile_walk, parent, false);
        // Requires a non-null parent when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentSettingSmileWalkBinding bind(View rootView) {
        // There is no child lookup, so the only failure is a ClassCastException when the root is
        // not a RecyclerView.
        return new FragmentSettingSmileWalkBinding((RecyclerView) rootView, (RecyclerView) rootView);
    }
}
