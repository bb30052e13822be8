package com.bravanex.team.base;

import androidx.fragment.app.Fragment;

/**
 * A fragment in a ViewPager that loads its data only when it is shown: isVisible follows the
 * pager's visibility hint and lazyLoad runs each time the page becomes visible.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad runs on every switch to visible, not once, so implementations must cope with
        // repeated calls.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
