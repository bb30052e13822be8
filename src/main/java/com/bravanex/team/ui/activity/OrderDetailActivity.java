/*
 * Shows one order detail image, chosen by app channel and by the number that OrderListActivity
 * puts under the same extra key, and closes on the close button.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.VersionUtils;

public class OrderDetailActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Defaults to 0 when the extra is absent, and 0 matches no branch below.
        int is_order_num = getIntent().getIntExtra("is_order_num", 0);
        ImageView iv_order_detail = findViewById(R.id.iv_order_detail);
        String channelName = VersionUtils.getChannelName(this);
        // An empty channel name, or one not listed, leaves the image from the layout.
        if (!TextUtils.isEmpty(channelName)) {
            if ("OPPO".equalsIgnoreCase(channelName) || "VIVO".equalsIgnoreCase(channelName) || "xiaomi".equalsIgnoreCase(channelName)) {
                iv_order_detail.setImageResource(R.mipmap.icon_order_normal_detail_oppo);
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                // Numbers 1 and 3 share one image and 2 gets the other; for example, tapping
                // iv_order2 in the list sends 2 and shows icon_detail1.
                if (is_order_num == 1) {
                    iv_order_detail.setImageResource(R.mipmap.icon_detail2);
                } else if (is_order_num == 2) {
                    iv_order_detail.setImageResource(R.mipmap.icon_detail1);
                } else if (is_order_num == 3) {
                    iv_order_detail.setImageResource(R.mipmap.icon_detail2);
                }

            }
        }
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
