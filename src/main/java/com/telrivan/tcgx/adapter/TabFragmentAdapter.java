package com.telrivan.tcgx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The market's pages: one goods fragment per category, titled in the same order. The total views
 * are already handed to each fragment, so the adapter does not keep them.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> titleList;
    private List<Fragment> fragmentList;

    public TabFragmentAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList,
                              TextView totalQuantity, TextView totalFee) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
