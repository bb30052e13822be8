/*
 * Imitates the one-key login SDK's auth page configuration. Each Builder setter stores one value
 * or pair and returns the Builder for chaining. addCustomView appends to a list in call order, and
 * build() wraps the Builder itself, so setters called after build() still change that config. In
 * this stub the stored values have no getters and no auth page is laid out from them, unlike the
 * SDK, which draws its auth page from this configuration.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ShanYan one-key login SDK's auth page configuration (not served by any
 * registry): the Builder keeps every value set on it, and build() hands them to the config.
 */
public class ShanYanUIConfig {

    private final Builder values;

    private ShanYanUIConfig(Builder values) {
        this.values = values;
    }

    /**
     * A view added to the auth page, with where it sits and what a click on it does.
     */
    public static class CustomView {
        private final View view;
        private final boolean onNavBar;
        private final boolean finishOnClick;
        private final ShanYanCustomInterface listener;

        CustomView(View view, boolean onNavBar, boolean finishOnClick, ShanYanCustomInterface listener) {
            this.view = view;
            this.onNavBar = onNavBar;
            this.finishOnClick = finishOnClick;
            this.listener = listener;
        }
    }

    public static class Builder {
        private boolean dialogTheme;
        private int dialogWidth;
        private int dialogHeight;
        private int dialogX;
        private int dialogY;
        private boolean dialogBottom;
        private Drawable authBGImg;
        private float dialogDimAmount;
        private int navColor;
        private String navText;
        private int navTextColor;
        private Drawable navReturnImg;
        private boolean navReturnImgHidden;
        private int navReturnBtnWidth;
        private int navReturnBtnHeight;
        private int navReturnBtnOffsetRightX;
        private boolean authNavHidden;
        private Drawable logoImg;
        private int logoWidth;
        private int logoHeight;
        private int logoOffsetX;
        private int logoOffsetY;
        private boolean logoHidden;
        private int numberColor;
        private int numberSize;
        private int numFieldWidth;
        private int numFieldOffsetX;
        private int numFieldOffsetY;
        private String logBtnText;
        private int logBtnTextColor;
        private Drawable logBtnImg;
        private int logBtnTextSize;
        private int logBtnWidth;
        private int logBtnHeight;
        private int logBtnOffsetY;
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;
        private int privacyBaseColor;
        private int privacyLinkColor;
        private int privacyOffsetX;
        private int privacyOffsetY;
        private int privacyOffsetBottomY;
        private Drawable uncheckedImg;
        private Drawable checkedImg;
        private boolean privacyState;
        private boolean privacySmhHidden;
        private int sloganTextColor;
        private int sloganTextSize;
        private int sloganOffsetY;
        private boolean sloganHidden;
        private boolean shanYanSloganHidden;
        private View loadingView;
        /**
         * Kept in the order added, and duplicates are not merged: adding the same view twice
         * records it twice.
         */
        private final List<CustomView> customViews = new ArrayList<>();

        public Builder setDialogTheme(boolean dialogTheme, int width, int height, int x, int y, boolean bottom) {
            this.dialogTheme = dialogTheme;
            this.dialogWidth = width;
            this.dialogHeight = height;
            this.dialogX = x;
            this.dialogY = y;
            this.dialogBottom = bottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable authBGImg) {
            this.authBGImg = authBGImg;
            return this;
        }

        public Builder setDialogDimAmount(float dialogDimAmount) {
            this.dialogDimAmount = dialogDimAmount;
            return this;
        }

        public Builder setNavColor(int navColor) {
            this.navColor = navColor;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            this.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setNavReturnImgHidden(boolean navReturnImgHidden) {
            this.navReturnImgHidden = navReturnImgHidden;
            return this;
        }

        public Builder setNavReturnBtnWidth(int navReturnBtnWidth) {
            this.navReturnBtnWidth = navReturnBtnWidth;
            return this;
        }

        public Builder setNavReturnBtnHeight(int navReturnBtnHeight) {
            this.navReturnBtnHeight = navReturnBtnHeight;
            return this;
        }

        public Builder setNavReturnBtnOffsetRightX(int navReturnBtnOffsetRightX) {
            this.navReturnBtnOffsetRightX = navReturnBtnOffsetRightX;
            return this;
        }

        public Builder setAuthNavHidden(boolean authNavHidden) {
            this.authNavHidden = authNavHidden;
            return this;
        }

        public Builder setLogoImgPath(Drawable logoImg) {
            this.logoImg = logoImg;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            return this;
        }

        public Builder setLogoOffsetX(int logoOffsetX) {
            this.logoOffsetX = logoOffsetX;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            this.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            this.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            this.numberSize = numberSize;
            return this;
        }

        public Builder setNumFieldWidth(int numFieldWidth) {
            this.numFieldWidth = numFieldWidth;
            return this;
        }

        public Builder setNumFieldOffsetX(int numFieldOffsetX) {
            this.numFieldOffsetX = numFieldOffsetX;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            this.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            this.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            this.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            this.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            this.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            this.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            this.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            this.privacyOneName = name;
            this.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            this.privacyTwoName = name;
            this.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            this.privacyBaseColor = baseColor;
            this.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyOffsetX(int privacyOffsetX) {
            this.privacyOffsetX = privacyOffsetX;
            return this;
        }

        public Builder setPrivacyOffsetY(int privacyOffsetY) {
            this.privacyOffsetY = privacyOffsetY;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            this.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            this.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            this.checkedImg = checkedImg;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
            return this;
        }

        public Builder setPrivacySmhHidden(boolean privacySmhHidden) {
            this.privacySmhHidden = privacySmhHidden;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            this.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            this.sloganTextSize = sloganTextSize;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            this.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            this.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setShanYanSloganHidden(boolean shanYanSloganHidden) {
            this.shanYanSloganHidden = shanYanSloganHidden;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        /**
         * In this stub the view is only recorded: no page is shown, so it never appears and its
         * listener is never called. The SDK instead places the view on the auth page and calls the
         * listener when it is clicked.
         */
        public Builder addCustomView(View view, boolean onNavBar, boolean finishOnClick, ShanYanCustomInterface listener) {
            customViews.add(new CustomView(view, onNavBar, finishOnClick, listener));
            return this;
        }

        /**
         * Each call returns a new config around the same Builder, so all configs built from one
         * Builder share every value and the custom view list.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
