/*
 * Supplies a two-page pager in which position 0 shows a campaign fragment and position 1 an
 * information fragment, each created fresh by its companion factory. Page titles come from string
 * resources read through the application context held by AppContext.
 */
package jp.co.aldedor.smilestand.fragment;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import jp.co.aldedor.smilestand.AppContext;
import jp.co.aldedor.smilestand.R;

public final class InfoViewPagerAdapter extends FragmentStatePagerAdapter {
    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        // Any position other than 0 or 1 falls back to a new campaign fragment rather than
        // failing.
        switch(position) {
            case 0:
                return CampaignFragment.Companion.newInstance();
            case 1:
                return InfoFragment.Companion.newInstance();
            default:
                return CampaignFragment.Companion.newInstance();
        }

    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Resources resources;
        switch(position) {
            case 0:
                resources = AppContext.getInstance().applicationContext.getResources();
                return resources.getString(R.string.tab_info_campaign);
            case 1:
                resources = AppContext.getInstance().applicationContext.getResources();
                return resources.getString(R.string.tab_info_information);
            // Positions outside the two pages get an empty title.
            default:
                return "";
        }
    }

    /**
     * Passes the fragment manager that holds the pages to the superclass.
     */
    protected InfoViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
