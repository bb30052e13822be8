/*
 * Shows a dialog that cannot be cancelled and lists banks, each as a row that is built in code
 * from a logo and a name and appended to the scroll container from the layout. The names and logos
 * come from two parallel arrays matched by index, and initView walks them once onCreateView has
 * inflated the layout. Only the finish button closes the dialog. dip2px turns the dp sizes used
 * for margins and icon size into pixels for the current screen.
 */
package com.bravanex.team.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;

public class BanksDialogFragment extends DialogFragment {

    /**
     * 根布局
     */
    private View dialogView;
    /**
     * Parallel to banksimg: entry i of each array describes the same bank, so reordering one means
     * reordering the other. The loop indexes banksimg up to banksname's length, so banksimg needs
     * at least as many entries. Both currently hold 17.
     */
    private String[] banksname = {"北京银行", "广东发展银行", "华夏银行", "交通银行", "平安银行",
            "上海浦东发展银行", "上海银行", "兴业银行", "邮政银行", "招商银行", "中国工商",
            "中国光大银行", "中国建设银行", "中国民生银行", "中国农业银行", "中国银行", "中信银行"};
    private int[] banksimg = {R.drawable.bank_bj, R.drawable.bank_gdfz,
            R.drawable.bank_hx, R.drawable.bank_jt, R.drawable.bank_zgpa, R.drawable.bank_shpdfz,
            R.drawable.bank_sh, R.drawable.bank_xy, R.drawable.bank_yz, R.drawable.bank_zs, R.drawable.bank_zggs,
            R.drawable.bank_zggd, R.drawable.bank_gzjs, R.drawable.bank_zgms, R.drawable.bank_zgny, R.drawable.bank_zgyh,
            R.drawable.bank_zxyh};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_banks, container);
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
        LinearLayout scrollLayout = dialogView.findViewById(R.id.scrolllayout);
        // Builds one row per bank, each with its own layout params, since views cannot share a
        // parent.
        for (int i = 0; i < banksname.length; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llparms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llparms.gravity = Gravity.CENTER_VERTICAL;
            // Margins are 15dp on the sides and 5dp above and below. At density 2.0 that is 30 and
            // 10 pixels.
            llparms.setMargins(dip2px(getContext(), 15), dip2px(getContext(), 5), dip2px(getContext(), 15), dip2px(getContext(), 5));
            linearLayout.setLayoutParams(llparms);
            ImageView imageview = new ImageView(getContext());
            imageview.setImageResource(banksimg[i]);
            // The logo is fixed at 25dp square, so images of any size are scaled to the same slot.
            imageview.setLayoutParams(new LinearLayout.LayoutParams(dip2px(getContext(), 25), dip2px(getContext(), 25)));
            TextView banksNameTextView = new TextView(getContext());
            // Weight 1 gives the name all the width left after the icon, and the name is centred
            // within that space.
            banksNameTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            banksNameTextView.setText(banksname[i]);
            banksNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Index 0 places the icon before the name in the horizontal row.
            linearLayout.addView(imageview, 0);
            linearLayout.addView(banksNameTextView);
            scrollLayout.addView(linearLayout);
        }
    }


    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 25dp at density
     * 1.5 gives 37.5 + 0.5 = 38. The rounding holds only for non-negative dp values.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
