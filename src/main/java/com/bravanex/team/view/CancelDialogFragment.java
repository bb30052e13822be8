/*
 * Shows a dialog that cannot be cancelled, with one button that just closes it and another that
 * sends a logout request to the server. The request runs asynchronously. A result code of 1 shows
 * a success toast, removes the stored token and phone and posts "exit" on EventBus. Any other
 * code, or an error, only shows a failure toast. The dialog is not closed after logout, and the
 * request's subscription is disposed in onDestroy.
 */
package com.bravanex.team.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CancelDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Used for toasts and stored preferences. It is set either by the constructor or, after
     * recreation, from the host activity in onCreate.
     */
    private Context mContext;

    public CancelDialogFragment(Context context) {
        this.mContext = context;
    }

    /**
     * Used when the framework recreates the dialog; onCreate then takes the host as the context.
     */
    public CancelDialogFragment() {
    }

    /**
     * 根布局
     */
    private View dialogView;
    private Disposable logoutDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation goes through the no-argument constructor, which leaves mContext null, so the
        // host activity takes its place.
        if (mContext == null) {
            mContext = getActivity();
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_setting_cancel, container);
        //初始化控件监听事件
        initListener();
        return dialogView;
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        dialogView.findViewById(R.id.btn_know).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_know:
                dismiss();
                break;

            case R.id.btn_logout:
                // The Disposable is kept so onDestroy can dispose of the request if the fragment
                // goes away before a response arrives.
                logoutDisposable = ApiRequestUtils.requestLogout().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
                    // Only result code 1 counts as success, and every other code is reported as a
                    // failure.
                    if (JsonUtils.parseResultCode(s) == 1) {
                        ToastUtils.showToastMessage(mContext, "注销成功");
                        SPUtils.remove("token", mContext);
                        SPUtils.remove("phone", mContext);
                        // The event is posted after the token and phone are removed, so
                        // subscribers see the logged-out state.
                        EventBus.getDefault().post("exit");
                    } else {
                        ToastUtils.showToastMessage(mContext, "注销失败");
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(mContext, "注销失败");
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(logoutDisposable);
    }
}
