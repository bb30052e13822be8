/*
 * Chooses between one-key login and SMS login from the stored privacy choice, then turns either
 * login reply into a saved session. Both paths end in doLoginResult, which checks the reply code,
 * saves token and phone and opens MainActivity; the SMS path passes the typed phone and the
 * one-key path an empty one. The countdown timer and the three request subscriptions are held in
 * fields so onDestroy can stop them.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.config.ConfigUtils;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 登录注册: one-key login first when the privacy agreement is accepted, otherwise (or when the
 * carrier refuses) the phone number and SMS code login. A successful login stores token and phone
 * and opens MainActivity.
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView sendcode;
    private Button btn_login;
    private CheckBox cb_agree;

    private CountDownTimer timer;
    /**
     * Each holds the latest subscription of its kind for onDestroy to dispose.
     */
    private Disposable codeDisposable, loginDisposable, syLoginDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        sendcode = findViewById(R.id.sendcode);
        btn_login = findViewById(R.id.btn_login);
        cb_agree = findViewById(R.id.cb_agree);

        sendcode.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

        boolean isAgree = SPUtils.getBoolean("is_agree_privacy", false, this);
        // The box is set before its listener is attached, so restoring the saved state does not
        // write it back; the listener then saves each later change.
        cb_agree.setChecked(isAgree);
        setAgreeButton(isAgree);
        // 同意或取消隐私协议时保存
        cb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setAgreeButton(isChecked);
            SPUtils.putBoolean("is_agree_privacy", isChecked, this);
        });

        // 只有同意隐私协议，才去一键登录
        if (isAgree) {
            oneKeyLogin();
        }
    }

    private void setAgreeButton(boolean isChecked) {
        cb_agree.setButtonDrawable(isChecked ? R.mipmap.icon_cb_checked : R.mipmap.icon_cb_unchecked);
    }

    /**
     * 一键登录: any code other than 1000 leaves the user on the SMS login.
     */
    private void oneKeyLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(this), ConfigUtils.getLandscapeUiConfig(this));
        // The first callback only logs the opening of the auth page; the second carries the login
        // result as JSON text with a token field.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            Log.e("hmh", "拉起授权页： code==" + code + "   result==" + result);
        }, (code, result) -> {
            Log.e("hmh", "一键登录： code==" + code + "   result==" + result);
            if (code == 1000) {
                // A result that does not parse as JSON is only logged, leaving the user on this
                // screen.
                try {
                    syLogin(JsonUtils.parseJsonString(new JSONObject(result), "token"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void syLogin(String token) {
        syLoginDisposable = ApiRequestUtils.requestSyLogin(token)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // Either outcome closes the auth page when the request ends; a failure shows
                    // no message.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    // The empty phone makes doLoginResult store the reply's phone, and if that is
                    // empty too an empty phone is saved. Under RxJava 2 an exception thrown here
                    // is routed to the error callback.
                    doLoginResult(result, "");
                }, throwable -> {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendcode:
                String phone = et_phone.getText().toString().trim();
                if (checkPhone(phone)) {
                    getSmsCode(phone);
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_user_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
            default:
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return false;
        }
        // The whole trimmed text must be a 1 followed by exactly ten digits: 12345678901 passes,
        // while 1234567890 (ten digits) and 22345678901 fail.
        if (!phone.matches("1\\d{10}")) {
            showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void getSmsCode(String phone) {
        codeDisposable = ApiRequestUtils.requestGetSmsCode(phone, "login")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply's msg is shown whether or not sending worked; only result code 1
                    // starts the countdown.
                    showToast(JsonUtils.parseJsonString(jsonObject, "msg"));
                    if (JsonUtils.parseResultCode(result) == 1) {
                        daojishi();
                    }
                }, throwable -> {
                    showToast("验证码发送失败，请稍后重试");
                });
    }

    //验证码获取倒计时
    private void daojishi() {
        sendcode.setClickable(false);
        // Sixty seconds ticking each second; millisUntilFinished / 1000 is integer division, so
        // 59999 ms shows 59. The button stays unclickable until onFinish, which blocks a second
        // request during the wait.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                sendcode.setClickable(true);
                sendcode.setText("获取验证码");
            }
        }.start();
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Checks run phone, then code, then agreement, so only the first problem is shown; the
        // agreement is required here but not for sending the code.
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!cb_agree.isChecked()) {
            showToast(getString(R.string.str_no_check_private));
            return;
        }
        loginDisposable = ApiRequestUtils.requestLoginAndRegister(phone, code)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> doLoginResult(result, phone), throwable -> {
                    showToast("登录失败，请稍后重试");
                });
    }

    /**
     * Code 1 stores token and phone (the answer's phone, else the one typed) and opens the main
     * screen; is_new 1 marks a first registration, whose conversion upload MainActivity then
     * sends.
     */
    private void doLoginResult(String result, String phone) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        String msg = JsonUtils.parseJsonString(jsonObject, "msg");
        if (JsonUtils.parseResultCode(result) == 1) {
            JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
            String token = JsonUtils.parseJsonString(data, "token");
            String dataPhone = JsonUtils.parseJsonString(data, "phone");
            SPUtils.putString("token", token, this);
            SPUtils.putString("phone", TextUtils.isEmpty(dataPhone) ? phone : dataPhone, this);
            // The flag is only set here, never cleared, so a later login that is not new leaves an
            // earlier 1 in place.
            if (JsonUtils.parseJsonInt(data, "is_new") == 1) {
                SPUtils.putInt("upload_oaid_ID", 1, this);
            }
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the login screen, so Back from MainActivity does not return to it.
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would update the button after the screen is gone; disposing
        // drops replies that would arrive after destroy.
        if (timer != null) {
            timer.cancel();
        }
        SubscribeUtils.disposable(codeDisposable, loginDisposable, syLoginDisposable);
    }
}
