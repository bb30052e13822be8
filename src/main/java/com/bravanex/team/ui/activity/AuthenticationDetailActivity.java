/*
 * Receives a web address under the WEB_URL extra and offers a close control that finishes the
 * screen.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

/**
 * 实名认证
 */
public class AuthenticationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared with AuthenticationActivity, which puts the verification url under it.
     */
    public static final String WEB_URL = "web_url";
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);

        initView();
        initListener();
    }

    private void initView() {
        // Null when the starting intent carries no such extra.
        url = getIntent().getStringExtra(WEB_URL);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.iv_auth1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close control is handled here; any other click falls through the switch.
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }
}
