/*
 * Wraps an existing point history view tree. The public bind finds the back button, the add-area
 * layout and the history list under the given root, casts the root to LinearLayout and returns the
 * holder. It neither inflates nor attaches anything.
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
 * Views of the point history screen (fragment_point_history).
 */
public final class FragmentPointHistoryBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button btnBack;
    public final LinearLayout layoutAdd;
    public final RecyclerView listHistory;

    private FragmentPointHistoryBinding(LinearLayout rootView, Button btnBack, LinearLayout layoutAdd, RecyclerView listHistory) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.layoutAdd = layoutAdd;
        this.listHistory = listHistory;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentPointHistoryBinding bind(View rootView) {
        int id;
        // Children are searched in the order btn_back, layout_add, list_history. Breaking out
        // keeps the last assigned id, so the thrown message names the first view not found.
        missingId: {
            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.layout_add;
            LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }
            id = R.id.list_history;
            RecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
            if (listHistory == null) {
                break missingId;
            }
            // A ClassCastException results if the root is not a LinearLayout.
            return new FragmentPointHistoryBinding((LinearLayout) rootView, btnBack, layoutAdd, listHistory);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
