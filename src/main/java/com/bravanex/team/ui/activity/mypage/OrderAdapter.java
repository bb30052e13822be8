/*
 * Binds order records to rows of item_huankuan. Each row shows a status label derived from
 * statusinfo, the amount with its period count, and the order number. setList replaces the whole
 * list and redraws every row, and getItemCount reports zero until a list is set. Row clicks are
 * forwarded with their position to the listener from setOnItemclickListener, if one is set.
 */
package com.bravanex.team.ui.activity.mypage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.OnItemClickListener;
import com.bravanex.team.R;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private List<OrderBean.DataBean.OrderinfoBean> orders;
    /**
     * Stored and returned through its getter and setter; no other method in this class reads it.
     */
    private int thisPosition;
    private OnItemClickListener mListener = null;

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    //自定义的点击事件的监听
    public void  setOnItemclickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
    public void setList(List<OrderBean.DataBean.OrderinfoBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }
    /**
     * Returns null when no list is set or the list is empty. Otherwise position must lie from 0 to
     * size minus 1, or List.get throws.
     */
    public OrderBean.DataBean.OrderinfoBean getItem(int position){
        if(orders != null && orders.size()>0){
            return orders.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huankuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A new listener is set on each bind, capturing that bind's position. mListener is checked
        // at click time, so a listener registered later still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(v,position);
                }
            }
        });
        // Maps status codes to labels: 1 under review, 2 rejected, 3 approved, 7 awaiting
        // disbursement, 11 disbursed, 12 disbursement failed, 13 disbursing, 99 bill settled. The
        // literal is on the left of equals, so a null statusinfo matches nothing; any unlisted
        // code sets no text here.
        if("1".equals(orders.get(position).getStatusinfo())){
            holder.zhuangtai.setText("审核中");
        } else if("2".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("审核拒绝");

        } else if("3".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("审核通过");
        } else if("7".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("待放款");
        } else if("11".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("放款成功");
        } else if("12".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("放款失败");
        } else if("13".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("放款中");
        } else if("99".equals(orders.get(position).getStatusinfo())) {
            holder.zhuangtai.setText("账单结清");
        }
        // Amount and period are joined with no separator. For example, applyamount "1000" and
        // period "3" show as "金额：1000期数：3".
        holder.money.setText("金额："+orders.get(position).getApplyamount()+"期数："+orders.get(position).getPeriod());
      holder.ordernum.setText("订单号："+orders.get(position).getOrderno());

    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Holds the three TextViews, looked up once per inflated row and reused on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView ordernum,money,zhuangtai;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ordernum = itemView.findViewById(R.id.ordernum);
            money = itemView.findViewById(R.id.money);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);
        }

    }
}
