/*
 * Shows the app's version name and routes three taps: the close control finishes the screen, and
 * the two other rows both open QuestionActivity, told apart by a que_type extra of 1 or 2. The
 * version text is looked up from the package manager when the screen is created.
 */
package com.bravanex.team.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView textView = (TextView) findViewById(R.id.tv_version);
        textView.setText(getAppVersionName(this) + "版本");

        // Listeners are attached after setContentView, because findViewById needs the inflated
        // layout to find the rows.
        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below Android 6.0 (API 23) the status bar keeps its default color. From 23 on it is
        // tinted with the given color and an alpha of 0, so no extra dark overlay is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.fl_modify_phone).setOnClickListener(this);
        findViewById(R.id.fl_sms_code).setOnClickListener(this);
    }


    /**
     * 获取当前软件版本号
     */
    public static String getAppVersionName(Activity context) {
        // Starts as null and stays null if the package lookup throws, so callers get null rather
        // than an exception.
        String versionName = null;
        try {
            // ---get the package info---
            String pn = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pn, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.fl_modify_phone:
                // que_type 1 marks this row; the SMS-code row below sends 2 to the same activity.
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("que_type", 1);
                startActivity(intent);
                break;
            case R.id.fl_sms_code:
                Intent intent1 = new Intent(this, QuestionActivity.class);
                intent1.putExtra("que_type", 2);
                startActivity(intent1);
                break;
        }
    }
}
