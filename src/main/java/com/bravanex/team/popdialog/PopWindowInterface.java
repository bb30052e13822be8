package com.bravanex.team.popdialog;

import android.view.View;

/**
 * 自定义PopWindow里主要用到的方法，提供OnStartShowListener和OnStartDismissListener的接口
 */
public interface PopWindowInterface {

    /**
     * 添加item监听事件
     *
     * @param action 监听事件
     */
    void addItemAction(PopItemAction action);

    /**
     * 设置PopWindow展示的view
     *
     * @param view 界面view
     */
    void setView(View view);

    /**
     * 设置PopWindow展示的内容view
     *
     * @param view 自定义界面view
     */
    void addContentView(View view);


    /**
     * 是否显示线
     *
     * @param isShowLine :ture 显示
     */
    void setIsShowLine(boolean isShowLine);

    /**
     * 显示/关闭按钮背景
     *
     * @param isShowCircleBackground :ture 显示
     */
    void setIsShowCircleBackground(boolean isShowCircleBackground);

    /**
     * 设置PopWindow距哪个方向的外边距
     */
    void setPopWindowMargins(int leftMargins, int topMargins, int rightMargins, int bottomMargins);

    /**
     * Called before the pop window begins showing; receives the window itself so one listener can
     * serve several windows.
     */
    interface OnStartShowListener {
        void onStartShow(PopWindowInterface popWindow);
    }

    /**
     * Called before the pop window begins dismissing; receives the window itself so the listener
     * can tell which one closed.
     */
    interface OnStartDismissListener {
        void onStartDismiss(PopWindowInterface popWindow);
    }
}
