/*
 * Feedback form: the user writes a problem description and a contact method and picks one of four
 * radio buttons as the type. Submit checks that both text fields are non-empty, then sends all
 * three through ApiRequestUtils.requestUserComplaint. The subscription is kept in a field so
 * onDestroy can hand it to SubscribeUtils.disposable.
 */
package com.bravanex.team.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private EditText etPhone;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private Disposable complaintDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        initListener();
    }

    private void initView() {
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb4 = findViewById(R.id.rb4);
        etContent = findViewById(R.id.et_content);
        etPhone = findViewById(R.id.et_phone);
    }

    @Override
    protected void setStatusBar() {
        // On versions below Android M the method returns early, so the status bar color is set
        // only on M or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_commit:
                // Text is not trimmed, so only a completely empty field is rejected; a field
                // holding only spaces passes.
                String content = etContent.getText().toString();
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastMessage(ContactActivity.this, "请填写详细问题");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToastMessage(ContactActivity.this, "请填写联系方式");
                    return;
                }
                // Defaults to "1" when no button is checked; otherwise the first checked button in
                // the order rb1 to rb4 decides the type.
                String type = "1";
                if (rb1.isChecked()) {
                    type = "1";
                } else if (rb2.isChecked()) {
                    type = "2";
                } else if (rb3.isChecked()) {
                    type = "3";
                } else if (rb4.isChecked()) {
                    type = "4";
                }
                // Kept in a field so onDestroy can dispose the pending request.
                complaintDisposable = ApiRequestUtils.requestUserComplaint(content, phone, type)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 1 counts as success and closes the form; any other code
                            // shows a failure toast and keeps the input, and network errors are
                            // only logged.
                            int code = JsonUtils.parseJsonInt(jsonObject, "code");
                            if (code == 1) {
                                ToastUtils.showToastMessage(ContactActivity.this, "提交成功");
                                finish();
                            } else {
                                ToastUtils.showToastMessage(ContactActivity.this, "提交失败");
                            }
                        }, throwable -> {
                            Log.e("xibei", "throwable---" + throwable.getLocalizedMessage());
                        });

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the stored subscription to SubscribeUtils.disposable when the activity is
        // destroyed.
        SubscribeUtils.disposable(complaintDisposable);
    }
}
