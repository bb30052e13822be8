package com.bravanex.team.ui.fragment.zhangdan;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the bill screen, in the order FirstFragment, SecondFragment, AllFragment: the whole
 * plan, this month's and next month's entry. The titles are replaced by the screen once the plan
 * answers.
 */
public class TongzhiFragmentAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle reads this array by position, so the pager must hold at most three fragments.
     */
    private String[] titles = {"全部", "本月应还", "下月应还"};
    private List<Fragment> mFragments = new ArrayList<>();

    public TongzhiFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // The caller's list is kept rather than copied, so its later changes show here too. The
        // notify makes the pager refresh.
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
