/*
 * Shows a dialog that cannot be cancelled, with two buttons. Cancel posts "web_cancel" on EventBus
 * and leaves the dialog open, while continue simply dismisses it.
 */
package com.bravanex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;

import org.greenrobot.eventbus.EventBus;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * 根布局
     */
    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        // Since the dialog cannot be cancelled, the continue button is its own only way to close
        // itself.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_exit, container);
        //初始化控件监听事件
        initListener();
        return dialogView;
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                //发送取消事件
                EventBus.getDefault().post("web_cancel");
                // The dialog is not dismissed here, so it stays on screen after the event is
                // posted.
                break;

            case R.id.btn_continue:
                dismiss();
                break;

        }
    }
}
