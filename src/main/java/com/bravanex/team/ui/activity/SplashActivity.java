/*
 * Decides where the app goes at launch. onCreate starts the market switch request. For a user with
 * no stored token who has accepted the privacy terms, it also starts a one-key-login phone
 * prefetch whose result is only logged. The switch response stores the home flag, then either
 * opens a web page or falls through to a second request that picks the main or login screen. Both
 * requests use one Disposable field, and onDestroy disposes whichever request is current.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.bean.CreditSwitchBean;
import com.bravanex.team.bean.CreditSwitchInfo;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * goMainWithToken reassigns this field only after the switch request has delivered its result
     * or error, so the field always holds the request still running.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws. The
        // fullscreen flag hides the status bar while the splash shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        goMarket();
        initGetPhoneInfo();
    }

    /**
     * Both conditions must hold. The stored token must be empty, which is also the result when
     * none is saved, and the privacy flag must be true, which defaults to false.
     */
    private void initGetPhoneInfo() {
        String token = SPUtils.getString("token", "", this);
        boolean isAgree = SPUtils.getBoolean("is_agree_privacy", false, this);
        if (TextUtils.isEmpty(token)) { //没有登录才去预取号
            if (isAgree) { //只有同意隐私协议，才去预取号
                OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                    Log.e("hmh", "预取号： code==" + code + "   result==" + result);
                });
            }
        }
    }

    /**
     * 请求接口
     */
    private void goMarket() {
        // If new JSONObject throws inside the success lambda, RxJava passes the exception to the
        // error lambda, so a malformed body also leads to goMainWithToken.
        disposable = ApiRequestUtils.requestGoMarket()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    doResult(jsonObject);
                }, throwable -> goMainWithToken());
    }

    /**
     * 登录
     */
    private void goMainWithToken() {
        // A code of 1 opens the main screen only when the data block is present; any other code,
        // or a failed request, opens login. The screen finishes in both cases.
        disposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // A body that is not valid JSON throws here and reaches the error lambda,
                    // which opens login.
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    if (code == 1) {
                        CreditSwitchBean bean = LocalJsonResultUtils.JsonToObject(s, CreditSwitchBean.class);
                        if (bean != null) {
                            CreditSwitchInfo data = bean.getData();
                            if (data != null) {
                                // The tab flag is saved before MainActivity starts;
                                // SettingActivity's logout removes the same key.
                                SPUtils.putInt("ddfq_life_switch", data.getTab_kg(), this);
                                Intent intent = new Intent(this, MainActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        startActivity(new Intent(this, LoginAndRegisterActivity.class));
                    }
                    finish();
                }, throwable -> {
                    startActivity(new Intent(this, LoginAndRegisterActivity.class));
                    finish();
                });
    }

    private void doResult(JSONObject jsonObject) {
        // The home flag is stored before the branch, so it is saved on both the web page path and
        // the login-check path.
        JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject, "data");
        int home = JsonUtils.parseJsonInt(dataObj, "home");
        SPUtils.putInt("ddfq_home_switch", home, this);
        JSONObject allSwitch = JsonUtils.parseJsonObject(dataObj, "allSwitch");
        int switchFlag = JsonUtils.parseJsonInt(allSwitch, "Switch");
        // A Switch value of 2 sends the user to the given URL and skips the login check; any other
        // value, or a missing one, goes on to goMainWithToken, as a failed switch request does.
        if (switchFlag == 2) { //2:跳转H5页
            // The URL goes to the web view exactly as received, and hide_title is true here,
            // unlike the agreement pages in PrivateActivity, which pass false.
            String url = JsonUtils.parseJsonString(allSwitch, "url");
            Intent wvIntent = new Intent(this, WebViewActivity.class);
            wvIntent.putExtra("web_url", url);
            wvIntent.putExtra("hide_title", true);
            startActivity(wvIntent);
            finish();
        } else {
            goMainWithToken();
        }
    }

    /**
     * Disposing the running request keeps its callback from starting a screen or calling finish
     * after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(disposable);
    }
}
