/*
 * Lists the user's orders. onCreate attaches an empty OrderAdapter and then starts requestState,
 * whose response fills the adapter asynchronously. Tapping a row opens AllTongzhiActivity when its
 * statusinfo is "11" and ShengheStateAct otherwise. Tapping the title closes the screen.
 */
package com.bravanex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.OnItemClickListener;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.ui.fragment.AllTongzhiActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;

import java.util.List;

import org.json.JSONObject;

public class OrderAct extends BaseActivity {
    RecyclerView recylview;
    OrderAdapter orderAdapter;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        tv_title=findViewById(R.id.tv_title);
        recylview=findViewById(R.id.rdcylview);
        // A grid with a span count of 1 lays the orders out as a single column.
        recylview.setLayoutManager(new GridLayoutManager(OrderAct.this,1));
        orderAdapter=new OrderAdapter();
        recylview.setAdapter(orderAdapter);
        initData();
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderAdapter.setOnItemclickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position)
            {
                // Clicks come only from bound rows, so the adapter already holds a list and
                // getItem returns a row here.
                OrderBean.DataBean.OrderinfoBean item = orderAdapter.getItem(position);
                // Status "11" (shown by the adapter as 放款成功) passes orderno. Every other status
                // passes jddorderno under the same "Orderno" key, so the receiving screen gets a
                // different field depending on status.
                if (item.getStatusinfo().equals("11"))
                    {
                        Intent intent = new Intent(OrderAct.this, AllTongzhiActivity.class);
                        intent.putExtra("Orderno",item.getOrderno());
                        startActivity(intent);
                }else
                    {
                        Intent intent = new Intent(OrderAct.this, ShengheStateAct.class);
                        intent.putExtra("Orderno",item.getJddorderno());
                        startActivity(intent);
                }
            }
        });

    }

    private void initData() {
        // The list is updated only when the result code is 1, data is non-null and orderinfo has
        // entries. Any other code, an empty list or a failed request leaves the adapter unchanged
        // and shows no message.
        ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(o -> {
            JSONObject rootObject = new JSONObject(o);
            int resultCode = JsonUtils.parseResultCode(o);
            String msg = JsonUtils.parseJsonString(rootObject, "msg");
            if (resultCode == 1) {
                // The same response string is parsed a second time into OrderBean to get typed
                // rows.
                OrderBean orderBean = LocalJsonResultUtils.JsonToObject(o, OrderBean.class);
                OrderBean.DataBean data = orderBean.getData();
                if (data!=null)
                {
                    List<OrderBean.DataBean.OrderinfoBean> orderinfo = data.getOrderinfo();
                    if (orderinfo.size()>0)
                    {
                        orderAdapter.setList(orderinfo);
                    }
                }

            }
        }, throwable -> {
        });
    }
}
