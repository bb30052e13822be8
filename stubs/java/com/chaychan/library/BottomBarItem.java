/*
 * Imitates the library's bottom tab: the Builder gathers the title size, the colour resources, the
 * gap between icon and title and the touch background, and create builds a vertical item with the
 * icon over the title. The colour resources are resolved to colours once, when the item is built.
 * setStatus swaps both the icon and the title colour between the normal and the selected pair, and
 * a new item starts unselected.
 */
package com.chaychan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for BottomBarLayout's BottomBarItem (not served by any registry): one tab, an icon over
 * a title, showing the normal or the selected icon and title colour. Built with the Builder.
 */
public class BottomBarItem extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;
    private final int mNormalIcon;
    private final int mSelectedIcon;
    private final int mTitleNormalColor;
    private final int mTitleSelectedColor;

    private BottomBarItem(Builder builder, int normalIcon, int selectedIcon, String title) {
        super(builder.context);
        mNormalIcon = normalIcon;
        mSelectedIcon = selectedIcon;
        mTitleNormalColor = ContextCompat.getColor(builder.context, builder.titleNormalColor);
        mTitleSelectedColor = ContextCompat.getColor(builder.context, builder.titleSelectedColor);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (builder.openTouchBg) {
            TypedArray a = builder.context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackground(a.getDrawable(0));
            a.recycle();
        }
        mImageView = new ImageView(builder.context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(builder.context);
        mTextView.setText(title);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = UIUtils.dip2Px(builder.context, builder.marginTop);
        addView(mTextView, textParams);
        setStatus(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setStatus(boolean selected) {
        mImageView.setImageResource(selected ? mSelectedIcon : mNormalIcon);
        mTextView.setTextColor(selected ? mTitleSelectedColor : mTitleNormalColor);
    }

    public static class Builder {
        private final Context context;
        private int titleTextSize = 12;
        private int titleNormalColor = android.R.color.darker_gray;
        private int titleSelectedColor = android.R.color.black;
        private int marginTop = 0;
        private boolean openTouchBg = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Title size in sp.
         */
        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * Colour resource of the title when not selected.
         */
        public Builder titleNormalColor(int titleNormalColor) {
            this.titleNormalColor = titleNormalColor;
            return this;
        }

        /**
         * Colour resource of the title when selected.
         */
        public Builder titleSelectedColor(int titleSelectedColor) {
            this.titleSelectedColor = titleSelectedColor;
            return this;
        }

        /**
         * Gap between icon and title in dp.
         */
        public Builder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /**
         * Whether the item shows the touch feedback background.
         */
        public Builder openTouchBg(boolean openTouchBg) {
            this.openTouchBg = openTouchBg;
            return this;
        }

        public BottomBarItem create(int normalIcon, int selectedIcon, String title) {
            return new BottomBarItem(this, normalIcon, selectedIcon, title);
        }
    }
}
