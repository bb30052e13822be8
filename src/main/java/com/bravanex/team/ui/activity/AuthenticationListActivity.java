/*
 * Shows a list of products received through the starting intent, and opens a product's detail when
 * an item child is tapped. The TYPE extra decides which of two serialized shapes is read from the
 * PRO key: ProductData or MainProductData. initData unwraps whichever one is present and fills the
 * list only if it has entries. Detail requests go through ApiRequestUtils, and the latest one is
 * disposed on destroy.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.MainProductData;
import com.bravanex.team.bean.MainProductList;
import com.bravanex.team.bean.ProductData;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.ProductList;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 实名认证
 */
public class AuthenticationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the serialized product payload in either shape; TYPE tells which shape it is.
     */
    public static final String PRO = "product";
    public static final String TYPE = "type";
    private LinearLayout llProduct;
    private RecyclerView rvProduct;
    private Disposable proDisposable;
    private ProductData productData;
    private MainProductData mainProductData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_list);

        String type = getIntent().getStringExtra(TYPE);
        // Only the exact value "main" reads MainProductData. A missing or other TYPE, as sent by
        // AuthenticationActivity, reads ProductData, so only one of the two fields is ever set.
        if (!TextUtils.isEmpty(type) && type.equals("main")) {
            mainProductData = (MainProductData) getIntent().getSerializableExtra(PRO);
        } else {
            productData = (ProductData) getIntent().getSerializableExtra(PRO);
        }

        initView();
        initListener();
    }

    private void initView() {
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        rvProduct = (RecyclerView) findViewById(R.id.rv_product);
        initData();
    }

    private void initData() {
        // Each shape nests its list one level down: under getData for ProductData and under
        // getList for MainProductData. A null at any level, or an empty list, leaves the section
        // as the layout defines it.
        if (productData != null) {
            ProductList data = productData.getData();
            if (data != null) {
                List<ProductInfo> products = data.getData();
                if (products != null && products.size() > 0) {
                    setProduct(products);
                }
            }
        }

        if (mainProductData != null) {
            MainProductList data = mainProductData.getData();
            if (data != null) {
                List<ProductInfo> products = data.getList();
                if (products != null && products.size() > 0) {
                    setProduct(products);
                }
            }
        }
    }

    private void setProduct(List<ProductInfo> products) {
        // The product section is made visible only here, once there is at least one product.
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, products);
        rvProduct.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes the same list given to the adapter, so it maps straight to the
            // tapped product; a null entry is skipped.
            ProductInfo productInfo = products.get(position);
            if (productInfo != null) {
                // Each tap replaces the stored disposable, so only the most recent detail request
                // is disposed in onDestroy.
                proDisposable = ApiRequestUtils.goProDetail(this, productInfo.getId());
            }
        });
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(proDisposable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }
}
