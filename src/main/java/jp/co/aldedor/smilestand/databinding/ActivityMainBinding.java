/*
 * Inflates the main layout and holds its bottom navigation, my-page button, stage view and top
 * toolbar with its title, each found once by id; bind fails with a NullPointerException naming the
 * first absent one, checked in field order. inflate attaches to no parent, so the caller adds
 * getRoot() to the window.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the main screen (activity_main); fragments go into R.id.contents.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final BottomNavigationView bottomNavigation;
    public final ImageButton btnMyPage;
    /**
     * Bound as a plain View, so any view type with this id satisfies the lookup.
     */
    public final View stage;
    public final AppCompatTextView toolbarTitle;
    public final MaterialToolbar topNavigation;

    /**
     * Private, so every instance comes from bind with all views present and non-null.
     */
    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNavigation, ImageButton btnMyPage, View stage, AppCompatTextView toolbarTitle, MaterialToolbar topNavigation) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.btnMyPage = btnMyPage;
        this.stage = stage;
        this.toolbarTitle = toolbarTitle;
        this.topNavigation = topNavigation;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    private static ActivityMainBinding bind(View rootView) {
        // Set before each lookup, so after a break it names the missing view: with btn_my_page
        // absent, the message carries that id's full resource name.
        int id;
        missingId: {
            id = R.id.bottom_navigation;
            // Lookups search below rootView, so the root itself never counts as a match.
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }
            id = R.id.btn_my_page;
            ImageButton btnMyPage = ViewBindings.findChildViewById(rootView, id);
            if (btnMyPage == null) {
                break missingId;
            }
            id = R.id.stage;
            View stage = ViewBindings.findChildViewById(rootView, id);
            if (stage == null) {
                break missingId;
            }
            id = R.id.toolbar_title;
            AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }
            id = R.id.top_navigation;
            MaterialToolbar topNavigation = ViewBindings.findChildViewById(rootView, id);
            if (topNavigation == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation, btnMyPage, stage, toolbarTitle, topNavigation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view always fails here at inflation time, rather than later as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
