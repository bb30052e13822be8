/*
 * Shows a page of image buttons whose taps branch on the phone number saved in SPUtils. For one
 * fixed number, each of four buttons opens WebViewActivity on a fixed page. For any other number,
 * the button stores function_num as 10 and calls go8W, which requests a state and opens one of
 * four activities chosen from the is_ocr and renstatus fields of the reply. A fifth button always
 * opens a notice page. The Disposable of the state request is kept so that onDestroy can dispose
 * it.
 */
package com.bravanex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.bean.main.MainBean;
import com.bravanex.team.ui.activity.QbxyActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.ui.activity.mypage.SUccesStateAct;
import com.bravanex.team.ui.activity.mypage.ShenfenAct;
import com.bravanex.team.ui.activity.mypage.StateAct3;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class OppoNewBeiFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Disposable mainDispose;
    private List<MainBean> mainBeanList;
    private LinearLayout llFuLiTitle, llFuLiList;
    private ImageView ivFuliTwo, ivFuliThree, ivFuliFour;
    /**
     * Reassigned on every go8W call, so only the latest state request is disposed in onDestroy.
     */
    private Disposable requestStateDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oppo_new_bei, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, even when rootView is reused, so listeners are set again on the same
        // views.
        initView();
        initListener();

        return rootView;
    }

    private void initView() {
        llFuLiTitle = rootView.findViewById(R.id.ll_fuli);
        llFuLiList = rootView.findViewById(R.id.ll_list);
        ivFuliTwo = rootView.findViewById(R.id.iv_fuli_two);
        ivFuliThree = rootView.findViewById(R.id.iv_fuli_three);
        ivFuliFour = rootView.findViewById(R.id.iv_fuli_four);
    }

    private void initListener() {
        // Only the three fuli images are kept in fields; the apply and notice buttons are looked
        // up here just to attach this listener.
        rootView.findViewById(R.id.iv_oppo_apply).setOnClickListener(this);
        rootView.findViewById(R.id.iv_wenxing).setOnClickListener(this);
        ivFuliTwo.setOnClickListener(this);
        ivFuliThree.setOnClickListener(this);
        ivFuliFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_oppo_apply) {
            // The saved phone defaults to empty. Only an exact match with the fixed number takes
            // the web page branch, and case is ignored in the comparison.
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000000".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "http://h5.example:39485/JHYZ/#/");
                // Extras read by WebViewActivity: the page URL, a flag that hides the phone tip,
                // and the title.
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                // Stores function_num as 10 before the state request starts, so whatever reads it
                // afterwards sees 10.
                SPUtils.putInt("function_num", 10, getActivity());
                go8W();
            }
        }else if (v.getId() == R.id.iv_fuli_two) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000000".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "http://h5.example:39485/JHYZ/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                go8W();
            }

        }  else if (v.getId() == R.id.iv_fuli_three) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000000".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "http://h5.example:39485/JHYZ/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                go8W();
            }

        } else if (v.getId() == R.id.iv_fuli_four) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000000".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Same as the other buttons, except that this branch uses a different page path.
                intent.putExtra("web_url", "http://h5.example:39485/JK/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                go8W();
            }

        } else if (v.getId() == R.id.iv_wenxing) {
            // Opens whatever phone is saved. It shows the title bar and passes is_not_adjust as
            // false.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "https://s1.ax1x.com/2022/12/12/z4ufUS.png");
            intent.putExtra("title", "温馨提示");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("hide_title", false);
            intent.putExtra("is_not_adjust", false);
            startActivity(intent);
        }
    }

    /**
     * 实名认证状态跳转
     */
    private void go8W() {
        requestStateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // Building a JSONObject throws on a body that is not valid JSON. RxJava routes
                    // an exception thrown in this consumer to the error handler, which shows the
                    // toast.
                    JSONObject json = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(json, "msg");
                    // Any code other than 1 ends without navigation and without a message.
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(json, "data");
                        String renstatus = JsonUtils.parseJsonString(data, "renstatus");
                        String is_ocr = JsonUtils.parseJsonString(data, "is_ocr");
                        // An is_ocr of 1 leads on to the renstatus check; any other value opens
                        // ShenfenAct.
                        if (is_ocr.equals("1")) {
                            // A renstatus of 1 opens SUccesStateAct, 4 opens QbxyActivity, and any
                            // other value opens StateAct3.
                            if ("1".equals(renstatus)) {
                                startActivity(new Intent(getActivity(), SUccesStateAct.class));
                            } else if ("4".equals(renstatus)) {
                                startActivity(new Intent(getActivity(), QbxyActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), StateAct3.class));
                            }

                        } else {
                            startActivity(new Intent(getActivity(), ShenfenAct.class));
                        }

                    }
                }, throwable -> showToast("加载失败，请稍后重试"));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both stored handles in one call.
        SubscribeUtils.disposable(requestStateDisposable, mainDispose);
    }


}
