/*
 * Shows a home page with a vertical announcement banner and four tappable product areas.
 * onCreateView inflates the layout once and reuses it, then initView finds the banner views and
 * starts the notice request, and initListener makes this fragment the click listener. When the
 * notice result parses to a non-empty list, it fills the banner and reveals its container, and
 * tapping any notice opens a chat web page built by goCustomer. onStart and onStop start and stop
 * the banner, and onDestroy disposes the pending notice request.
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

public class HuaWeiNewBeiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept across view recreations, so onCreateView returns the same view tree
     * each time.
     */
    private View rootView;
    //公告
    private FrameLayout flAnnouncement;
    private Banner bannerNotice;
    /**
     * Held so onDestroy can cancel the notice request if it has not finished.
     */
    private Disposable announcementDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei_huawei, container,
                    false);
        }
        // A reused rootView may still be attached to the previous container, and a view can have
        // only one parent, so it must be detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView call, so each recreation of the view issues a fresh notice
        // request and overwrites the stored disposable.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        initNoticeData();
    }

    private void initListener(){
        rootView.findViewById(R.id.ll_banner).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pro_one).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pro_two).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pro_three).setOnClickListener(this);
    }

    private void initNoticeData() {
        //公告
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (announcementList != null){
                        List<AnnouncementList.AnnouncementBean> dataList = announcementList.getData();
                        // Only a non-null, non-empty list sets up the banner and shows the
                        // container; otherwise the container's visibility is left as it was.
                        if (dataList != null && dataList.size() >0){
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            AnnouncementAdapter announcementAdapter = new AnnouncementAdapter(dataList,getActivity());
                            bannerNotice.setAdapter(announcementAdapter);
                            // Every notice leads to the same chat page, whatever its data or
                            // position.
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
        // Guards against the banner field not yet being assigned when onStart runs.
        if(bannerNotice != null){
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(bannerNotice != null){
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the four areas opens the same in-app web screen with its own address, the same
        // title and the phone tip hidden.
        if(view.getId() == R.id.iv_pro_one){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "http://h5.partner.example/JHYC/#/");
            intent.putExtra("hide_phone_tip",true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }else if(view.getId() == R.id.iv_pro_two){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "http://h5.partner.example/JHYB/#/");
            intent.putExtra("hide_phone_tip",true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }else if(view.getId() == R.id.iv_pro_three){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "http://h5.partner.example/JHYD/#/");
            intent.putExtra("hide_phone_tip",true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }else if(view.getId() == R.id.ll_banner){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "http://h5.partner.example/JHYA/#/");
            intent.putExtra("hide_phone_tip",true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        }
    }

    /**
     * Builds the chat page address from an access id chosen by the build's channel name, with
     * query parameters carrying the stored phone. Channel names are compared ignoring case, so an
     * upper-case form of a listed name still matches; an empty or unlisted channel falls back to
     * ACCESS_ID_DEFAULT, and the first listed channel maps to that same id.
     */
    private void goCustomer(){
        // Empty when no phone is stored, in which case both placeholders below are filled with
        // nothing.
        String phone = SPUtils.getString("phone","",getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);
        String accessId = "";
        String channelName = VersionUtils.getChannelName(getActivity());
        if(!TextUtils.isEmpty(channelName)){
            if("VIVO".equalsIgnoreCase(channelName)){
                accessId = "ACCESS_ID_DEFAULT";
            }else if("OPPO".equalsIgnoreCase(channelName)){
                accessId = "ACCESS_ID_OPPO";
            }else if("xiaomi".equalsIgnoreCase(channelName)){
                accessId = "ACCESS_ID_XIAOMI";
            }else if("huawei".equalsIgnoreCase(channelName)){
                accessId = "ACCESS_ID_HUAWEI";
            }else if("meizu".equalsIgnoreCase(channelName)){
                accessId = "ACCESS_ID_MEIZU";
            }else {
                accessId = "ACCESS_ID_DEFAULT";
            }
        }else {
            accessId = "ACCESS_ID_DEFAULT";
        }
        String url ="https://ykf-webchat.7moor.com/wapchat.html?accessId="+accessId;
        String data = "&fromUrl="+"%s"+"&urlTitle="+"示例应用安卓"+"&clientId="+"%s"+"&language=ZHCN"+"&otherParams="+otherParams;
        // String.replace swaps every %s, so fromUrl and clientId both receive the phone; for
        // example phone 123 gives
        // ...&fromUrl=123&urlTitle=...&clientId=123&language=ZHCN&otherParams=... with otherParams
        // holding the phone as nickName.
        String urlFile = url+data.replace("%s",phone);
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", urlFile);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the notice request so its callback does not run after the fragment is destroyed.
        SubscribeUtils.disposable(announcementDisposable);
    }
}
