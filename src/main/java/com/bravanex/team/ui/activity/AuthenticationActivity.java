/*
 * Collects a name and ID-card number for verification, prefilling both from stored preferences and
 * saving them again before each request. The next button is enabled only while the agreement
 * checkbox is ticked. A successful reply routes either to AuthenticationDetailActivity with a URL
 * or to AuthenticationListActivity with the parsed product data, and this screen then closes. The
 * request in flight is disposed when the screen is destroyed.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.ProductData;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etNum;
    private CheckBox cbAgree;
    private Button btnNext;
    /**
     * Holds the latest verification request. Each tap on next replaces it, and onDestroy disposes
     * whatever it holds at that point.
     */
    private Disposable dispose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        initView();
        initListener();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etNum = (EditText) findViewById(R.id.et_num);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        btnNext = (Button) findViewById(R.id.btn_next);

        // Values saved by an earlier submit are restored here; empty stored values leave the
        // fields untouched.
        String name = SPUtils.getString("name", "", this);
        String num = SPUtils.getString("idcard", "", this);
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        if (!TextUtils.isEmpty(num)) {
            etNum.setText(num);
        }

    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);

        // Ticking or unticking the agreement updates the button; its state before the first change
        // comes from the layout.
        cbAgree.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            setNextButton(isChecked);
        }));

        btnNext.setOnClickListener(this);
    }

    private void setNextButton(boolean isChecked) {
        // Enabled state, text color and background change together, so a disabled button also
        // looks disabled.
        btnNext.setEnabled(isChecked);
        btnNext.setTextColor(isChecked ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_99));
        btnNext.setBackgroundResource(isChecked ?
                R.drawable.btn_login_selector : R.drawable.bg_auth_uncheck_agree_shape);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(dispose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                String name = etName.getText().toString();
                String idCard = etNum.getText().toString();
                // Checks run in order, name before ID number, and each empty field stops the
                // submit with its own toast. Only emptiness is checked, not the format of the
                // text.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastMessage(this, "请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showToastMessage(this, "请输入身份证号码");
                    return;
                }
                // Input is persisted before the network call, so it is prefilled next time even if
                // the request fails.
                SPUtils.putString("name", name, this);
                SPUtils.putString("idcard", idCard, this);
                dispose = ApiRequestUtils.requestAuth(name, idCard)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe((result) -> {
                            JSONObject jsonObject = new JSONObject(result);
                            int resultCode = JsonUtils.parseResultCode(result);
                            // Result code 1 is success and -1 reports an invalid ID number. Any
                            // other code is ignored without feedback.
                            if (resultCode == 1) {
                                JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                                int hmd_kg = JsonUtils.parseJsonInt(data, "hmd_kg");
                                // When hmd_kg is 1 and a data object is present, the user goes to
                                // the detail screen with the returned url. Otherwise the whole
                                // response is mapped to ProductData for the list screen.
                                if (hmd_kg == 1 && data != null) {
                                    String url = JsonUtils.parseJsonString(data, "url");
                                    Intent intent = new Intent(AuthenticationActivity.this, AuthenticationDetailActivity.class);
                                    intent.putExtra(AuthenticationDetailActivity.WEB_URL, url);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ProductData productData = LocalJsonResultUtils.JsonToObject(result, ProductData.class);
                                    Intent intent = new Intent(AuthenticationActivity.this, AuthenticationListActivity.class);
                                    intent.putExtra(AuthenticationListActivity.PRO, productData);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (resultCode == -1) {
                                ToastUtils.showToastMessage(this, "身份证不对！");
                            }
                        }, (error) -> showToast("认证失败，请稍后重试"));
                break;
        }
    }
}
