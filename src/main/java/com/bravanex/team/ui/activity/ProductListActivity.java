/*
 * Lists the products of one category that the launching screen passes in. The intent supplies a
 * category id and a title. onCreate shows the title, then requests the category's products and
 * builds the list inside the success callback once the JSON arrives. Tapping a child view of a row
 * starts a second request that opens that product's detail. Both subscriptions are kept in fields
 * so that onDestroy can dispose them.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.ProductList;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 商品列表
 */
public class ProductListActivity extends BaseActivity {

    /**
     * These are the intent extra keys a caller sets: the category id passed to the request, and
     * the text shown as the title.
     */
    public static final String CATEGORY_ID = "catId";
    public static final String CATEGORY_TITLE = "cat_title";

    private Disposable categoryDisposable;
    private Disposable goDetailDisposable;
    private TextView tvTitle;
    private RecyclerView mRvProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mRvProduct = findViewById(R.id.rv_product);
        // A missing title extra gives null, which the TextView shows as empty text.
        String title = getIntent().getStringExtra(CATEGORY_TITLE);
        tvTitle.setText(title);
    }

    private void initData() {
        String catId = getIntent().getStringExtra(CATEGORY_ID);
        // The layout manager and adapter are attached only inside the success callback. A null or
        // empty data list therefore leaves the RecyclerView blank, and a failed request only shows
        // a toast.
        categoryDisposable = ApiRequestUtils.requestCategoryData(catId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    ProductList productList = LocalJsonResultUtils.JsonToObject(s, ProductList.class);
                    List<ProductInfo> data = productList.getData();
                    if (data != null && data.size() > 0) {
                        mRvProduct.setLayoutManager(new LinearLayoutManager(this));
                        ProductAdapter adapter = new ProductAdapter(R.layout.item_pro_info, data);
                        mRvProduct.setAdapter(adapter);
                        // position indexes the same list handed to the adapter, so
                        // data.get(position) is the tapped row's product; a null entry starts no
                        // request.
                        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                            ProductInfo info = data.get(position);
                            if (info != null) {
                                //去商品详情
                                goDetailDisposable = ApiRequestUtils.goProDetail(this, info.getId());
                            }
                        });
                    }
                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
    }

    /**
     * Disposing both requests stops a response that arrives after the screen has closed from
     * reaching its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(categoryDisposable, goDetailDisposable);
    }
}
