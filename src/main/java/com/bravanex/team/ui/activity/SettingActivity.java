/*
 * Handles the settings screen: logout, store rating, the cache row and the account cancellation
 * dialog. The screen is registered with the default EventBus from onCreate to onDestroy and
 * listens for the string "exit". The logout button posts that same string, so every subscriber to
 * it closes together. Logout then removes the saved switches, token and phone, and opens the login
 * screen.
 */
package com.bravanex.team.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.ToastUtils;
import com.bravanex.team.view.CancelDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // This registration is paired with unregister in onDestroy. Without it the exit message
        // would never reach this screen, and without the unregister the bus would keep hold of a
        // finished activity.
        EventBus.getDefault().register(this);
        initListener();
    }

    /**
     * Receives every String posted on the default bus, and only "exit" closes the screen. MAIN
     * delivery means finish runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(String message) {
        if ("exit".equals(message)) {
            finish();
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.rl_high_praise).setOnClickListener(this);
        findViewById(R.id.rl_clean).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close: //返回
                finish();
                break;
            case R.id.btn_exit:
                // The post comes from the main thread, so MAIN subscribers, including this
                // activity, run before the removals below; finish is then called again directly.
                EventBus.getDefault().post("exit");
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                // With the token gone, the next SplashActivity start treats the user as logged out
                // and runs the phone prefetch if the privacy terms were accepted.
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_high_praise://高评好评
                OpenMarket(this);
                break;
            case R.id.rl_clean://缓存清理
                ToastUtils.showToastMessage(this, "缓存清除成功");
                break;
            case R.id.rl_cancel://注销账户
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment(this);
                cancelDialogFragment.show(getSupportFragmentManager(), "CancelDialogFragment");
                break;
        }
    }

    /**
     * 打开应用商店
     */
    public static void OpenMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The store starts in its own task instead of on top of this screen's back stack.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, "您的手机没有安装Android应用市场");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
