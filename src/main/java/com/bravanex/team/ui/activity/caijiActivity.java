/*
 * Shows the activity_caiji layout and wires only its close control, which finishes the activity;
 * onClick ignores every other view id.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

public class caijiActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiji);
        initListener();
    }

    /**
     * Only ll_menu_close is registered, so it is the only view that reaches onClick.
     */
    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ll_menu_close:
                finish();
                break;


        }
    }
}
