package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BottomBarLayout (not served by any registry): a row of BottomBarItems sharing the
 * width equally, one of them selected. Clicking an item selects it and turns the joined ViewPager
 * to that page; turning the pager selects the item of its page.
 */
public class BottomBarLayout extends LinearLayout {

    private final List<BottomBarItem> mItemViews = new ArrayList<>();
    private ViewPager mViewPager;
    private int mCurrentItem;
    private OnItemSelectedListener mOnItemSelectedListener;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(BottomBarItem item) {
        int position = mItemViews.size();
        mItemViews.add(item);
        item.setStatus(position == mCurrentItem);
        item.setOnClickListener(v -> setCurrentItem(position));
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        updateSelection(mViewPager.getCurrentItem());
    }

    /**
     * Selects the item; with a ViewPager joined, the pager turns to the page and the selection
     * follows it.
     */
    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        } else {
            updateSelection(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void updateSelection(int position) {
        if (position < 0 || position >= mItemViews.size() || position == mCurrentItem) {
            return;
        }
        int oldPosition = mCurrentItem;
        mItemViews.get(oldPosition).setStatus(false);
        mItemViews.get(position).setStatus(true);
        mCurrentItem = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mItemViews.get(position), oldPosition, position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
