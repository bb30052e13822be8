package com.bravanex.team.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravanex.team.utils.ToastUtils;

/**
 * Base of the app's screens: keeps the activity as a Context, gives screens a status bar hook run
 * once their layout is set, and forwards toasts to ToastUtils.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so subclasses can use context from their own onCreate on; it
        // is null before that.
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated so an override can reach its views; only this
        // setContentView overload calls it.
        setStatusBar();
    }

    /**
     * Screens override this to tint the status bar; by default it keeps the theme's look.
     */
    protected void setStatusBar() {
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(this, message);
    }
}
