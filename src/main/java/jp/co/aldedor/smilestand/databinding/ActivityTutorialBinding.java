/*
 * Holds direct references to the views of the tutorial layout so callers can skip repeated
 * lookups. inflate builds the layout without a parent and passes it to bind. bind finds each
 * required child by ID in a fixed order and constructs the binding only when all nine are present.
 * The first absent view stops the search, and its resource name goes into the NullPointerException
 * that is thrown.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import jp.co.aldedor.smilestand.R;

/**
 * Holds the views of the tutorial layout.
 */
public final class ActivityTutorialBinding implements ViewBinding {
    // Tells which layout this binding was built for (0: the tutorial)
    public final int layoutType;
    public final ConstraintLayout rootView;
    public final Button btnDone;
    public final ImageButton btnClose;
    public final LinearLayout layoutIndicator;
    public final View ind01;
    public final View ind02;
    public final View ind03;
    public final View ind04;
    public final View ind05;
    public final ViewPager viewPager;

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as getRoot, but typed as ConstraintLayout so callers need no cast.
     */
    public final ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * Stores the views as given without checking them; bind is the path that makes sure each one
     * is non-null.
     */
    public ActivityTutorialBinding(ConstraintLayout rootView, ImageButton btnClose, Button btnDone, View ind01, View ind02, View ind03, View ind04, View ind05, LinearLayout layoutIndicator, ViewPager viewPager) {
        // Every binding built here reports layout type 0, whatever views are passed.
        this.layoutType = 0;
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.btnClose = btnClose;
        this.ind01 = ind01;
        this.ind02 = ind02;
        this.ind03 = ind03;
        this.ind04 = ind04;
        this.ind05 = ind05;
        this.layoutIndicator = layoutIndicator;
        this.viewPager = viewPager;
    }

    /**
     * With a null parent the inflated root is not attached to anything, so the caller must place
     * getRoot into its own view hierarchy.
     */
    public static ActivityTutorialBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_tutorial, null, false));
    }

    /**
     * id is declared outside the labeled block and set before each lookup, so after any break it
     * still holds the ID of the view that was not found.
     */
    private static ActivityTutorialBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_done;
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }
            id = R.id.ind_01;
            View ind01 = ViewBindings.findChildViewById(rootView, id);
            if (ind01 == null) {
                break missingId;
            }
            id = R.id.ind_02;
            View ind02 = ViewBindings.findChildViewById(rootView, id);
            if (ind02 == null) {
                break missingId;
            }
            id = R.id.ind_03;
            View ind03 = ViewBindings.findChildViewById(rootView, id);
            if (ind03 == null) {
                break missingId;
            }
            id = R.id.ind_04;
            View ind04 = ViewBindings.findChildViewById(rootView, id);
            if (ind04 == null) {
                break missingId;
            }
            id = R.id.ind_05;
            View ind05 = ViewBindings.findChildViewById(rootView, id);
            if (ind05 == null) {
                break missingId;
            }
            id = R.id.layout_indicator;
            LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, id);
            if (layoutIndicator == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // Reaching this line means all nine lookups succeeded. The cast assumes the layout's
            // root is a ConstraintLayout and fails with ClassCastException otherwise.
            return new ActivityTutorialBinding((ConstraintLayout) rootView, btnClose, btnDone, ind01, ind02, ind03, ind04, ind05, layoutIndicator, viewPager);
        }
        // Turns the numeric ID into its resource name, for example the entry for btn_done, so the
        // message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
