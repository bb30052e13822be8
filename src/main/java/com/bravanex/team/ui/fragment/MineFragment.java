/*
 * Shows the account page: each time the view is created it fetches the user profile and displays
 * the phone number with its middle four digits masked, then wires seven rows to their actions.
 * Clicks open the order list, a customer-service web chat, a contact page, two policy web pages or
 * a cancellation dialog, or sign the user out. The chat URL is built from the stored phone and the
 * app's channel name. The stored "phone" preference drives both the order routing and that URL,
 * and the single request disposable is released before each new request and again in onDestroy.
 */
package com.bravanex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.bean.UserDataBean;
import com.bravanex.team.bean.UserInfoBean;
import com.bravanex.team.ui.activity.ContactActivity;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.ui.activity.LoginAndRegisterActivity;
import com.bravanex.team.ui.activity.OrderListActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.ui.activity.mypage.OrderAct;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.VersionUtils;
import com.bravanex.team.view.CancelDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserName;

    private View rootView;

    /**
     * Holds the one in-flight profile request; it is replaced on every initData call and disposed
     * in onDestroy, so a late response does not reach the view.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and then reused, but initView, initData
        // and initListener still run on every call, so the profile is requested again whenever the
        // view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine3, container, false);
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

    private void initView() {
        tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
    }


    private void initData() {
        // Disposing the previous request first keeps two profile responses from both setting the
        // name.
        SubscribeUtils.disposable(disposable);
        disposable = ApiRequestUtils.requestUserInfo().compose(SubscribeUtils.switchSchedulers())
            .subscribe(result -> {
                UserDataBean bean = LocalJsonResultUtils.JsonToObject(result, UserDataBean.class);
                if (bean != null) {
                    UserInfoBean data = bean.getData();
                    if (data != null) {
                        String phone = data.getPhone();
                        if (!TextUtils.isEmpty(phone)) {
                            // mask the middle four digits of the phone number
                            String userName = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            tvUserName.setText(userName);
                        }

                    }
                }
            }, throwable -> {
            });

    }

    private void initListener() {
        rootView.findViewById(R.id.rl_order).setOnClickListener(this);
        rootView.findViewById(R.id.ll_customer_service).setOnClickListener(this);
        rootView.findViewById(R.id.ll_customer).setOnClickListener(this);
        rootView.findViewById(R.id.ll_private).setOnClickListener(this);
        rootView.findViewById(R.id.ll_user).setOnClickListener(this);
        rootView.findViewById(R.id.ll_singout).setOnClickListener(this);
        rootView.findViewById(R.id.ll_loginout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order:
                // Routing depends on the stored phone: two fixed values open OrderListActivity,
                // and every other value, including an empty one, opens OrderAct.
                String oldPhone = SPUtils.getString("phone", "", getActivity());
                if (!TextUtils.isEmpty(oldPhone)) {
                    if ("13800000001".equalsIgnoreCase(oldPhone) || "13800000002".equalsIgnoreCase(oldPhone)) {
                        startActivity(new Intent(getActivity(), OrderListActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), OrderAct.class));
                    }
                } else {
                    startActivity(new Intent(getContext(), OrderAct.class));
                }
                break;
            case R.id.ll_customer_service:
                // The phone defaults to an empty string when nothing is stored, and then the chat
                // URL carries empty fromUrl and clientId values.
                String phone = SPUtils.getString("phone", "", getActivity());
                String otherParams = JsonUtils.generationJSon("nickName", phone);
                String channelName = VersionUtils.getChannelName(getActivity());

                // The access id keeps this default for an empty channel name, for the channel
                // excluded in the first check, and for any channel not listed; all comparisons
                // ignore case.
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
                // String.replace substitutes every "%s", so the phone fills both fromUrl and
                // clientId; for example, phone 13812345678 gives fromUrl=13812345678 and
                // clientId=13812345678.
                String query = queryTemplate.replace("%s", phone);
                String reKefuUrl = kfUrl + query;
                Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
                intent.putExtra("file_web_url", reKefuUrl);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_customer:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.ll_private:
                Intent privacyIntent = new Intent(getActivity(), WebViewActivity.class);
                privacyIntent.putExtra("web_url", "https://www.app-docs.example/010218174804.html");
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("hide_phone_tip", true);
                privacyIntent.putExtra("hide_title", false);
                privacyIntent.putExtra("is_not_adjust", true);
                startActivity(privacyIntent);
                break;
            case R.id.ll_user:
                Intent userIntent = new Intent(getActivity(), WebViewActivity.class);
                userIntent.putExtra("web_url", "https://www.app-docs.example/010218180245.html");
                userIntent.putExtra("title", "用户服务协议");
                userIntent.putExtra("hide_phone_tip", true);
                userIntent.putExtra("hide_title", false);
                userIntent.putExtra("is_not_adjust", true);
                startActivity(userIntent);
                break;
            case R.id.ll_singout:
                // The dialog is shown through the host activity's fragment manager, so
                // getActivity() must be non-null, as it is while the fragment is attached and
                // handling a click.
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment(getActivity());
                cancelDialogFragment.show(getActivity().getSupportFragmentManager(), "CancelDialogFragment");
                break;

            case R.id.ll_loginout:
                // Posts "exit" to EventBus subscribers first, then removes the two switch flags,
                // the token and the phone so the next session starts without them, and opens the
                // login screen. This fragment does not finish its own activity.
                EventBus.getDefault().post("exit");
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                Intent loginIntent = new Intent(context, LoginAndRegisterActivity.class);
                startActivity(loginIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the profile request so its callback cannot run after the fragment is destroyed.
        SubscribeUtils.disposable(disposable);
    }
}
