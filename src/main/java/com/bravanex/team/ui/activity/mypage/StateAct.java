/*
 * Shows the user's verification state and, when the server allows it, a list of products. onCreate
 * binds the views and starts two independent chains. initData fetches the state and picks the
 * headline texts from "renstatus". initProductData fetches the user status and, only if "hmd_kg"
 * is "2", starts a second request whose products fill the RecyclerView. onResume runs initData
 * again, so the state texts follow the server each time the screen comes back. Every request's
 * Disposable is released together in onDestroy.
 */
package com.bravanex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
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
 * 状态
 */
public class StateAct extends BaseActivity {
    TextView name1;
    TextView tv_title;
    TextView name3;
    TextView name2;
    TextView name4;
    TextView tvTip;
    TextView tvTip2;
    private RecyclerView rvProduct;
    /**
     * Each field holds the latest subscription of its request so onDestroy can dispose it.
     * productDisposable and goProDetailDisposable stay null until their requests are actually
     * started.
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
        // The right-hand action posts the plain string "backMain" on the default EventBus before
        // finishing, so any subscriber listening for that string can react. The title itself only
        // finishes.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(v -> finish());
        // name3 is made visible only for renstatus "1". It opens SUccesStateAct and finishes this
        // screen, so Back from there does not return here.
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
                    JsonUtils.parseJsonString(jsonObject, "msg");
                    if (resultCode == 1) {
                        JSONObject dataObject = JsonUtils.parseJsonObject(jsonObject, "data");
                        JsonUtils.parseJsonString(dataObject, "is_ocr");
                        String renstatus = JsonUtils.parseJsonString(dataObject, "renstatus");
                        // Four renstatus values are handled: "1" means verified and reveals name3,
                        // "2" means under review, "3" means refused, and "4" means materials under
                        // review and reveals name4. Any other value, or a result code other than
                        // 1, keeps the layout's own texts. Visibility is only ever switched on
                        // here, never back off.
                        if (renstatus.equals("1")) {
                            name1.setText("恭喜您实名认证成功");
                            name2.setText("继续补充资料，开通信用钱包");
                            name3.setVisibility(View.VISIBLE);
                        } else if (renstatus.equals("2")) {
                            name1.setText("认证中");
                            name2.setText("您的认证信息正在飞速的审核中，请耐心等待");
                        } else if (renstatus.equals("3")) {
                            name1.setText("很遗憾，获得额度失败");
                            name2.setText("因综合评分不足，您所提交的申请未能通过");
                        } else if (renstatus.equals("4")) {
                            name1.setText("正在审核资料");
                            name2.setText("您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");
                            name4.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    /**
     * Two chained requests: the product list is fetched only from inside the user-status handler,
     * and only when its result code is 1 and "hmd_kg" equals "2".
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
                        // Comparing from the literal side yields false instead of throwing when
                        // "hmd_kg" is null.
                        if ("2".equals(hongmiaodaikg)) {
                            productDisposable = ApiRequestUtils.requestProduct()
                                    .compose(SubscribeUtils.switchSchedulers())
                                    .subscribe((String o) -> {
                                        // Products are shown only when the result code is 1 and
                                        // the parsed list exists and has at least one entry.
                                        // Otherwise the tips and the list stay as the layout
                                        // defines them.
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
     * Reveals both tips and the list, then installs a new LinearLayoutManager and ProductAdapter
     * over the given list. Nested scrolling is turned off so the list scrolls with its parent.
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
        // position indexes the same list handed to the adapter, so it matches the tapped row.
        // goProDetail returns a Disposable, and each tap replaces the one kept from the previous
        // tap.
        productAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            ProductInfo productInfo = productInfoList.get(position);
            if (productInfo != null) {
                goProDetailDisposable = ApiRequestUtils.goProDetail(StateAct.this, productInfo.getId());
            }
        });
    }


    /**
     * Refreshes only the state texts. The product list is loaded once, from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
