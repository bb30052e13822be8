/*
 * Shows a page with two fixed web entry points and an announcement strip. initNoticeData requests
 * notices. When the reply holds at least one notice, it fills a vertical banner and reveals the
 * strip, and a tap on any notice opens a chat web page in FileChooserWebActivity. goCustomer picks
 * the chat URL from the app's channel name and fills in the saved phone number. The banner starts
 * and stops with the fragment's onStart and onStop, and the notice request is disposed in
 * onDestroy.
 */
package com.bravanex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravanex.team.R;
import com.bravanex.team.adapter.AnnouncementAdapter;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.bean.AnnouncementList;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.VersionUtils;
import com.youth.banner.Banner;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class VIVONewBeiFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private FrameLayout flAnnouncement;
    private Banner bannerNotice;
    private Disposable announcementDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei_vivo, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, so a reused rootView triggers another notice request.
        initView();
        initListener();

        return rootView;
    }

    private void initView() {
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        initNoticeData();
    }

    private void initListener() {
        rootView.findViewById(R.id.ll_banner).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pro_one).setOnClickListener(this);
    }

    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    AnnouncementList announcement = LocalJsonResultUtils.JsonToObject(response, AnnouncementList.class);
                    if (announcement != null) {
                        List<AnnouncementList.AnnouncementBean> dataList = announcement.getData();
                        // The strip keeps its layout visibility until a non-empty list arrives;
                        // null or empty data leaves it untouched.
                        if (dataList != null && dataList.size() > 0) {
                            // Notices move vertically instead of sideways.
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(dataList, getActivity()));
                            // The tapped notice and its position are ignored, so every notice
                            // leads to the same chat page.
                            bannerNotice.setOnBannerListener((data, position) -> goCustomer());
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {

                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers onStart running before the banner has been looked up.
        if (bannerNotice != null) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerNotice != null) {
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pro_one) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Both buttons open WebViewActivity with the same extras; only the page path differs.
            intent.putExtra("web_url", "http://h5.example:39485/JHYB/#/");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_banner) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "http://h5.example:39485/JHYA/#/");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }
    }

    private void goCustomer() {
        String phone = SPUtils.getString("phone", "", getActivity());
        // Wraps the phone under the key nickName into a JSON string, which is appended as is in
        // otherParams.
        String info = JsonUtils.generationJSon("nickName", phone);
        String webUrl;
        String channelName = VersionUtils.getChannelName(getActivity());
        // An empty channel name, VIVO, or any channel not named below uses the VIVO access id; the
        // matching ignores case.
        if (!TextUtils.isEmpty(channelName) && !"VIVO".equalsIgnoreCase(channelName)) {
            if ("OPPO".equalsIgnoreCase(channelName)) {
                //OPPO
                webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_OPPO_ACCESS_ID";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                //小米
                webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_XIAOMI_ACCESS_ID";
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                //华为
                webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_HUAWEI_ACCESS_ID";
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                //魅族
                webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_MEIZU_ACCESS_ID";
            } else {
                // 其他渠道
                webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_VIVO_ACCESS_ID";
            }
        } else {
            // VIVO
            webUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + "YOUR_VIVO_ACCESS_ID";
        }
        // 每个 %s 都替换为手机号
        webUrl += ("&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + info).replace("%s", phone);
        // By this point fromUrl and clientId both carry the saved phone; an empty saved phone
        // leaves both values empty.
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", webUrl);
        // Started through getActivity, so the fragment must still be attached when a notice is
        // tapped.
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the notice request so that its reply is no longer handled after destruction.
        SubscribeUtils.disposable(announcementDisposable);
    }
}
