/*
 * Shows the review and payout state of one order. onCreate binds the title, status and
 * order-number views, reads the order number from the launching Intent, and starts one request
 * whose JSON answer fills the two value views. The request's Disposable is kept in a field and
 * released in onDestroy. Tapping the title closes the screen.
 */
package com.bravanex.team.ui.activity.mypage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 订单审核状态
 */
public class ShengheStateAct extends BaseActivity {
    TextView mTvtitle;
    TextView zhuangtai;
    TextView dingdanhao;
    String Orderno;
    /**
     * Holds the only subscription this screen starts, so onDestroy can cancel it.
     */
    private Disposable dindanState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsgnew);
        mTvtitle = (TextView) findViewById(R.id.tv_title);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        dingdanhao = (TextView) findViewById(R.id.dingdanhao);

        // Must be read before initData runs, because the request is built from this field.
        // getStringExtra returns null when the launching Intent has no "Orderno" extra.
        Orderno = getIntent().getStringExtra("Orderno");
        initData();
        Log.e("canshu", Orderno);
        mTvtitle.setText("订单信息");
        mTvtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShengheStateAct.this.finish();
            }
        });
    }

    private void initData() {
        // The response string is parsed as JSON. Result code 1 means "data" carries status and
        // orderNo. Any other code only shows the top-level "msg" as a toast and leaves both views
        // untouched.
        dindanState = ApiRequestUtils.requestDindanState(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = JsonUtils.parseResultCode(s);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (resultCode == 1) {
                        JSONObject dataObject = JsonUtils.parseJsonObject(jsonObject, "data");
                        String status = JsonUtils.parseJsonString(dataObject, "status");
                        String orderNo = JsonUtils.parseJsonString(dataObject, "orderNo");
                        // Concatenating with "" turns a null orderNo into the text "null" instead
                        // of passing null to setText.
                        dingdanhao.setText("" + orderNo);
                        // Seven status codes map to fixed labels; for example "7" shows 待放款 and
                        // "12" shows 放款失败. A code with no case, such as "5", leaves the status
                        // view as it was.
                        switch (status) {
                            case "1":
                                zhuangtai.setText("审核中");
                                break;
                            case "11":
                                zhuangtai.setText("放款成功");
                                break;
                            case "3":
                                zhuangtai.setText("审核通过");
                                break;
                            case "7":
                                zhuangtai.setText("待放款");
                                break;
                            case "12":
                                zhuangtai.setText("放款失败");
                                break;
                            case "2":
                                zhuangtai.setText("审核拒绝");
                                break;
                            case "13":
                                zhuangtai.setText("放款中");
                                break;
                        }
                    } else {
                        showToast(msg);
                    }
                }, throwable -> {
                    // Errors, including JSON parse failures from the success handler, are logged and
                    // shown.
                    showToast("加载失败，请稍后重试");
                    Log.e("hmh", "执行订单详情接口失败：" + throwable.getLocalizedMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its handlers do not run against views of a finished
        // activity.
        SubscribeUtils.disposable(dindanState);
    }
}
