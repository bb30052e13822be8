/*
 * Shows up to three order images whose pictures depend on the app channel, and opens
 * OrderDetailActivity for whichever one is tapped. It passes 1, 2 or 3 under IS_ORDER_NUM so the
 * detail screen can choose its image. The close button finishes the screen.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.VersionUtils;

public class OrderListActivity extends BaseActivity {
    /**
     * Extra key read by OrderDetailActivity, which looks it up by the same literal.
     */
    public static final String IS_ORDER_NUM = "is_order_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ImageView iv_order1 = findViewById(R.id.iv_order1);
        ImageView iv_order2 = findViewById(R.id.iv_order2);
        ImageView iv_order3 = findViewById(R.id.iv_order3);
        String channelName = VersionUtils.getChannelName(this);
        // For an empty or unlisted channel, all three views keep their layout images and stay
        // visible.
        if (!TextUtils.isEmpty(channelName)) {
            if ("OPPO".equalsIgnoreCase(channelName) || "VIVO".equalsIgnoreCase(channelName) || "xiaomi".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_normal_list_oppo);
                // Views set to GONE take no taps, so on these channels only the first image can
                // open the detail screen, always with number 1.
                iv_order2.setVisibility(View.GONE);
                iv_order3.setVisibility(View.GONE);
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_liantong);
                iv_order2.setImageResource(R.mipmap.icon_order_baorong);
                iv_order3.setImageResource(R.mipmap.icon_order_huaxin);
            }
        }
        // Looks the view up again instead of using iv_order1; both refer to the same view.
        findViewById(R.id.iv_order1).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM,1);
            startActivity(intent);
        });
        findViewById(R.id.iv_order2).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM,2);

            startActivity(intent);
        });
        findViewById(R.id.iv_order3).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM,3);

            startActivity(intent);
        });
        findViewById(R.id.ll_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
