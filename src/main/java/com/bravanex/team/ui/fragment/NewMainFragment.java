/*
 * Shows a home screen built from a single server response. getMainData requests it on switched
 * schedulers, parses it as MainResult and fills four areas from its sections: a main image, a
 * credit image, a two-column welfare grid and a top banner. The jdd bean from that response is
 * kept in a field so that later taps on the credit image can use its id. Taps on grid items,
 * banner pages and the credit image each start a request through ApiRequestUtils, and each
 * returned Disposable is stored in a field that onDestroy passes to SubscribeUtils.disposable.
 * Banner autoplay runs between onStart and onStop.
 */
package com.bravanex.team.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravanex.team.R;
import com.bravanex.team.adapter.MainBannerAdapter;
import com.bravanex.team.adapter.WelfareAdapter;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.bean.main.MainBean;
import com.bravanex.team.bean.main.MainData;
import com.bravanex.team.bean.main.MainResult;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewMainFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<MainBean> {
    private View rootView;
    private ImageView ivMain, ivJddCredit;
    private RecyclerView rvWelfare;
    private Banner banner;
    /**
     * Each click reassigns its field, so only the latest request of each kind stays reachable for
     * disposal in onDestroy.
     */
    private Disposable mainDispose, jddDispose, goDetailDisposable, goBannerDetailDisposable, goJddDetailDisposable;
    /**
     * Credit-entry bean from the last successful response. It is null until then, and onClick
     * ignores taps on the credit image while it is null.
     */
    private MainBean jdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so a later call reuses
        // it instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_main, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, including when rootView is reused, so the views are looked up again
        // and the main data is requested again.
        initView();
        initListener();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers onStart running before onCreateView has looked up the banner.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    private void initView() {
        ivMain = rootView.findViewById(R.id.iv_main);
        ivJddCredit = rootView.findViewById(R.id.iv_jdd_credit);
        rvWelfare = rootView.findViewById(R.id.rv_welfare);
        banner = rootView.findViewById(R.id.banner);
        // Must come after the findViewById calls, because the response handler writes into these
        // views.
        getMainData();
    }

    private void initListener() {
        ivJddCredit.setOnClickListener(this);
    }

    private void getMainData() {
        mainDispose = ApiRequestUtils.requestMain()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // An empty body ends handling without a toast, unlike a request error.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    MainResult result = LocalJsonResultUtils.JsonToObject(response, MainResult.class);
                    // Only code 1 counts as success. Any other code, or a null result, leaves the
                    // screen unchanged.
                    if (result != null && result.getCode() == 1) {
                        MainData data = result.getData();
                        if (data != null) {
                            //首页
                            MainBean sybn = data.getSybn();
                            if (sybn != null && !TextUtils.isEmpty(sybn.getImage_url())) {
                                Glide.with(getActivity()).load(sybn.getImage_url()).into(ivMain);
                            }
                            // Assigned even when null, so a response without this section also
                            // clears the target of later credit-image taps.
                            jdd = data.getJdd();
                            if (jdd != null && !TextUtils.isEmpty(jdd.getImage_url())) {
                                Glide.with(getActivity()).load(jdd.getImage_url()).into(ivJddCredit);
                            }
                            List<MainBean> jkfl = data.getJkfl();
                            // Each section is applied only when present and non-empty, so a
                            // missing section keeps whatever its view already showed.
                            if (jkfl != null && jkfl.size() > 0) {
                                setWelfare(jkfl);
                            }
                            //顶部Banner
                            List<MainBean> bnlist = data.getBnlist();
                            if (bnlist != null && bnlist.size() > 0) {
                                setBanner(bnlist);
                            }
                        }
                    }
                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    private void setWelfare(List<MainBean> list) {
        rvWelfare.setHasFixedSize(true);
        rvWelfare.setNestedScrollingEnabled(false);
        // Two columns: positions 0 and 1 share the first row, 2 and 3 the second, and so on.
        rvWelfare.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //创建适配器
        WelfareAdapter adapter = new WelfareAdapter(R.layout.item_welfare, list);
        //设置适配器
        rvWelfare.setAdapter(adapter);
        //设置点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Position 0 has its own flow. It goes ahead only while the stored ddfq_life_switch is
            // 1, which is also the default when nothing is stored; any other value makes the tap
            // do nothing.
            if (position == 0) {
                int life = SPUtils.getInt("ddfq_life_switch", 1, getActivity());
                if (life == 1) {
                    // Broadcasts the plain string show on the default EventBus to any subscriber
                    // for String events.
                    EventBus.getDefault().post("show");
                    MainBean mainBean = list.get(0);
                    if (mainBean != null) {
                        // This result goes into goJddDetailDisposable, the same field the credit
                        // image uses, and unlike other positions the id is not checked for
                        // emptiness.
                        goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), mainBean.getId());
                    }
                }
            } else {
                // For positions 1 and up, the bean at that index is opened only if it has a
                // non-empty id.
                MainBean mainBean = list.get(position);
                if (mainBean != null && !TextUtils.isEmpty(mainBean.getId())) {
                    goDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), mainBean.getId());
                }
            }
        });
    }

    private void setBanner(List<MainBean> list) {
        banner.setAdapter(new MainBannerAdapter(list, getActivity()));
        //设置指示器
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.text_color_66);
        banner.setIndicatorNormalColorRes(R.color.tab_line_color);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // The dots are spaced 10 dp apart and are 5 dp wide in both normal and selected state;
        // BannerUtils converts dp to pixels.
        banner.setIndicatorSpace(BannerUtils.dp2px(10));
        banner.setIndicatorWidth(BannerUtils.dp2px(5), BannerUtils.dp2px(5));
        // Only a 20 dp top margin is set, which moves the dots down from the banner content.
        banner.setIndicatorMargins(new IndicatorConfig.Margins(0, UIUtils.dip2px(getActivity(), 20), 0, 0));
        // Routes banner taps to OnBannerClick on this fragment.
        banner.setOnBannerListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_jdd_credit) {
            if (jdd != null) {
                goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), jdd.getId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands all stored request handles to SubscribeUtils.disposable in one call.
        SubscribeUtils.disposable(mainDispose, jddDispose, goDetailDisposable, goBannerDetailDisposable, goJddDetailDisposable);
    }

    @Override
    public void OnBannerClick(MainBean data, int position) {
        // Uses the same id check as grid positions 1 and up, but keeps the result in its own
        // handle.
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            goBannerDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), data.getId());
        }
    }

}
