/*
 * Shows the "借款申请" screen from the acivity_sfzmsg layout and turns two of its TextViews into
 * navigation links. Tapping xiangqin opens the order list in OrderAct, and tapping jiekuan opens
 * MainActivity. Neither handler calls finish, and no extras are passed.
 */
package com.bravanex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

public class ApplayAct extends BaseActivity  {
    TextView mTvtitle,zhuangtai,xiangqin,jiekuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsg);
        mTvtitle=findViewById(R.id.tv_title);
        zhuangtai=findViewById(R.id.zhuangtai);
        xiangqin=findViewById(R.id.xiangqin);
        jiekuan=findViewById(R.id.jiekuan);
        // Plain intents with no flags or extras; the target screens load their own data.
        xiangqin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplayAct.this, OrderAct.class);
                startActivity(intent);
            }
        });
        mTvtitle.setText("借款申请");
        jiekuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplayAct.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

}
