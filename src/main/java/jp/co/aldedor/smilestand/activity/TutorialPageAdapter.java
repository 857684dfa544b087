/*
 * Feeds a pager five tutorial pages: each request builds a new TutorialPageFragment and hands it
 * its position through its arguments Bundle.
 */
package jp.co.aldedor.smilestand.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.aldedor.smilestand.fragment.TutorialPageFragment;

public final class TutorialPageAdapter extends FragmentPagerAdapter {
    @Override // androidx.fragment.app.FragmentPagerAdapter
    public final Fragment getItem(int position) {
        TutorialPageFragment tutorialPageFragment = new TutorialPageFragment();
        Bundle bundle = new Bundle();
        // Positions run 0 to 4, since getCount reports five pages.
        bundle.putInt("page_index", position);
        tutorialPageFragment.setArguments(bundle);
        return tutorialPageFragment;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final int getCount() {
        // Fixed page count; getItem accepts any position and does not check it against this.
        return 5;
    }

    public TutorialPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
