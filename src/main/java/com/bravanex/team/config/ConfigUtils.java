/*
 * Builds ShanYanUIConfig objects for the one-click login authorization page in two dialog layouts.
 * getDialogUiConfig sizes its dialog from the screen width and hands the builder an inflated,
 * hidden loading view; getLandscapeUiConfig uses a fixed dialog size and registers views it
 * creates in code. Both methods load their drawables from the given Context and make new View
 * objects on every call, so the class keeps no state and two returned configs never share a View
 * instance. The Context must be able to inflate layouts and create views.
 */
package com.bravanex.team.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.bravanex.team.R;
import com.bravanex.team.utils.UIUtils;

/**
 * 一键登录授权页配置项
 */
public class ConfigUtils {

    /**
     * Dialog-style config whose width follows the screen; all other sizes and offsets are literal
     * values passed straight to the builder.
     */
    public static ShanYanUIConfig getDialogUiConfig(final Context mContext){
        // Inflated with a null parent, so the XML root's layout attributes are dropped; the cast
        // requires the root of shanyan_dialog_layout to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shanyan_dialog_layout, null);
        // Because the null-parent inflate leaves the view without layout params, match-parent
        // params are set explicitly so it fills whatever container later holds it.
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Starts hidden; it reaches the builder only through setLoadingView, and nothing in this
        // method makes it visible.
        loadingView.setVisibility(View.GONE);

        // Each drawable is loaded fresh on every call; a resource id that cannot be found throws
        // Resources.NotFoundException before the builder is reached.
        Drawable mDraw_auth_dialog_bg = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        Drawable mNavBackImage = mContext.getResources().getDrawable(R.drawable.shanyan_demo_return_bg);
        Drawable mLogoDraw = mContext.getResources().getDrawable(R.mipmap.mylog);
        Drawable mLogBtnDraw = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        Drawable mDraw_cb_unchecked = mContext.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        Drawable mDraw_cb_checked = mContext.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // The only computed value is the dialog width: if UIUtils.getScreenWidth returns 360,
        // setDialogTheme receives 360 - 66 = 294 as width, while the height stays fixed at 370
        // whatever the screen size.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, UIUtils.getScreenWidth(mContext,true) - 66, 370, 0, 0,false)
                .setAuthBGImgPath(mDraw_auth_dialog_bg)//设置背景图片
                .setDialogDimAmount(0.6f)//设置授权页的亮度
                .setNavColor(Color.parseColor("#ffffff"))//头部栏的颜色
                .setNavText("")//导航栏的内容
                .setNavTextColor(0xFF080808)//导航栏的文字颜色
                .setNavReturnImgPath(mNavBackImage)//导航栏返回按钮的图片
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoImgPath(mLogoDraw)//logo的图片
                .setLogoWidth(100)//logo的宽度
                .setLogoHeight(100)//logo的高度
                .setLogoOffsetY(25)//logo的Y偏移
                .setLogoHidden(false)
                .setNumberColor(0xFF397BF9)
                .setNumFieldOffsetY(120)
                .setNumberSize(18)
                .setLogBtnText("本机号码一键登录")//设置登录按钮的文字
                .setLogBtnTextColor(0xFFffffff)//登录按钮的文字颜色
                .setLogBtnImgPath(mLogBtnDraw)//登录按钮的图片
                .setLogBtnOffsetY(200)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setAppPrivacyOne("用户协议", "https://www.policy-site.example/010218180245.html")
                .setAppPrivacyTwo("隐私政策", "https://www.policy-site.example/010218174804.html")
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetX(10)
                .setUncheckedImgPath(mDraw_cb_unchecked)
                .setCheckedImgPath(mDraw_cb_checked)
                .setPrivacyState(false)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(150)
                .setSloganTextSize(9)
                .setLoadingView(loadingView)
                .setShanYanSloganHidden(true)
                .build();
    }

