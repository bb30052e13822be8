/*
 * Shows card details passed in through the intent and runs a phone verification step. A send-code
 * tap requests an SMS code for the entered phone number and starts a 60-second countdown on that
 * button. The next button submits the entered code and moves to JiekuanActivity on success. The
 * countdown runs on a background thread that decrements the shared time field and posts messages
 * to a main-thread Handler, which updates the label and resets time to 60 at the end. A separate
 * tap opens a custom dialog.
 */
package com.bravanex.team.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import org.json.JSONObject;

public class ChangephoneActivity extends BaseActivity implements View.OnClickListener {
    TextView mTvtitle;
    Button btn_next;
    TextView yinhangka;
    TextView et_bankname;
    TextView sendcode;
    EditText et_num;
    EditText mima;
    TextView et_name;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);

        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        mTvtitle=findViewById(R.id.tv_title);
        btn_next=findViewById(R.id.btn_next);
        yinhangka=findViewById(R.id.yinhangka);
        et_bankname=findViewById(R.id.et_bankname);
        sendcode=findViewById(R.id.sendcode);
        et_num=findViewById(R.id.et_num);
        et_name=findViewById(R.id.et_name);
        mima=findViewById(R.id.mima);


        btn_next.setOnClickListener(this);
        sendcode.setOnClickListener(this);
        yinhangka.setOnClickListener(this);
        String cardNumber=getIntent().getStringExtra("cardnumber");
        // Prefixing with "" turns a missing extra into the text "null" rather than passing null to
        // the view.
        et_name.setText(""+cardNumber);
        String cardName=getIntent().getStringExtra("cardname");
        et_bankname.setText(""+cardName);
        Log.e("银行卡2",""+cardName);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                // Only an empty code is rejected here; the trimmed text is what gets sent.
                if (mima.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(this, "请输入验证码");
                    return;
                }
                ApiRequestUtils.requestBbankCard(mima.getText().toString().trim())
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe((result) -> {
                            JSONObject jsonObject = new JSONObject(result);
                            JsonUtils.parseJsonObject(jsonObject, "data");
                            int resultCode = JsonUtils.parseResultCode(result);
                            // The server's msg is shown for every reply. Only result code 1 opens
                            // JiekuanActivity and closes this screen.
                            ToastUtils.showToastMessage(this, JsonUtils.parseJsonString(jsonObject, "msg"));
                            if (resultCode==1){
                                startActivity(new Intent(ChangephoneActivity.this,JiekuanActivity.class));
                                finish();
                            }
                        }, (error) -> showToast("提交失败，请稍后重试"));

                break;
            case R.id.yinhangka:
                showDiaoshu();
                break;
            case R.id.sendcode:
                if (et_num.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(this, "请输入手机号");
                    return;
                }
                ApiRequestUtils.requestBbankSendCode(et_num.getText().toString().trim())
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe((result) -> {
                            JSONObject jsonObject = new JSONObject(result);
                            JsonUtils.parseJsonObject(jsonObject, "data");
                            int resultCode = JsonUtils.parseResultCode(result);
                            String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                            // msg is toasted for every reply, and a second time when the result
                            // code is 1.
                            ToastUtils.showToastMessage(this, msg);
                            if (resultCode == 1) {
                                ToastUtils.showToastMessage(this, "" + msg);
                            }
                        }, (error) -> showToast("验证码发送失败，请稍后重试"));
                // The countdown starts right after the request is subscribed, without waiting for
                // its reply, so it runs whether or not sending succeeds.
                daojishi();


                break;
            default:
                break;
        }

    }

    private void showDiaoshu() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_yhk_dialog, null);
        ImageView delete_dialog = view.findViewById(R.id.delete_dialog);
        Button btn_sure = view.findViewById(R.id.btn_sure);
        EditText edt_pd = view.findViewById(R.id.edt_pd);

        // The dialog is not cancelable, so back presses do not close it; only its two buttons do,
        // and both just dismiss it.
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colors_app_hyaline);
            // The custom view is set on the window after show(), because AlertDialog installs its
            // own layout when shown and would replace a view set earlier.
            dialog.show();
            window.setContentView(view);
        }

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the dialog bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        delete_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    private void setSendCodeClickable(boolean clickable, String text) {
        if (sendcode != null) {
            sendcode.setClickable(clickable);
            sendcode.setText(text);
        }

    }

    /**
     * Seconds left in the countdown. The countdown thread writes it as it counts down, the Handler
     * writes it when resetting to 60, and both read it.
     */
    private int time = 60;

    private void daojishi() {
        // Disabling the button first keeps a second tap from starting another countdown thread
        // while one is running.
        setSendCodeClickable(false, "重新获取("+ time +")");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts a label update, sleeps one second and decrements. Starting from
                // 60, the labels run from about 60 down to 1 over roughly 60 seconds, and then
                // MSG_STOP is posted.
                while (time > 0) {
                    handler.sendEmptyMessage(MSG_START);
                    if(time<=0){
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                }
                handler.sendEmptyMessage(MSG_STOP);
            }
        }).start();
    }

    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    //通过Handler来设置控件的属性值
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    setSendCodeClickable(false, "重新发送("+ time +")");
                    break;
                case MSG_STOP:
                    setSendCodeClickable(true, "获取验证码");
                    // Resetting to 60 here prepares the next countdown, since the thread leaves
                    // time at 0.
                    time=60;
                    break;
            }
        }
    };

}
