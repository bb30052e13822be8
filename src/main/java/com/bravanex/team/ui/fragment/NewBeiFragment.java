/*
 * Builds a home screen that starts four requests: one for the top product, one for an image
 * carousel, one for a vertically scrolling announcement strip and one for a product list. Each
 * request is an RxJava subscription whose Disposable is kept in a field. Pull-to-refresh reruns
 * the same loading, and only the carousel request ends the refresh spinner. Tapping a product in
 * the list records it, and when a result comes back to the fragment that product is moved to the
 * end of the list. The two carousels start and stop with onStart and onStop, and every request is
 * disposed in onDestroy.
 */
package com.bravanex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.R;
import com.bravanex.team.adapter.AnnouncementAdapter;
import com.bravanex.team.adapter.CreditBannerAdapter;
import com.bravanex.team.adapter.NewProductAdapter;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.bean.AnnouncementList;
import com.bravanex.team.bean.BannerBean;
import com.bravanex.team.bean.CreditBean;
import com.bravanex.team.bean.CreditSwitchBean;
import com.bravanex.team.bean.CreditSwitchInfo;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.main.TopListBean;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.VersionUtils;
import com.bravanex.team.view.expand.ExpandableLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class NewBeiFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<BannerBean> {

    private Banner banner;
    private Banner bannerNotice;
    private FrameLayout flAnnouncement;
    private ExpandableLayout expandableLayout;
    private View rootView;
    private Disposable announcementDisposable;
    private Disposable creditDisposable;
    private Disposable topListDisposable;
    private Disposable proDisposable;
    private Disposable goDetailDisposable;
    private Disposable creditListDisposable;
    /**
     * Set by the top-list request; it stays null until that request succeeds with code 1, and
     * until then the top-product row does nothing.
     */
    private ProductInfo topProductInfo;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout llProduct;
    private RecyclerView rvProduct;
    /**
     * The list last passed to setProduct; item clicks index into it and setProductSink reorders
     * it.
     */
    private List<ProductInfo> mProductInfos;
    private NewProductAdapter newProductAdapter;
    /**
     * The product most recently tapped in the list, which setProductSink moves to the end.
     */
    private ProductInfo mProductInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance and reused, but the three init methods
        // run on every call, so all loading requests restart whenever the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        initData();
        initListener();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code; the reorder happens 500 ms later on a Handler
        // bound to the calling thread's looper.
        new Handler().postDelayed(() -> setProductSink(), 500);
    }

    // moves the last opened product to the end of the list
    private void setProductSink() {
        // Does nothing until a product has been tapped and the adapter exists. Example: with [A,
        // B, C] and B tapped, remove drops the first element equal to B and add appends it, giving
        // [A, C, B]. If B is no longer in the list, nothing is removed and B is still appended.
        if (mProductInfo != null && newProductAdapter != null) {
            if (mProductInfos != null && mProductInfos.size() > 0) {
                mProductInfos.remove(mProductInfo);
                mProductInfos.add(mProductInfos.size(), mProductInfo);
                newProductAdapter.setNewData(mProductInfos);
            }
        }
    }

    private void initView() {
        banner = (Banner) rootView.findViewById(R.id.banner);
        bannerNotice = (Banner) rootView.findViewById(R.id.banner_notice);
        flAnnouncement = (FrameLayout) rootView.findViewById(R.id.fl_announcement);
        expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.expandable_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        llProduct = (LinearLayout) rootView.findViewById(R.id.ll_product);
        rvProduct = (RecyclerView) rootView.findViewById(R.id.rv_product);
        initRefreshLayout();
    }

    private void initData() {
        // Only the four loading requests are disposed here; proDisposable and goDetailDisposable
        // come from clicks and are left running.
        SubscribeUtils.disposable(topListDisposable, creditDisposable, announcementDisposable, creditListDisposable);
        topListDisposable = ApiRequestUtils.requestTopList().compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    TopListBean bean = LocalJsonResultUtils.JsonToObject(s, TopListBean.class);
                    // Only code 1 counts as success; any other response keeps the previous
                    // topProductInfo.
                    if (bean != null && bean.getCode() == 1) {
                        TopListBean.TopListDetailBean data = bean.getData();
                        if (data != null) {
                            topProductInfo = data.getTop();
                        }
                    }
                }, throwable -> {
                });
        initNoticeData();
        creditDisposable = ApiRequestUtils.requestCreditData().compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // This request alone stops the refresh spinner, on success and on error, so
                    // the spinner ends when the carousel data returns even if the other requests
                    // are still running.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    CreditBean bean = LocalJsonResultUtils.JsonToObject(s, CreditBean.class);
                    if (bean != null) {
                        CreditBean.CreditDetailBean data = bean.getData();
                        if (data != null) {
                            List<BannerBean> lunbotu = data.getLunbotu();
                            // An empty or missing list leaves the existing carousel untouched.
                            if (lunbotu != null && lunbotu.size() > 0) {
                                setBanner(lunbotu);
                            }
                        }
                    }
                }, throwable -> {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        initProDuData();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // Distance is in pixels.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Each refresh disposes the earlier requests before it replaces the disposable fields.
        mSwipeRefreshLayout.setOnRefreshListener(() -> initData());
    }

    private void initListener() {
        rootView.findViewById(R.id.ll_activate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);
        rootView.findViewById(R.id.ll_top_pro).setOnClickListener(this);
    }

    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
                    AnnouncementList bean = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (bean != null) {
                        List<AnnouncementList.AnnouncementBean> announcements = bean.getData();
                        if (announcements != null && announcements.size() > 0) {
                            // Each successful response installs a new adapter and click listener,
                            // and tapping any announcement opens customer service no matter which
                            // item is shown.
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(announcements, getActivity()));
                            bannerNotice.setOnBannerListener((data, position) -> goCustomer());

                            // The strip is made visible only here, once at least one announcement
                            // has arrived.
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {
                });
    }

    private void goCustomer() {
        // Builds the same chat URL as the account page. The stored phone (empty if none) goes into
        // otherParams as nickName, and the access id is chosen by channel name ignoring case,
        // keeping the default for an empty, excluded or unlisted channel.
        String phone = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);

        String channelName = VersionUtils.getChannelName(getActivity());

        String accessId = "YOUR_ACCESS_ID_DEFAULT";

        if (!TextUtils.isEmpty(channelName) && !"VIVO".equalsIgnoreCase(channelName)) {
            if ("OPPO".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_OPPO";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_XIAOMI";
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_HUAWEI";
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_MEIZU";
            }
        }
        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId=%s";
        String kfUrl = String.format(url, accessId);

        String queryTemplate = "&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams;
        // replace substitutes every "%s" in the template, so phone 13812345678 yields
        // fromUrl=13812345678 and clientId=13812345678.
        String query = queryTemplate.replace("%s", phone);
        String reKefuUrl = kfUrl + query;
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", reKefuUrl);
        getActivity().startActivity(intent);
    }

    private void setBanner(List<BannerBean> banners) {
        // Called only with a non-empty list; each call installs a new adapter and indicator, and
        // item clicks go to OnBannerClick.
        banner.setAdapter(new CreditBannerAdapter(banners, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // dp2px converts the 10 dp gap and the 5 dp dot sizes to pixels for the current screen
        // density.
        banner.setIndicatorSpace(BannerUtils.dp2px(10F));
        banner.setIndicatorWidth(BannerUtils.dp2px(5F), BannerUtils.dp2px(5F));
        banner.setOnBannerListener(this);
    }

    private void initProDuData() {
        creditListDisposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {

                    CreditSwitchBean bean = LocalJsonResultUtils.JsonToObject(result, CreditSwitchBean.class);
                    // The list is shown only when the response has code 1 and at least one
                    // product; otherwise the section keeps its previous state.
                    if (bean != null && bean.getCode() == 1) {
                        CreditSwitchInfo producBean = bean.getData();
                        if (producBean != null) {
                            List<ProductInfo> productInfos = producBean.getData();
                            if (productInfos != null && productInfos.size() > 0) {
                                setProduct(productInfos);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    private void setProduct(List<ProductInfo> productInfos) {
        mProductInfos = productInfos;
        // The product section becomes visible with the first non-empty list and is not hidden
        // again here.
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        // A new layout manager is set on every call, while the adapter is created only once and is
        // later just handed the new list.
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (newProductAdapter == null) {
            newProductAdapter = new NewProductAdapter(R.layout.item_new_pro_info, productInfos);
            // The listener reads mProductInfos, the list the adapter shows after any refresh.
            newProductAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                ProductInfo productInfo = mProductInfos.get(position);
                // The tapped item is recorded before the detail request so that setProductSink can
                // move it once a result returns to this fragment.
                mProductInfo = productInfo;
                if (productInfo != null) {
                    String id = productInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), id);
                }
            });
            rvProduct.setAdapter(newProductAdapter);
        } else {
            newProductAdapter.setNewData(productInfos);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scrolling runs only while the fragment is started, and onStop halts both carousels.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_activate) {
            // Tapping the activation row toggles the expandable section open or closed.
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse();
            } else {
                expandableLayout.expand();
            }
        } else if (v.getId() == R.id.ll_credit_customer) {
            goCustomer();
        } else if (v.getId() == R.id.ll_top_pro) {

            // Ignored until the top-list request has produced a product with a non-empty id.
            if (topProductInfo != null && !TextUtils.isEmpty(topProductInfo.getId())) {
                proDisposable = ApiRequestUtils.goProDetail(getActivity(), topProductInfo.getId());
            }
        }
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // Opens the detail by the banner item's show id rather than its position; items without a
        // show id do nothing.
        if (data != null && !TextUtils.isEmpty(data.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes all six requests, including the detail requests started by clicks, so no
        // callback runs on a destroyed fragment.
        SubscribeUtils.disposable(announcementDisposable, creditDisposable, topListDisposable, proDisposable, goDetailDisposable, creditListDisposable);
    }
}
