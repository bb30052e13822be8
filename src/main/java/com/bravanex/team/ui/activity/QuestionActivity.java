/*
 * Shows one of two FAQ sections, chosen by an int extra, and closes when the close row is tapped.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The caller passes 1 under this extra key for the first section, and any other value for the
     * second.
     */
    public static final String QUE_TYPE = "que_type";
    private LinearLayout llQue1, llQue2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initListener();
    }

    private void initView() {
        llQue1 = findViewById(R.id.ll_quest1);
        llQue2 = findViewById(R.id.ll_quest2);
        // Without the extra the default is 1, so the first section shows; for example, 2 or 0 both
        // show the second section instead.
        int queType = getIntent().getIntExtra(QUE_TYPE, 1);
        if (queType == 1) {
            llQue1.setVisibility(View.VISIBLE);
            llQue2.setVisibility(View.GONE);
        } else {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }
}
