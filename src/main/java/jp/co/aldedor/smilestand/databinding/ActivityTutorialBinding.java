package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Holds the views of one of two tutorial layouts. The fields are typed loosely as View so both
 * constructors can fill them.
 */
public final class ActivityTutorialBinding implements ViewBinding {
    // Tells which of the two layouts this binding was built for
    public final int layoutType;
    public final ConstraintLayout rootView;
    public final Button btnDone;
    public final View btnClose;
    public final LinearLayout layoutIndicator;
    public final View ind01;
    public final View ind02;
    public final View ind03;
    public final View ind04;
    public final View ind05;
    public final View viewPager;

    /**
     * Builds the layoutType 1 variant. Here the ind and viewPager fields hold layouts, a scroll
     * view and text views, so callers must check layoutType before casting them.
     */
    public ActivityTutorialBinding(ConstraintLayout rootView, Button btnDone, CardView btnClose, LinearLayout layoutIndicator, View ind01, ConstraintLayout ind02, ScrollView ind03, TextView ind04, TextView ind05, TextView viewPager) {
        this.layoutType = 1;
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.btnClose = btnClose;
        this.layoutIndicator = layoutIndicator;
        this.ind01 = ind01;
        this.ind02 = ind02;
        this.ind03 = ind03;
        this.ind04 = ind04;
        this.ind05 = ind05;
        this.viewPager = viewPager;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Returns the same root as getRoot, but typed as ConstraintLayout.
     */
    public final ConstraintLayout getRoot_2() {
        return rootView;
    }

    /**
     * Builds the layoutType 0 variant, where viewPager is a real ViewPager and the five ind views
     * are the page indicators.
     */
    public ActivityTutorialBinding(ConstraintLayout rootView, ImageButton btnClose, Button btnDone, View ind01, View ind02, View ind03, View ind04, View ind05, LinearLayout layoutIndicator, ViewPager viewPager) {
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
}
