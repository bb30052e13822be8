/*
 * Binds each repayment-plan entry to an inflated item_room_info row, showing the period with its
 * repay day, the repay amount in 元 and the interest it includes.
 */
package com.bravanex.team.popdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.ui.activity.JieKuanBean;

/**
 * 还款计划列表适配器
 */

public class RoomAdapter extends BaseCacheRecycleAdapter<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> {

    public RoomAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders of this class are filled; any other holder is left as it is.
        if (holder instanceof ViewHolder) {
            // Stores the adapter position on the row view, so code holding only that view can
            // recover which entry it shows.
            holder.itemView.setTag(position);
            ((ViewHolder) holder).item_qi.setText(list.get(position).getPeriod()+"期"+ "(" + list.get(position).getRepayDay() + ")");
            ((ViewHolder) holder).item_money.setText(list.get(position).getRepayMoney() + "元");
            ((ViewHolder) holder).item_lixi.setText("(含息费" + list.get(position).getInterest() + "元)");

        }
    }

    /**
     * A null list reports 0 rather than throwing; otherwise it is the entry count.
     */
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_qi, item_money, item_lixi;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            item_qi = itemView.findViewById(R.id.item_qi);
            item_money = itemView.findViewById(R.id.item_money);
            item_lixi = itemView.findViewById(R.id.item_lixi);
        }
    }
}
