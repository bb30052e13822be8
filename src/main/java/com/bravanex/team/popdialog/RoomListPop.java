/*
 * Full-width popup that lists repayment-plan entries in a vertical RecyclerView backed by
 * RoomAdapter. The constructor inflates the layout, wires both the close icon and the outside area
 * to dismiss, and loads the given list into the adapter once. On Android 7.0 and later,
 * showAsDropDown is replaced by showAtLocation just below the anchor, and on 7.1 the height is
 * also cut to the space left under the anchor.
 */
package com.bravanex.team.popdialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.ui.activity.JieKuanBean;
import com.bravanex.team.utils.ScreenUtils;

import java.util.List;

/**
 * Description : 还款计划列表弹窗
 */

public class RoomListPop extends PopupWindow implements View.OnClickListener {

    private ImageView close_iv;
    private RecyclerView  rooms_rv;
    private RoomAdapter adapter;
    private View outsideView;
     Context context;
     private View shade;
    private boolean lock = true;

    public RoomListPop(Context context, List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> list) {
        super(context, null);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_room_list, null);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        close_iv = view.findViewById(R.id.close_iv);
        rooms_rv = view.findViewById(R.id.rooms_rv);
        outsideView = view.findViewById(R.id.outside_view);
        outsideView.setBackgroundResource(R.color.white_80);


        setFocusable(true);
        setAnimationStyle(R.style.PopupWindowAnimationBottom);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background drawable, together with outside-touchable, lets outside touches
        // and the back key dismiss the window on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        close_iv.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the shade view is reset to the transparent colour; setBackgroundColor
                // skips this when shade is null.
                setBackgroundColor(context.getResources().getColor(R.color.transparent_background), shade);

            }
        });
        adapter = new RoomAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rooms_rv.setLayoutManager(linearLayoutManager);
        rooms_rv.setAdapter(adapter);
        // The adapter is cleared before adding, so it holds exactly the passed entries, then
        // notified to redraw.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {
            dismiss();
        }

    }


    private void setBackgroundColor(int color, View v) {
        if (null != v) v.setBackgroundColor(color);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Passes zero offsets so that both overloads go through the version check below.
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            // location[1] is the anchor's top in window coordinates; adding its height gives the y
            // of its bottom edge.
            anchor.getLocationInWindow(location);
            // 判断anchor控件的位置，设置PopupWindow的高度
            int height = anchor.getHeight();
            // 窗口高度=screenheight-anchor位置-控件高度
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // Height is screen height minus the anchor's bottom, e.g. 1920 - 200 - 100 = 1620
                // for an anchor at y 200 that is 100 tall.
                this.setHeight(ScreenUtils.getScreenHeight(getContentView().getContext()) - location[1] - height);
            }
            // With NO_GRAVITY, xOff is an absolute window x, not an offset from the anchor's left
            // edge.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, location[1] + height + yOff);
        } else {
            // 在7.0以前展示在控件下方
            super.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public interface OnClickListener {
        void onClick(String passWord, String spid, String itemName,String payMethod);
    }
}
