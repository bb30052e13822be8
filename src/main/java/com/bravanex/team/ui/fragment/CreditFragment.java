/*
 * Builds the credit page from several server requests: a product list, a top list shown as a
 * three-column grid, scrolling notices, and banner images together with an exclusive list. The
 * view tree is inflated once and reused. onCreateView binds the views, marks the fragment prepared
 * and, until a non-empty product list has arrived, requests products. lazyLoad (run from onResume)
 * and swipe-to-refresh call initData, which refreshes every section except products. Tapping a
 * product opens its detail, and half a second after any activity result that product is moved to
 * the end of the list. Each request handle is held in a field and disposed in onDestroy.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.R;
import com.bravanex.team.adapter.AnnouncementAdapter;
import com.bravanex.team.adapter.CategoryAdapter;
import com.bravanex.team.adapter.CreditBannerAdapter;
import com.bravanex.team.adapter.NewExclusiveAdapter;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseLazyFragment;
import com.bravanex.team.bean.AnnouncementList;
import com.bravanex.team.bean.BannerBean;
import com.bravanex.team.bean.CreditBean;
import com.bravanex.team.bean.CreditSwitchBean;
import com.bravanex.team.bean.CreditSwitchInfo;
import com.bravanex.team.bean.NewExclusive;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.main.TopListBean;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.VersionUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class CreditFragment extends BaseLazyFragment implements View.OnClickListener,
        OnBannerListener<BannerBean>, SwipeRefreshLayout.OnRefreshListener {

    public static final int CREDIT_PRO_DETAIL = 200;
    /**
     * Kept across view re-creation so the same inflated tree and its adapters are reused instead
     * of being rebuilt.
     */
    private View rootView;
    private Banner banner;
    private Banner bannerNotice;
    private RecyclerView rvCategory, rvExclusive, rvProduct;
    /**
     * The exact list object given to productAdapter. setProductSink reorders this same list in
     * place.
     */
    private List<ProductInfo> mProductInfos;
    /**
     * The product most recently tapped in the product list. It is not cleared after use, so later
     * activity results keep moving it to the end.
     */
    private ProductInfo mProductInfo;
    /**
     * Each field holds only the latest subscription of its request. Assigning a new one drops the
     * older handle, so onDestroy disposes only the handles still held.
     */
    private Disposable creditDisposable, proDisposable, exclusiveDisposable,
            goDetailDisposable, creditListDisposable, announcementDisposable,
            creditTopProDisposable, topListDisposable;
    private CategoryAdapter categoryAdapter;
    private NewExclusiveAdapter newExclusiveAdapter;
    private ProductAdapter productAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout llNewExclusive, llProduct;
    private FrameLayout flAnnouncement;

    // 标志位 标志已经初始化完成
    private boolean isPrepared;
    /**
     * Stays true until setProduct receives a non-empty list. An empty or failed product reply
     * leaves it true, so the next view creation requests products again.
     */
    private boolean isLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation happens only on the first call. Later calls hand back the cached tree after
        // detaching it below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every onCreateView, so views are looked up again and the click listener is
        // registered again on the same cached tree.
        initView();
        initRefreshLayout();

        // Set only after initView and initRefreshLayout, so lazyLoad and initData find every view
        // field non-null.
        isPrepared = true;

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every activity result, whatever its request or result code. It posts to a
        // Handler on the calling thread's Looper, which delays setProductSink by 500 ms.
        new Handler().postDelayed(this::setProductSink, 500);
    }

    /**
     * Removes the tapped product by equals and appends it, then pushes the same list back to the
     * adapter. For example, tapping B in [A, B, C] gives [A, C, B]. It does nothing until a
     * product has been tapped and the list is non-empty.
     */
    private void setProductSink() {
        if (mProductInfo != null && productAdapter != null) {
            if (mProductInfos != null && mProductInfos.size() > 0) {
                mProductInfos.remove(mProductInfo);
                mProductInfos.add(mProductInfos.size(), mProductInfo);
                productAdapter.setNewData(mProductInfos);
            }
        }
    }

    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        rvCategory = rootView.findViewById(R.id.rv_category);
        rvExclusive = rootView.findViewById(R.id.rv_new_exclusive);
        rvProduct = rootView.findViewById(R.id.rv_product);
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        llNewExclusive = rootView.findViewById(R.id.ll_new_exclusive);
        llProduct = rootView.findViewById(R.id.ll_product);

        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);

        // Products are requested only while isLoad is true, so after the first non-empty reply,
        // later view creations skip this request.
        if (isLoad) {
            initProDuData();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);//转圈出现距顶部的距离
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The fragment itself is the refresh listener, so a pull runs initData but never
        // re-requests products.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started. onStop pauses both banners, and the
        // null checks cover a start before the views exist.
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

    /**
     * Requests the product list. The section is filled only when the code is 1 and the nested data
     * holds at least one product. Any other outcome, including an error, leaves the product area
     * hidden.
     */
    private void initProDuData() {
        creditListDisposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    CreditSwitchBean creditSwitchBean = LocalJsonResultUtils
                            .JsonToObject(response, CreditSwitchBean.class);
                    if (creditSwitchBean != null
                            && creditSwitchBean.getCode() == 1) {
                        CreditSwitchInfo creditSwitchInfo = creditSwitchBean.getData();
                        if (creditSwitchInfo != null) {
                            List<ProductInfo> productInfos = creditSwitchInfo.getData();
                            if (productInfos != null && productInfos.size() > 0) {
                                setProduct(productInfos);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Sends three independent requests: the top list for the category grid, the notices, and the
     * credit data for the banner and the exclusive list. Their replies may arrive in any order.
     * Only the credit-data request clears the refresh spinner.
     */
    private void initData() {
        topListDisposable = ApiRequestUtils.requestTopList()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // A code other than 1, or an empty top list, leaves the category grid as it
                    // was. The error consumer ignores failures.
                    TopListBean topListBean = LocalJsonResultUtils.JsonToObject(response, TopListBean.class);
                    if (topListBean != null && topListBean.getCode() == 1) {
                        TopListBean.TopListDetailBean topListDetailBean = topListBean.getData();
                        if (topListDetailBean != null) {
                            List<ProductInfo> productInfos = topListDetailBean.getTopList();
                            if (productInfos != null && productInfos.size() > 0) {
                                setCategory(productInfos);
                            }
                        }
                    }
                }, throwable -> {

                });

        initNoticeData();

        creditDisposable = ApiRequestUtils.requestCreditData()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    CreditBean creditBean = LocalJsonResultUtils
                            .JsonToObject(response, CreditBean.class);
                    if (creditBean != null) {
                        CreditBean.CreditDetailBean creditDetailBean = creditBean.getData();
                        if (creditDetailBean != null) {
                            // The banner and the exclusive list are each replaced only when their
                            // own list is non-empty, so an empty list keeps the previous content.
                            List<BannerBean> bannerBeans = creditDetailBean.getLunbotu();
                            if (bannerBeans != null && bannerBeans.size() > 0) {
                                setBanner(bannerBeans);
                            }
                            List<NewExclusive> newExclusives = creditDetailBean.getXrzs();
                            if (newExclusives != null && newExclusives.size() > 0) {
                                setNewExclusive(newExclusives);
                            }

                            // The spinner is cleared here and when the request fails. If the reply
                            // has no detail, the refresh indicator keeps spinning.
                            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, throwable -> mSwipeRefreshLayout.setRefreshing(false));
    }

    /**
     * Fills the vertical notice banner and shows its frame only for a non-empty list. A tap on any
     * notice, whatever its position, opens the customer chat.
     */
    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.
                            JsonToObject(response, AnnouncementList.class);
                    if (announcementList != null) {
                        List<AnnouncementList.AnnouncementBean> data = announcementList.getData();
                        if (data != null && data.size() > 0) {
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(data, getActivity()));
                            bannerNotice.setOnBannerListener((item, position) -> {
                                goCustomer();
                            });

                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Builds the customer-chat URL and opens it in FileChooserWebActivity. The stored phone
     * number, or "" when none is stored, serves as nickname, client id and source.
     */
    private void goCustomer() {
        String phoneNumber = SPUtils.getString("phone",
                "", getActivity());
        String json = JsonUtils.generationJSon("nickName", phoneNumber);
        String channelName = VersionUtils.getChannelName(getActivity());

        // The access id starts at the default and is replaced only when the channel name matches
        // one of the listed names, ignoring case. An empty or unmatched channel keeps the default.
        String kefu = "YOUR_ACCESS_ID_DEFAULT";
        if (!TextUtils.isEmpty(channelName)) {
            if ("VIVO".equalsIgnoreCase(channelName)) {
                kefu = "YOUR_ACCESS_ID_DEFAULT";
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                kefu = "YOUR_ACCESS_ID_OPPO";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                kefu = "YOUR_ACCESS_ID_XIAOMI";
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                kefu = "YOUR_ACCESS_ID_HUAWEI";
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                kefu = "YOUR_ACCESS_ID_MEIZU";
            }
        }
        String customerUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + kefu;
        // The parentheses make replace act on the whole suffix, including json. Each "%s" becomes
        // the phone number, not a format argument, so fromUrl and clientId both carry the phone. A
        // "%s" inside json would be replaced too.
        String chartUrl = customerUrl + ("&fromUrl=%s&urlTitle=示例应用安卓" +
                "&clientId=%s&language=ZHCN&otherParams=" + json).replace("%s", phoneNumber);

        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", chartUrl);
        getActivity().startActivity(intent);
    }

    /**
     * Each call installs a new adapter and a new circle indicator, replacing the previous ones.
     * Banner taps go to OnBannerClick.
     */
    private void setBanner(List<BannerBean> bannerBeans) {
        banner.setAdapter(new CreditBannerAdapter(bannerBeans, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace(BannerUtils.dp2px(10));
        banner.setIndicatorWidth(BannerUtils.dp2px(5), BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    /**
     * Lays the top list out as a three-column grid. The adapter and its click listener are created
     * once, and later replies only swap the data.
     */
    private void setCategory(List<ProductInfo> productInfos) {
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getActivity(),
                    R.layout.item_new_credit_category, productInfos);
            // The listener reads the list the adapter shows, so a later setNewData is followed.
            categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                ProductInfo productInfo = categoryAdapter.getData().get(position);
                // A null product or an empty id ignores the tap.
                if (productInfo != null && !TextUtils.isEmpty(productInfo.getId())) {
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productInfo.getId());
                }
            });
            rvCategory.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setNewData(productInfos);
        }
    }

    /**
     * Chooses a section of the top-product reply by position: 0 to 3 map to the four keys, and any
     * other position opens nothing.
     */
    private void getProDetail(int position) {
        creditTopProDisposable = ApiRequestUtils.requestCreditTopPro()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                    if (position == 0) {
                        goProDetail(data, "latestSelection");
                    } else if (position == 1) {
                        goProDetail(data, "popularRecommendation");
                    } else if (position == 2) {
                        goProDetail(data, "fashionStaging");
                    } else if (position == 3) {
                        goProDetail(data, "largeAmountCompliance");
                    }
                }, throwable -> {
                });
    }

    /**
     * Opens the detail for the "id" of the object stored under key in data.
     */
    private void goProDetail(JSONObject data, String key) {
        JSONObject product = JsonUtils.parseJsonObject(data, key);
        String id = JsonUtils.parseJsonString(product, "id");
        proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), id);
    }

    /**
     * Makes the header and the list visible, then creates the adapter once. Its click listener
     * reads the adapter's current data, so it follows later setNewData calls.
     */
    private void setNewExclusive(List<NewExclusive> newExclusives) {
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (newExclusiveAdapter == null) {
            newExclusiveAdapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, newExclusives);
            newExclusiveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                NewExclusive newExclusive = newExclusiveAdapter.getData().get(position);
                // A non-null item opens the detail with its id, even when that id is empty.
                if (newExclusive != null) {
                    String showId = newExclusive.getId();
                    exclusiveDisposable = ApiRequestUtils.goProDetail(getActivity(), showId);
                }
            });
            rvExclusive.setAdapter(newExclusiveAdapter);
        } else {
            newExclusiveAdapter.setNewData(newExclusives);
        }
    }

    /**
     * Clears isLoad and keeps a reference to the list, so the tap listener and setProductSink work
     * on the list the adapter shows.
     */
    private void setProduct(List<ProductInfo> productInfos) {
        isLoad = false;
        mProductInfos = productInfos;

        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(R.layout.item_pro_info, productInfos);
            // The tap records the product so that the onActivityResult path can move it to the end
            // of the list. It looks up the list from the first call, which products load only once.
            productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                mProductInfo = productInfos.get(position);
                if (mProductInfo != null) {
                    String showId = mProductInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), showId);
                }
            });
            rvProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setNewData(productInfos);
        }
    }

    /**
     * A banner item with no showId ignores the tap.
     */
    @Override
    public void OnBannerClick(BannerBean data, int position) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getShowId())) {
                goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The only click source registered is the customer entry, which opens the chat.
        int id = v.getId();
        if (id == R.id.ll_credit_customer) {
            goCustomer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume passes through lazyLoad's checks, so a visible, prepared fragment refreshes
        // every section except products on every resume.
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void lazyLoad() {
        // Returns until the view is prepared and the fragment is visible. Both flags must be true
        // before initData runs.
        if (!isPrepared || !isVisible) {
            return;
        }

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the last handle held in each field, which ends any reply still pending that
        // would otherwise touch this fragment's views.
        SubscribeUtils.disposable(creditDisposable, proDisposable,
                exclusiveDisposable, goDetailDisposable, creditListDisposable,
                announcementDisposable, creditTopProDisposable, topListDisposable);
    }
}
