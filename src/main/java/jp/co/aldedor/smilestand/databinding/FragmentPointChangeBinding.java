/*
 * Builds the point change screen's view holder from fragment_point_change. inflate creates the
 * tree detached, adds it to parent on request, and passes the root to bind. bind requires a change
 * button, a title image, an icon row and a horizontal scroll view under a LinearLayout root. Any
 * missing child stops construction with a NullPointerException naming that child's resource.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the point change screen (fragment_point_change).
 */
public final class FragmentPointChangeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button btnPointChange;
    public final ImageView imgPointTitle;
    public final LinearLayout layoutIcons;
    public final HorizontalScrollView scrollPointIcon;

    private FragmentPointChangeBinding(LinearLayout rootView, Button btnPointChange, ImageView imgPointTitle, LinearLayout layoutIcons, HorizontalScrollView scrollPointIcon) {
        this.rootView = rootView;
        this.btnPointChange = btnPointChange;
        this.imgPointTitle = imgPointTitle;
        this.layoutIcons = layoutIcons;
        this.scrollPointIcon = scrollPointIcon;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentPointChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps one path for both cases.
        // parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_point_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentPointChangeBinding bind(View rootView) {
        int id;
        // The checks run in the order btn_point_change, img_point_title, layout_icons,
        // scroll_point_icon, and id is assigned before each search, so the break leaves the
        // failing ID in place. For example, a layout lacking only the scroll view reports
        // scroll_point_icon after three successful lookups.
        missingId: {
            id = R.id.btn_point_change;
            Button btnPointChange = ViewBindings.findChildViewById(rootView, id);
            if (btnPointChange == null) {
                break missingId;
            }
            id = R.id.img_point_title;
            ImageView imgPointTitle = ViewBindings.findChildViewById(rootView, id);
            if (imgPointTitle == null) {
                break missingId;
            }
            id = R.id.layout_icons;
            LinearLayout layoutIcons = ViewBindings.findChildViewById(rootView, id);
            if (layoutIcons == null) {
                break missingId;
            }
            id = R.id.scroll_point_icon;
            HorizontalScrollView scrollPointIcon = ViewBindings.findChildViewById(rootView, id);
            if (scrollPointIcon == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentPointChangeBinding((LinearLayout) rootView, btnPointChange, imgPointTitle, layoutIcons, scrollPointIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
