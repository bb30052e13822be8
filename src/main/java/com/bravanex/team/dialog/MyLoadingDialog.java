/*
 * A loading dialog that can close itself. show() arms timeoutRunnable on a main-looper Handler,
 * and dismissLoadingDialog() disarms it before closing. setTimeOut and setTips must be called
 * before show, since tips is applied only when the views are built.
 */
package com.bravanex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.bravanex.team.R;

/**
 * Loading dialog with a tip text. Once shown, it closes itself after the timeout and tells the
 * timeout listener, if it is still showing by then.
 */
public class MyLoadingDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeoutListener onTimeoutListener;
    private long timeOut;
    private String tips;

    private final Runnable timeoutRunnable = () -> {
        // The isShowing check stops a late timeout from dismissing the dialog or notifying the
        // listener after it has already closed by another path.
        if (isShowing()) {
            dismiss();
            if (onTimeoutListener != null) {
                onTimeoutListener.onTimeOut();
            }
        }
    };

    public MyLoadingDialog(Context context) {
        super(context);
        // Back presses and outside taps cannot close it, so only code or the timeout does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_loading_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_my_loading_tips)).setText(tips);
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void show() {
        super.show();
        // A pending timeout is cleared first, so calling show() again restarts the countdown
        // instead of stacking two timeouts.
        handler.removeCallbacks(timeoutRunnable);
        // A timeout of 0 or less, the default, turns the self-close off.
        if (timeOut > 0) {
            handler.postDelayed(timeoutRunnable, timeOut);
        }
    }

    public void dismissLoadingDialog() {
        handler.removeCallbacks(timeoutRunnable);
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }
}
