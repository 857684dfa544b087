/*
 * Wraps an already created my page view tree. The public bind does no inflating: it finds the
 * logout button and the list under the given root and casts the root to LinearLayout. Inflation
 * and attachment are left to the caller.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the my page screen (fragment_my_page).
 */
public final class FragmentMyPageBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button btnLogout;
    public final RecyclerView recyclerView;

    private FragmentMyPageBinding(LinearLayout rootView, Button btnLogout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnLogout = btnLogout;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentMyPageBinding bind(View rootView) {
        int id;
        // The logout button is checked before the list, and id tracks the current lookup, so the
        // error names the first missing view.
        missingId: {
            id = R.id.btn_logout;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new FragmentMyPageBinding((LinearLayout) rootView, btnLogout, recyclerView);
        }
        // Holds the resource name of the ID that failed, e.g. the recycler_view name when only the
        // list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
