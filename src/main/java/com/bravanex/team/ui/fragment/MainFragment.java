/*
 * Hosts the main screen's apply button: a tap requests the user's status and branches on the hmd
 * field of the returned data. A blacklisted status shows a credit dialog and posts an EventBus
 * string naming the blacklist kind, and an unverified status opens the authentication screen. A
 * result code other than 1 shows an error toast. The view is inflated once and reused, and
 * onDestroy disposes the last status request.
 */
package com.bravanex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.ui.activity.AuthenticationActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.bravanex.team.view.CreditDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 主界面的fragment
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused so later onCreateView calls return the same view tree.
     */
    private View rootView;

    /**
     * Only the latest request is held; a second tap before the first finishes overwrites it, so
     * onDestroy disposes only the most recent one.
     */
    private Disposable dispose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        rootView.findViewById(R.id.iv_apply).setOnClickListener(this);
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_apply){
            //点击立即申请按钮判断是否是黑名单
            dispose = ApiRequestUtils.requestUserStatus()
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(result -> {
                        // If the result is not valid JSON, this constructor throws and the error
                        // consumer receives the exception instead of this branch continuing.
                        JSONObject jsonObject = new JSONObject(result);
                        int code = JsonUtils.parseResultCode(result);
                        if(code == 1){
                            JSONObject jsonObjectData = JsonUtils.parseJsonObject(jsonObject,"data");
                            //1黑名单2未认证3已认证
                            String hmd = JsonUtils.parseJsonString(jsonObjectData,"hmd");
                            if("1".equals(hmd)){
                                String hmdKg = JsonUtils.parseJsonString(jsonObjectData,"hmd_kg");
                                //1命中拉黑名单 2手动拉黑
                                CreditDialogFragment creditDialogFragment = new CreditDialogFragment("2".equals(hmdKg));
                                creditDialogFragment.show(getActivity().getSupportFragmentManager(), "CreditDialogFragment");
                                if("1".equals(hmdKg)){//命中拉黑名单
                                    EventBus.getDefault().post("blacklistUser1");
                                }else {
                                    EventBus.getDefault().post("blacklistUser2");
                                }
                            }else if("2".equals(hmd)){//未认证
                                startActivity(new Intent(getActivity(),AuthenticationActivity.class));// 去认证
                            }else if("3".equals(hmd)){//已认证
                            }
                        }else {
                            // Any code other than 1 ends here, without reading the data field.
                            ToastUtils.showToastMessage(getActivity(),"请求出错");
                        }

                    },throwable -> {
                    });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the status request so its callback does not run after the fragment is destroyed.
        SubscribeUtils.disposable(dispose);
    }
}