    /**
     * Dialog-style config with a fixed 460 by 240 size, so unlike getDialogUiConfig it does not
     * depend on screen width. It first builds its custom views in code, sizing them in dp through
     * UIUtils.dip2px, then loads drawables, and registers the close button, divider and label with
     * addCustomView at the end of the builder chain.
     */
    public static ShanYanUIConfig getLandscapeUiConfig(final Context mContext){

        //自定义关闭按钮
        Button view_close = new Button(mContext);
        // The background is looked up by resource name at runtime; if the app package has no
        // drawable named shanyan_demo_return_bg, getIdentifier returns 0 and the button is left
        // with no background instead of failing.
        view_close.setBackgroundResource(mContext.getResources().getIdentifier("shanyan_demo_return_bg", "drawable", mContext.getPackageName()));

        // The wrap-content size is overridden right away: width and height become 20dp each, with
        // 15dp top and right margins, and the button is pinned to the parent's right edge.
        RelativeLayout.LayoutParams relativeParamsClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParamsClose.setMargins(0, UIUtils.dip2px(mContext, 15), UIUtils.dip2px(mContext, 15), 0);
        relativeParamsClose.width = UIUtils.dip2px(mContext, 20);
        relativeParamsClose.height = UIUtils.dip2px(mContext, 20);
        relativeParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view_close.setLayoutParams(relativeParamsClose);

        //其他方式登录
        TextView view_other_login = new TextView(mContext);
        view_other_login.setText("其他方式登录");
        view_other_login.setTextColor(0xff3a404c);
        // Sized in sp, so the text scales with the user font setting.
        view_other_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        RelativeLayout.LayoutParams relativeParamsHwLabel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParamsHwLabel.setMargins(0, UIUtils.dip2px(mContext, 175), 0, 0);
        relativeParamsHwLabel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view_other_login.setLayoutParams(relativeParamsHwLabel);

        //分割线
        View view_division = new View(mContext);
        // Light grey rule one dp tall spanning the full width, placed 44dp below the top of its
        // container.
        view_division.setBackgroundColor(0xffe8e8e8);

        RelativeLayout.LayoutParams relativeParamsDivision = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 1));

        relativeParamsDivision.setMargins(0, UIUtils.dip2px(mContext, 44), 0, 0);
        view_division.setLayoutParams(relativeParamsDivision);

        // Left-aligned label placed 15dp from the left and 65dp down, with its text size in sp.
        TextView mTextViewHwLabel = new TextView(mContext);
        mTextViewHwLabel.setText("使用该手机号登录");
        mTextViewHwLabel.setTextColor(0xff1e3179);
        mTextViewHwLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RelativeLayout.LayoutParams relativeParamsHw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParamsHw.setMargins(UIUtils.dip2px(mContext, 15), UIUtils.dip2px(mContext, 65), 0, 0);
        relativeParamsHw.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTextViewHwLabel.setLayoutParams(relativeParamsHw);

        // Same resources as the portrait config except the back image, which here comes from
        // shanyan_demo_return_left_bg.
        Drawable mDraw_auth_dialog_bg = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        Drawable mNavBackImage = mContext.getResources().getDrawable(R.drawable.shanyan_demo_return_left_bg);
        Drawable mLogoDraw = mContext.getResources().getDrawable(R.mipmap.mylog);
        Drawable mLogBtnDraw = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        Drawable mDraw_cb_unchecked = mContext.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        Drawable mDraw_cb_checked = mContext.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // Custom views are passed last, in the order close button, divider, label; only the close
        // button is given a click listener, while the divider and label are registered with null.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 460, 240, 0, 0,false)
                .setDialogDimAmount(0.6f)//设置授权页的亮度
                .setNavColor(Color.parseColor("#ffffff"))//头部栏的颜色
                .setNavText("")//导航栏的内容
                .setNavTextColor(0xFF080808)//导航栏的文字颜色
                .setNavReturnImgPath(mNavBackImage)//导航栏返回按钮的图片
                .setNavReturnImgHidden(false)
                .setAuthBGImgPath(mDraw_auth_dialog_bg)//设置背景图片
                .setAuthNavHidden(true)//授权页是否隐藏导航栏
                .setNavReturnImgHidden(true)
                .setLogoImgPath(mLogoDraw)//logo的图片
                .setLogoWidth(108)//logo的宽度
                .setLogoHeight(36)//logo的高度
                .setLogoOffsetY(5)//logo的Y偏移
                .setLogoOffsetX(15)
                .setLogoHidden(false)
                .setNumberColor(0xFF333333)
                .setNumFieldOffsetY(100)
                .setNumberSize(18)
                .setNumFieldWidth(120)
                .setNumFieldOffsetX(15)
                .setLogBtnText("本机号码一键登录")//设置登录按钮的文字
                .setLogBtnTextColor(0xFFffffff)//登录按钮的文字颜色
                .setLogBtnImgPath(mLogBtnDraw)//登录按钮的图片
                .setLogBtnOffsetY(93)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(150)
                .setLogBtnHeight(45)
                .setAppPrivacyOne("用户协议", "https://www.policy-site.example/010218180245.html")
                .setAppPrivacyTwo("隐私政策", "https://www.policy-site.example/010218174804.html")
                .setPrivacyState(false)
                .setPrivacyOffsetY(156)
                .setUncheckedImgPath(mDraw_cb_unchecked)
                .setCheckedImgPath(mDraw_cb_checked)
                .setPrivacySmhHidden(true)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(40)
                .setSloganTextSize(9)
                .setSloganHidden(true)
                .setShanYanSloganHidden(true)
                .addCustomView(view_close, true, false, new ShanYanCustomInterface() {

                    // Runs when the custom close button is clicked and only shows a short toast
                    // through the Context passed to the callback.
                    @Override
                    public void onClick(Context context, View view) {
                        Toast.makeText(context, "点击关闭", Toast.LENGTH_SHORT).show();
                    }
                })
                .addCustomView(view_division, false, false, null)
                .addCustomView(mTextViewHwLabel, false, false, null)
                .build();
    }
}
