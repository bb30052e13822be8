/*
 * Shows a dialog that cannot be cancelled, with tip text in which the two bracketed document
 * titles act as links, and two buttons that report the user's choice through onAgreeListener.
 * onCreate sets the style and blocks dismissal by back press or outside tap. onCreateView inflates
 * the layout, then calls initView and initListener, both of which read dialogView, so the inflate
 * must come first. Each link opens either an in-app web page or a local activity, chosen by the
 * build's channel name. Agreeing notifies the listener and closes the dialog, while disagreeing
 * only notifies it.
 */
package com.bravanex.team.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;
import com.bravanex.team.ui.activity.AgreementActivity;
import com.bravanex.team.ui.activity.PolicyActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.utils.VersionUtils;

public class AgreementDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the host through setOnAgreeListener and may stay null, in which case the buttons
     * notify no one. It lives only in this field, not in the arguments, so a dialog the framework
     * recreates has no listener until the host sets one again.
     */
    private onAgreeListener mOnAgreeListener;

    public interface onAgreeListener {
        void onAgree();
        void onDisAgree();
    }

    /**
     * 根布局
     */
    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        // Without this, back or an outside tap could close the dialog without either callback
        // running.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_agreement, container);
        //初始化控件
        initView();
        //初始化控件监听事件
        initListener();
        return dialogView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tvAgreeTip = dialogView.findViewById(R.id.tv_agree_tip);
        String tipContent = getString(R.string.str_agreement_tip);
        // indexOf gives the start of each title, so both titles must appear in the resource string
        // exactly as written here: a start of -1 would make setSpan throw.
        int startIndex1 = tipContent.indexOf("《示例通用户服务协议》");
        int startIndex2 = tipContent.indexOf("《示例通用户隐私政策》");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipContent);

        // The span runs from the title's start to start + 11, which is the title's full length
        // including both brackets, so the whole title is tappable.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String channelName = VersionUtils.getChannelName(getActivity());
                if (!TextUtils.isEmpty(channelName)) {
                    // The channel is compared ignoring case, and an empty or null channel or any
                    // other channel falls back to AgreementActivity.
                    if ("huawei".equalsIgnoreCase(channelName)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // These extra keys must match what WebViewActivity reads from its intent.
                        intent.putExtra("web_url", "https://www.policy-host.example/010218180245.html");
                        intent.putExtra("title", "用户服务协议");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        intent.putExtra("is_not_adjust", true);
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(getActivity(), AgreementActivity.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), AgreementActivity.class));
                }
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after the base styling, so it overrides the default link colour and removes
                // the underline.
                ds.setColor(getResources().getColor(R.color.text_color_51));
                ds.setUnderlineText(false);
            }
        }, startIndex1, startIndex1 + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same pattern for the second title, with PolicyActivity as the fallback.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String channelName = VersionUtils.getChannelName(getActivity());
                if (!TextUtils.isEmpty(channelName)) {
                    if ("huawei".equalsIgnoreCase(channelName)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.policy-host.example/010218174804.html");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        intent.putExtra("is_not_adjust", true);
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(getActivity(), PolicyActivity.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), PolicyActivity.class));
                }
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_51));
                ds.setUnderlineText(false);
            }
        }, startIndex2, startIndex2 + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreeTip.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        tvAgreeTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        dialogView.findViewById(R.id.tv_see).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see:  //不同意
                // Disagreeing leaves the dialog open, so closing it is up to the listener.
                if (mOnAgreeListener != null){
                    mOnAgreeListener.onDisAgree();
                }
                break;

            case R.id.tv_agree: //同意
                if (mOnAgreeListener != null){
                    mOnAgreeListener.onAgree();
                }
                // dismiss comes after onAgree, so the listener runs while the dialog is still
                // showing.
                dismiss();
                break;
        }
    }

    public void setOnAgreeListener(onAgreeListener onAgreeListener) {
        this.mOnAgreeListener = onAgreeListener;
    }
}
