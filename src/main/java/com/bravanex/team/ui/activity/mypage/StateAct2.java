/*
 * Shows whether real-name verification succeeded, using the same layout and product flow as the
 * renstatus-based screen. The headline depends only on "is_ocr": "1" means success, and any other
 * value means failure. name3 starts hidden, and when shown it leads on to QbxyActivity. The
 * product list still appears only when the user-status response has "hmd_kg" equal to "2".
 * onResume re-runs the state request, and onDestroy disposes every subscription.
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
import com.bravanex.team.ui.activity.QbxyActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 状态2
 */
public class StateAct2 extends BaseActivity {
    TextView name1;
    TextView tv_title;
    TextView name3;
    TextView name2;
    TextView tvTip;
    TextView tvTip2;
    private RecyclerView rvProduct;
    /**
     * Latest subscription per request, kept for onDestroy. productDisposable stays null unless
     * "hmd_kg" was "2".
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
        // Hidden up front because only an is_ocr of "1" turns it on.
        name3.setVisibility(View.GONE);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip2 = (TextView) findViewById(R.id.tv_tip2);
        rvProduct = (RecyclerView) findViewById(R.id.rv_product);
        initData();
        initProductData();
        // Posts the "backMain" string on the default EventBus, then closes this screen.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(v -> finish());
        // Posts "backMain" as well before opening QbxyActivity, then finishes so Back does not
        // return here.
        name3.setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            Intent intent = new Intent(this, QbxyActivity.class);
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
                        String isOcr = JsonUtils.parseJsonString(dataObject, "is_ocr");
                        JsonUtils.parseJsonString(dataObject, "renstatus");
                        // Any is_ocr other than "1" counts as failure. For example, "0" shows
                        // 实名认证失败 with 请重新认证 and leaves name3 hidden. A result code other than 1
                        // changes nothing.
                        if (isOcr.equals("1")) {
                            name1.setText("恭喜您实名认证成功");
                            name2.setText("继续补充资料，开通信用钱包");
                            name3.setVisibility(View.VISIBLE);
                        } else {
                            name1.setText("实名认证失败");
                            name2.setText("请重新认证");
                        }
                    }
                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    /**
     * The product request is nested inside the user-status handler and starts only for result code
     * 1 with "hmd_kg" equal to "2".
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
                                        // An empty or missing product list leaves the tips and
                                        // list hidden as in the layout.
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
     * Makes the tips and list visible and binds a fresh adapter over the list each time it is
     * called.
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
        // The tapped position is looked up in the list given to the adapter. Each tap replaces the
        // kept goProDetail Disposable.
        productAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            ProductInfo productInfo = productInfoList.get(position);
            if (productInfo != null) {
                goProDetailDisposable = ApiRequestUtils.goProDetail(StateAct2.this, productInfo.getId());
            }
        });
    }


    /**
     * Re-fetches only the verification state. Products are loaded once, from onCreate.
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
