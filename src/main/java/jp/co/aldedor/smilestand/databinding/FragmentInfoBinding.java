/*
 * Builds the information list's view holder from fragment_info. inflate creates the tree detached
 * and adds it to parent on request. bind then verifies the list and wraps the views. rootView and
 * swipeRefresh hold the same SwipeRefreshLayout.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the information list (fragment_info); the root is the swipe refresh layout.
 */
public final class FragmentInfoBinding implements ViewBinding {
    public final SwipeRefreshLayout rootView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    private FragmentInfoBinding(SwipeRefreshLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Adding the root by hand after a detached inflate has the same end result as attaching at
        // inflate time. A null parent with attachToParent true throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.fragment_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentInfoBinding bind(View rootView) {
        int id;
        missingId: {
            // The root doubles as the swipe layout, so the list is the only child that must be
            // found.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new FragmentInfoBinding((SwipeRefreshLayout) rootView, recyclerView, (SwipeRefreshLayout) rootView);
        }
        // Reached only through the break above, with id still holding recycler_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
