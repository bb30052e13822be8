/*
 * Shows the privacy screen with three tappable rows: close, user service agreement and privacy
 * policy. Every click goes through onClick and is told apart by view id. For the two document
 * rows, the build's channel name picks the target. One specific channel name, matched ignoring
 * case, gets WebViewActivity loaded with a remote page and display flags. Every other channel,
 * including an empty or missing name, opens the local AgreementActivity or PolicyActivity.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.VersionUtils;
import com.jaeger.library.StatusBarUtil;

/**
 * 隐私政策
 */
public class PrivateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        initListener();
    }

    /**
     * Only API 23 (M) and above get the tinted status bar. On older devices this override returns
     * at once and does not call the superclass version.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    /**
     * This activity is the single listener for all three rows, so onClick must have a case for
     * each id registered here.
     */
    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            // The empty check and the name check both fall back to the same local screen. Only a
            // non-empty name equal to the chosen channel, ignoring case, reaches the web page; for
            // example, an empty name opens AgreementActivity.
            case R.id.rl_agreement://用户服务协议
                String channelAgreement = VersionUtils.getChannelName(this);
                if (!TextUtils.isEmpty(channelAgreement)) {
                    if ("huawei".equalsIgnoreCase(channelAgreement)) {
                        // The extras are passed under plain string keys, so renaming a key here
                        // means the web view screen no longer sees it.
                        Intent intentAgreement = new Intent(this, WebViewActivity.class);
                        intentAgreement.putExtra("web_url", "https://docs.example/010218180245.html");
                        intentAgreement.putExtra("title", "用户服务协议");
                        intentAgreement.putExtra("hide_phone_tip", true);
                        intentAgreement.putExtra("hide_title", false);
                        intentAgreement.putExtra("is_not_adjust", true);
                        startActivity(intentAgreement);
                    } else {
                        startActivity(new Intent(this, AgreementActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, AgreementActivity.class));
                }
                break;
            // The channel choice works as in the agreement row, with the policy page and
            // PolicyActivity instead.
            case R.id.rl_policy: //隐私政策
                String channelPolicy = VersionUtils.getChannelName(this);
                if (!TextUtils.isEmpty(channelPolicy)) {
                    if ("huawei".equalsIgnoreCase(channelPolicy)) {
                        Intent intentPolicy = new Intent(this, WebViewActivity.class);
                        intentPolicy.putExtra("web_url", "https://docs.example/010218174804.html");
                        intentPolicy.putExtra("title", "隐私政策");
                        intentPolicy.putExtra("hide_phone_tip", true);
                        intentPolicy.putExtra("hide_title", false);
                        intentPolicy.putExtra("is_not_adjust", true);
                        startActivity(intentPolicy);
                    } else {
                        startActivity(new Intent(this, PolicyActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, PolicyActivity.class));
                }
                break;
        }
    }
}
