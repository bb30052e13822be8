/*
 * Shows a list of TrialInfoBean entries as selectable rows, each with its period count and the
 * repay money of the item's first plan entry. setList swaps in the data and redraws every row.
 * thisPosition marks one row as selected, and onBindViewHolder styles that row white and the rest
 * grey. Row taps go to the registered listener with the row's position, which a caller can pass
 * back through setThisPosition.
 */
package com.bravanex.team.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.OnItemClickListener;
import com.bravanex.team.R;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private List<JieKuanBean.ResultBean.TrialInfoBean> trialInfoList;
    private OnItemClickListener mListener = null;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected before any
     * call to setThisPosition.
     */
    private int thisPosition;
    public int getthisPosition() {
        return thisPosition;
    }

    /**
     * Only stores the index; rows take the new styling when the adapter is next notified and
     * rebinds them.
     */
    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }
    public void setOnItemclickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(List<JieKuanBean.ResultBean.TrialInfoBean> data) {
        this.trialInfoList = data;
        notifyDataSetChanged();
    }
    /**
     * Returns null when no list is set or it is empty; otherwise an out-of-range position throws,
     * as List.get does.
     */
    public JieKuanBean.ResultBean.TrialInfoBean getItem(int position) {
        if (trialInfoList != null && trialInfoList.size() > 0)
            return trialInfoList.get(position);
        return null;
    }
    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row to itself.
     */
    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //是LayoutInflater.from()不是getLayoutInflater().from()
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_fenqi, parent, false);
        return new MyRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter.ViewHolder holder, final int position) {
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position captured when the row was bound, not one read at tap
                    // time.
                    mListener.onItemClick(v, position);
                }
            }
        });
        //设置值
        holder.fenqishu.setText(trialInfoList.get(position).getActualPeriod()+"期");
        // Reads the repay money from the first entry of the plan list, so each item needs at least
        // one plan entry.
        holder.meiyueq.setText("月供："+trialInfoList.get(position).getRepayPlanList().get(0).getRepayMoney());
        // Both branches set the selected state and both text colours, so a recycled holder never
        // keeps the previous row's styling.
        if(position == getthisPosition()){
            holder.fq_12.setSelected(true);
            holder.fenqishu.setTextColor(Color.parseColor("#FFFFFF"));
            holder.meiyueq.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else{
            holder.fenqishu.setTextColor(Color.parseColor("#999999"));
            holder.meiyueq.setTextColor(Color.parseColor("#999999"));
            holder.fq_12.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return trialInfoList == null ? 0 : trialInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fq_12;
        TextView fenqishu,meiyueq;
        ViewHolder(View itemView) {
            super(itemView);
            fq_12 = (LinearLayout) itemView.findViewById(R.id.fq_12);
            fenqishu = (TextView) itemView.findViewById(R.id.fenqishu);
            meiyueq = (TextView) itemView.findViewById(R.id.meiyueq);
        }
    }
}
