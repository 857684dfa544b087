/*
 * Holds the views of the topics screen so callers can reach them as fields. getRoot returns the
 * pager passed in as rootView.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Views of the topics screen (fragment_topics): the root pager and its tabs.
 */
public final class FragmentTopicsBinding implements ViewBinding {
    public final ViewPager rootView;
    public final TabLayout tabs;
    public final ViewPager viewPager;

    /**
     * Stores the given views as they are. Nothing here looks them up or checks them.
     */
    public FragmentTopicsBinding(ViewPager rootView, TabLayout tabs, ViewPager viewPager) {
        this.rootView = rootView;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }
}
