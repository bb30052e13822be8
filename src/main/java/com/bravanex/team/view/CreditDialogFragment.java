/*
 * Shows a dialog that cannot be cancelled, with a cancel button and a "more" button that is hidden
 * when hideMore is true. Both buttons post "cancel" on EventBus and close the dialog. "More" also
 * fires a count request first and posts "show" before "cancel". The flag is stored in the
 * arguments, so it survives recreation.
 */
package com.bravanex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CreditDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * onCreate always overwrites this from the arguments, so the constructor's assignment matters
     * only until then.
     */
    private boolean mIsHideMore;
    public CreditDialogFragment() {

    }
    public CreditDialogFragment(boolean hideMore) {
        this.mIsHideMore = hideMore;
        Bundle args = new Bundle();
        args.putBoolean("hide_more", hideMore);
        setArguments(args);
    }
    /**
     * 根布局
     */
    private View dialogView;
    private Disposable countMoreDispose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag comes back from the arguments when the framework recreates the dialog.
        mIsHideMore = getArguments() != null && getArguments().getBoolean("hide_more");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_credit, container);
        // Hiding is enough to block the button, since a GONE view receives no clicks even though
        // initListener still attaches a listener.
        if (mIsHideMore) {
            dialogView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
        //初始化控件监听事件
        initListener();
        return dialogView;
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                //dismiss掉
                EventBus.getDefault().post("cancel");
                dismiss();
                break;

            case R.id.btn_more:
                countMore();
                // "show" is posted before "cancel", so subscribers receive them in that order.
                EventBus.getDefault().post("show");
                EventBus.getDefault().post("cancel");
                dismiss();
                break;
        }
    }

    private void countMore() {
        // Both the result and any error are ignored. The Disposable is held only so onDestroy can
        // dispose of it.
        countMoreDispose = ApiRequestUtils.requestCountMore().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
        }, throwable -> {
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(countMoreDispose);
    }
}
