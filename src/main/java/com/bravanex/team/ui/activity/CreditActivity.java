/*
 * Builds a credit loan screen from two independent network requests plus a notice list made in
 * code. One request fills the product list and the exclusive list; the other fills the image
 * banner and the category grid. onCreate must bind the views before initData runs, because the
 * response handlers and initNoticeData write straight into those fields. Pull-to-refresh reruns
 * initData, so every section is rebuilt with a new adapter rather than updated in place. Taps
 * either open ProductListActivity or go through ApiRequestUtils.goProDetail, whose Disposable is
 * kept and released with the request handles in onDestroy.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.R;
import com.bravanex.team.adapter.CategoryAdapter2;
import com.bravanex.team.adapter.CreditBannerAdapter;
import com.bravanex.team.adapter.NewExclusiveAdapter;
import com.bravanex.team.adapter.NoticeBannerAdapter;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.BannerBean;
import com.bravanex.team.bean.CreditBean;
import com.bravanex.team.bean.CreditFunctionBean;
import com.bravanex.team.bean.CreditProductData;
import com.bravanex.team.bean.CreditProductList;
import com.bravanex.team.bean.NewExclusive;
import com.bravanex.team.bean.NoticeBean;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.jaeger.library.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用借款页面
 */
public class CreditActivity extends BaseActivity implements OnBannerListener<BannerBean>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvCategory, rvExclusive, rvProduct;
    private LinearLayout llNewExclusive, llProduct;
    private Banner banner, bannerNotice;
    /**
     * Handles for the requests this screen starts. A field is overwritten whenever the same kind
     * of request runs again, and onDestroy passes all five to SubscribeUtils.disposable.
     */
    private Disposable creditDisposable, proDisposable, exclusiveDisposable, goDetailDisposable, creditListDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        // Views are looked up first because initRefreshLayout and initData use them immediately;
        // initNoticeData, reached from initData, fills bannerNotice synchronously.
        initView();
        initRefreshLayout();
        initData();
        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below API 23 the status bar is left untouched, since light status-bar mode (dark icons)
        // only exists from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(CreditActivity.this);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        bannerNotice = findViewById(R.id.banner_notice);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        rvCategory = findViewById(R.id.rv_category);
        rvExclusive = findViewById(R.id.rv_new_exclusive);
        rvProduct = findViewById(R.id.rv_product);

        llNewExclusive = findViewById(R.id.ll_new_exclusive);
        llProduct = findViewById(R.id.ll_product);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);// 手指滑动下拉多少像素触发刷新
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banners start and stop with the visible lifecycle, so auto-play does not run while the
        // screen is in the background.
        if (banner != null) {
            banner.start();
        }
        if (bannerNotice != null) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
        if (bannerNotice != null) {
            bannerNotice.stop();
        }
    }

    private void initData() {
        // Product request: only a result code of 1 is parsed. Each list is rendered only when
        // non-empty, so an empty list leaves that section as it was. Errors are only logged, and
        // this request never stops the refresh spinner.
        creditListDisposable = ApiRequestUtils.requestBorrowing().compose(SubscribeUtils.switchSchedulers()).subscribe(response -> {
            int code = JsonUtils.parseResultCode(response);
            if (code == 1) {
                CreditProductData data = LocalJsonResultUtils.JsonToObject(response, CreditProductData.class);
                if (data != null) {
                    CreditProductList creditProductList = data.getData();
                    if (creditProductList != null) {
                        List<ProductInfo> proList = creditProductList.getData();
                        if (proList != null && proList.size() > 0) {
                            setProduct(proList);
                        }

                        List<NewExclusive> newList = creditProductList.getMrbk();
                        if (newList != null && newList.size() > 0) {
                            setNewExclusive(newList);
                        }
                    }

                }
            }
        }, throwable -> Log.e("hmh", "setCategory---throwable---" + throwable.getLocalizedMessage()));

        // This request also clears the refresh spinner, on success when data and its detail parse
        // to non-null, and on a failed request.
        creditDisposable = ApiRequestUtils.requestCreditData().compose(SubscribeUtils.switchSchedulers()).subscribe(response -> {
            // Unlike the product request, no result code is checked; the body is parsed directly,
            // and a null parse is skipped without any message.
            CreditBean data = LocalJsonResultUtils.JsonToObject(response, CreditBean.class);
            if (data != null) {
                CreditBean.CreditDetailBean creditDetail = data.getData();
                if (creditDetail != null) {
                    List<BannerBean> bannerList = creditDetail.getLunbotu();
                    if (bannerList != null && bannerList.size() > 0) {
                        setBanner(bannerList);
                    }

                    List<CreditFunctionBean> catList = creditDetail.getCategory();
                    if (catList != null && catList.size() > 0) {
                        setCategory(catList);
                    }
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, throwable -> mSwipeRefreshLayout.setRefreshing(false));


        // The notice list needs no request, so it is rebuilt and given a new adapter on every
        // refresh.
        initNoticeData();
    }

    private void initNoticeData() {
        // Eight fixed entries, each pairing an amount string with a message, shown in a banner
        // that pages through them.
        List<NoticeBean> list = new ArrayList<>();
        NoticeBean notice1 = new NoticeBean("50000", "138****2909成功在360借条下款");
        NoticeBean notice2 = new NoticeBean("20000", "136****6654成功在分期乐下款");
        NoticeBean notice3 = new NoticeBean("30000", "158****3665成功在喜鹊快贷下款");
        NoticeBean notice4 = new NoticeBean("10000", "139****8874成功在小赢卡贷下款");
        NoticeBean notice5 = new NoticeBean("40000", "133****4588成功在时光分期下款");
        NoticeBean notice6 = new NoticeBean("20000", "151****8162成功在桔子分期下款");
        NoticeBean notice7 = new NoticeBean("50000", "139****3367成功在山桃街下款");
        NoticeBean notice8 = new NoticeBean("30000", "130****6694成功在及贷下款");

        list.add(notice1);
        list.add(notice2);
        list.add(notice3);
        list.add(notice4);
        list.add(notice5);
        list.add(notice6);
        list.add(notice7);
        list.add(notice8);
        // Vertical orientation makes the notices scroll up and down instead of sideways.
        bannerNotice.setOrientation(Banner.VERTICAL);
        bannerNotice.setAdapter(new NoticeBannerAdapter(list, CreditActivity.this));
    }

    private void setBanner(List<BannerBean> dataList) {
        // A new adapter replaces any earlier one on refresh. The indicator is a centred row of 5dp
        // circles spaced 10dp apart, and clicks reach this activity through OnBannerClick.
        banner.setAdapter(new CreditBannerAdapter(dataList, CreditActivity.this));
        banner.setIndicator(new CircleIndicator(CreditActivity.this));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace(BannerUtils.dp2px(10));
        banner.setIndicatorWidth(BannerUtils.dp2px(5), BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    private void setCategory(List<CreditFunctionBean> dataList) {
        // Nested scrolling is turned off so the grid does not scroll on its own. With four
        // columns, six categories fill one full row and two cells of a second.
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new GridLayoutManager(CreditActivity.this, 4));
        CategoryAdapter2 adapter = new CategoryAdapter2(CreditActivity.this, R.layout.item_category, dataList);
        rvCategory.setAdapter(adapter);
        // The click reads the same list that was passed to the adapter, so position maps straight
        // to its entry. The id and name go to ProductListActivity under the keys catId and
        // cat_title.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CreditFunctionBean catInfo = dataList.get(position);
            Intent intent = new Intent(CreditActivity.this, ProductListActivity.class);
            intent.putExtra("catId", catInfo.getId());
            intent.putExtra("cat_title", catInfo.getName());
            startActivity(intent);
        });
    }

    private void setNewExclusive(List<NewExclusive> dataList) {
        // The container is made visible only here, so it keeps its layout visibility until a
        // non-empty list arrives.
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(CreditActivity.this));
        NewExclusiveAdapter adapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, dataList);
        rvExclusive.setAdapter(adapter);
        // Clicks on a child view of a row, not on the whole row, open the detail through
        // goProDetail; a null entry is ignored.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            NewExclusive exclusive = dataList.get(position);
            if (exclusive != null) {
                exclusiveDisposable = ApiRequestUtils.goProDetail(CreditActivity.this, exclusive.getId());
            }
        });
    }

    private void setProduct(List<ProductInfo> dataList) {
        // Same pattern as the exclusive list: the section is revealed, a fresh adapter is set, and
        // child-view clicks open the detail, with the handle kept in proDisposable.
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(CreditActivity.this));
        ProductAdapter adapter = new ProductAdapter(R.layout.item_pro_info, dataList);
        rvProduct.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ProductInfo proInfo = dataList.get(position);
            if (proInfo != null) {
                proDisposable = ApiRequestUtils.goProDetail(CreditActivity.this, proInfo.getId());
            }
        });
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // A banner with a null or empty show id does nothing when tapped.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getShowId())) {
                goDetailDisposable = ApiRequestUtils.goProDetail(CreditActivity.this, data.getShowId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing any request still in flight stops its handler from touching views of a
        // finished activity.
        SubscribeUtils.disposable(creditDisposable, proDisposable, exclusiveDisposable, goDetailDisposable, creditListDisposable);
    }
}
