/*
 * Shows a screen with a close control, a next button that opens ChangephoneActivity, and a
 * send-code control that starts a 60-second countdown. onClick tells the controls apart by view
 * id. The send-code path runs daojishi, whose background thread lowers the shared time field once
 * a second and posts messages to handler. The handler updates sendcode on the main thread through
 * setSendCodeClickable. When the count reaches zero the control is re-enabled and time goes back
 * to 60 for the next run.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;

public class ForgetWordActivity extends BaseActivity implements  View.OnClickListener {

    TextView mTvtitle;


    Button btn_next;

    TextView sendcode;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetword);

        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        mTvtitle = findViewById(R.id.tv_title);
        btn_next= findViewById(R.id.btn_next);
        sendcode = findViewById(R.id.sendcode);


        // All three controls share this activity as their listener, and onClick separates them by
        // view id.
        btn_next.setOnClickListener(this);
        sendcode.setOnClickListener(this);

    }



    //设置发送验证码是否响应  true:响应
    private void setSendCodeClickable(boolean clickable, String text) {
        // If the view was not found, the call changes nothing.
        if (sendcode != null) {
            sendcode.setClickable(clickable);
            sendcode.setText(text);
        }
    }
    /**
     * Seconds left in the countdown. The countdown thread lowers it, and the handler resets it to
     * 60 when the countdown ends.
     */
    private int time = 60;
    /**
     * Message 1 disables the control and shows the remaining seconds. Message 2 re-enables it and
     * restores the count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setSendCodeClickable(false, "重新发送(" + time + ")");
                    break;
                case 2:
                    setSendCodeClickable(true, "获取验证码");
                    time = 60;
                    break;
            }
        }
    };

    //验证码获取倒计时
    private void daojishi() {
        setSendCodeClickable(false, "重新获取(" + time + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts the current value before sleeping. Starting from 60, the label
                // shows 60 down to 1, and message 2 is sent after about 60 seconds.
                while (time > 0) {
                    handler.sendEmptyMessage(1);
                    if (time <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:   //下一步
                startActivity(new Intent(this, ChangephoneActivity.class));
                break;
            case R.id.sendcode:   //获取验证码
                daojishi();
                break;
        }
    }
}
