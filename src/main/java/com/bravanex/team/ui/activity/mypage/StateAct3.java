/*
 * Shows the verification state from "renstatus", with the same product list flow as the other
 * state screens. The refused case ("3") shows the server's own message from the data object when
 * it has one, and falls back to a fixed text otherwise. The "4" case only changes texts and does
 * not reveal name4. initData runs from onCreate and again from onResume. initProductData runs once
 * and loads products only when "hmd_kg" is "2". onDestroy disposes all four subscriptions.
 */
package com.bravanex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravanex.team.R;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.StateProductData;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 状态3
 */
public class StateAct3 extends BaseActivity {
    TextView name1;
    TextView tv_title;
    TextView name3;
    TextView name2;
    TextView name4;
    TextView tvTip;
    TextView tvTip2;
    private RecyclerView rvProduct;
    /**
     * Latest subscription per request, kept so onDestroy can dispose them. Some stay null if their
     * request never started.
     */
    private Disposable stateDisposable, userStatusDisposable, productDisposable;
    private Disposable goProDetailDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        name1 = (TextView) findViewById(R.id.name1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        name3 = (TextView) findViewById(R.id.name3);
        name2 = (TextView) findViewById(R.id.name2);
        name4 = (TextView) findViewById(R.id.name4);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip2 = (TextView) findViewById(R.id.tv_tip2);
        rvProduct = (RecyclerView) findViewById(R.id.rv_product);
        initData();
        initProductData();
        // Posts the "backMain" string on the default EventBus and closes the screen.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(v -> finish());
        // Visible only after renstatus "1". It opens SUccesStateAct and finishes this screen.
        name3.setOnClickListener(v -> {
            Intent intent = new Intent(this, SUccesStateAct.class);
            startActivity(intent);
            finish();
        });

    }

    private void initData() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = JsonUtils.parseResultCode(s);
                    if (resultCode == 1) {
                        JSONObject dataObject = JsonUtils.parseJsonObject(jsonObject, "data");
                        String renstatus = JsonUtils.parseJsonString(dataObject, "renstatus");
                        // Handles renstatus "1" through "4"; any other value, or a result code
                        // other than 1, keeps the layout's texts.
                        if (renstatus.equals("1")) {
                            name1.setText("恭喜您实名认证成功");
                            name2.setText("继续补充资料，开通信用钱包");
                            name3.setVisibility(View.VISIBLE);
                        } else if (renstatus.equals("2")) {
                            name1.setText("认证中");
                            name2.setText("您的认证信息正在飞速的审核中，请耐心等待");
                        } else if (renstatus.equals("3")) {
                            name1.setText("很遗憾，获得额度失败");
                            // The message is read from inside "data", not from the top-level
                            // response. TextUtils.isEmpty treats null and "" alike, so both fall
                            // back to the fixed refusal text.
                            String msg = JsonUtils.parseJsonString(dataObject, "msg");
                            if (!TextUtils.isEmpty(msg)) {
                                name2.setText(msg);
                            } else {
                                name2.setText("因综合评分不足，您所提交的申请未能通过");
                            }
                        } else if (renstatus.equals("4")) {
                            // Unlike the success case, this branch changes only the two texts and
                            // leaves name4's visibility as the layout sets it.
                            name1.setText("正在为您审核资料");
                            name2.setText("您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");
                        }
                    }
                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    /**
     * The product request starts only from inside the user-status handler, and only when its
     * result code is 1 and "hmd_kg" is "2".
     */
    private void initProductData() {
        userStatusDisposable = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe((String s) -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = JsonUtils.parseResultCode(s);
                    if (resultCode == 1) {
                        JSONObject dataObject = JsonUtils.parseJsonObject(jsonObject, "data");
                        String hongmiaodaikg = JsonUtils.parseJsonString(dataObject, "hmd_kg");
                        if ("2".equals(hongmiaodaikg)) {
                            productDisposable = ApiRequestUtils.requestProduct()
                                    .compose(SubscribeUtils.switchSchedulers())
                                    .subscribe((String o) -> {
                                        // Products are shown only for result code 1 and a
                                        // non-empty parsed list. Otherwise the tips and list stay
                                        // hidden.
                                        if (JsonUtils.parseResultCode(o) == 1) {
                                            StateProductData stateProductData = LocalJsonResultUtils.JsonToObject(o, StateProductData.class);
                                            if (stateProductData != null && stateProductData.getData() != null && stateProductData.getData().size() > 0) {
                                                List<ProductInfo> productInfoList = stateProductData.getData();
                                                setProduct(productInfoList);
                                            }
                                        }

                                    }, throwable -> Log.e("debug", "throwable>>>" + throwable.getLocalizedMessage()));
                        }
                    }

                }, throwable -> {
                });
    }

    /**
     * Reveals the tips and list, then builds a new layout manager and adapter over the given list.
     * Nested scrolling is off so the page scrolls as one.
     */
    private void setProduct(List<ProductInfo> productInfoList) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, productInfoList);
        rvProduct.setAdapter(productAdapter);
        // position refers to the list given to the adapter. Each tap overwrites the kept
        // goProDetail Disposable.
        productAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            ProductInfo productInfo = productInfoList.get(position);
            if (productInfo != null) {
                goProDetailDisposable = ApiRequestUtils.goProDetail(StateAct3.this, productInfo.getId());
            }
        });
    }


    /**
     * Refreshes only the verification texts when the screen returns. The product list is not
     * reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions together when the activity is destroyed.
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
