/*
 * Shows the ID-card information screen with a fixed title and a close row that finishes it.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

public class SfzMsgActivity extends BaseActivity implements View.OnClickListener {
    // 标题
    TextView mTvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsg);
        initView();
    }

    private void initView() {
        mTvtitle = findViewById((R.id.tv_title));
        mTvtitle.setText("身份证信息");
        findViewById((R.id.ll_menu_close)).setOnClickListener(this);
    }


    /**
     * Only the close row is registered with this listener, so other ids land in the empty default
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                // 返回
                finish();
                break;
            default:
                break;
        }
    }
}
