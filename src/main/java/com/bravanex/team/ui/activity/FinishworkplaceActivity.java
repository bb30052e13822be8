/*
 * Shows a fixed screen titled with the unit-information text from the acivity_finishwork layout.
 * Its only behaviour is closing when the close menu item is tapped.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

public class FinishworkplaceActivity extends BaseActivity implements View.OnClickListener{
TextView mTvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_finishwork);
        mTvtitle=findViewById(R.id.tv_title);
        mTvtitle.setText("单位信息");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }
}
