/*
 * Supplies a fixed two-page pager. Page 0 is the PeriodFragment and page 1 is the
 * TopLifterFragment; the caller builds both and hands them in, so this adapter creates no
 * fragments itself.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.altato.pocketassisteddoc.ui.fragment.PeriodFragment;
import com.altato.pocketassisteddoc.ui.fragment.TopLifterFragment;

public class EddAdapter extends FragmentPagerAdapter {
    private PeriodFragment periodFragment;
    private TopLifterFragment topLifterFragment;
    public EddAdapter(FragmentManager fm, PeriodFragment periodFragment, TopLifterFragment topLifterFragment) {
        super(fm);
        this.periodFragment = periodFragment;
        this.topLifterFragment = topLifterFragment;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return periodFragment;
        } else if (position == 1) {
            return topLifterFragment;
        }
        // The pager asks only for positions below getCount, so this is not reached while the count
        // is 2. Adding a page means raising the count and adding a branch here.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
