/*
 * Binds a list of repayment-plan entries to rows of R.layout.item_order, one row per entry, and
 * tracks which rows the user has ticked. setList installs the data and resets the ticks.
 * onBindViewHolder fills each row's period, amount, status label and overdue details, sends row
 * clicks to the registered listener and records checkbox clicks in the selection map.
 * getSelectedItem reads that map back as a list of period numbers. Selection is keyed by adapter
 * position, so it only describes the list that was current when the boxes were ticked.
 */
package com.bravanex.team.ui.fragment.zhangdan;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.OnItemClickListener;
import com.bravanex.team.R;

import java.util.ArrayList;
import java.util.List;

public class AllAdapter  extends RecyclerView.Adapter<AllAdapter.ViewHolder> {
    private OnItemClickListener mListener = null;
    /**
     * Maps an adapter position to its ticked flag. Positions never touched have no entry. setList
     * replaces the whole map so that old positions don't carry over to a new list.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mIsSelectable = false;

    private int thisPosition;

    public int getthisPosition() {
        return thisPosition;
    }
    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public void setOnItemclickListener(OnItemClickListener listener){
        mListener=listener;
    }

    private List<TongjiBean.DataBean.RepayPlanListBean> tabBeans;
    /**
     * Keeps the caller's list object itself rather than a copy. Starts a new selection map,
     * because positions ticked against the old list would point at unrelated rows in the new one.
     */
    public void setList(List<TongjiBean.DataBean.RepayPlanListBean> tabBeans) {
        this.tabBeans = tabBeans;
        mSelectedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * Walks every row in list order and collects the period of each ticked row as a string. For
     * example, with periods 1, 2 and 3 and rows 0 and 2 ticked, the result is ["1","3"]. Returns
     * null before any list is set, and an empty list when nothing is ticked.
     */
    public ArrayList<String> getSelectedItem() {
        if (tabBeans != null) {
            ArrayList<String> items = new ArrayList<>();
            for (int i=0; i<tabBeans.size(); i++) {
                if (isItemChecked(i)) {
                    items.add(tabBeans.get(i).getPeriod() + "");
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Returns null while there is no list or the list is empty. Otherwise the position goes
     * straight to List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public TongjiBean.DataBean.RepayPlanListBean getItem(int position) {
        if (tabBeans != null && tabBeans.size() > 0) {
            return tabBeans.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the holder's view to itself. The parent
        // is still passed so the item's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so a row that was never tapped reads
     * as unticked.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private boolean isSelectable() {
        return mIsSelectable;
    }

    private void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // The listener is replaced on every bind and captures the position it was bound with. The
        // row click does nothing until setOnItemclickListener has supplied a listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClick(v,position);
                }
            }
        });
        // Shows the period over the actual period count, e.g. period 2 and actualPeriod 6 give
        // "2/6期".
        holder.myqishu.setText(tabBeans.get(position).getPeriod()+"/"+tabBeans.get(position).getActualPeriod()+"期");
        // repayMoney is a double, so string concatenation keeps its decimal form, e.g. 350 shows
        // as "￥350.0".
        holder.mymoney.setText("￥"+tabBeans.get(position).getRepayMoney());
        // Only state 1 hides the checkbox; every other state shows it, whatever row the recycled
        // view was bound to before. Codes other than 0, 1, 2, 10 and 99 keep the previous text and
        // colour.
        int state=tabBeans.get(position).getState();
        holder.checkbox.setVisibility(View.VISIBLE);
        if (state==1){
            holder.mystate.setText("已还");
            //绿色
            holder.mystate.setTextColor(Color.parseColor("#00FF00"));
            holder.checkbox.setVisibility(View.INVISIBLE);
        }else if (state==0){
            holder.mystate.setText("未还");
            //红色
            holder.mystate.setTextColor(Color.parseColor("#DC143C"));
        }else if (state==2){
            holder.mystate.setText("提前还");
            //灰色
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        }else if (state==10){
            holder.mystate.setText("逾期");
            //灰色
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        }else if (state==99){
            holder.mystate.setText("已结清");
            //灰色
            holder.mystate.setTextColor(Color.parseColor("#696969"));
        }

        // Each label is followed by the raw field value, with no formatting or units added.
        holder.myyuqiday.setText("逾期天："+tabBeans.get(position).getOverDueDay());
        holder.myyuqifei.setText("逾期费："+tabBeans.get(position).getOverDueFee());
        holder.myhuankuanri.setText("还款日："+tabBeans.get(position).getRepayDay());


        // Tapping the checkbox toggles the stored state. Binding writes the stored state back into
        // the checkbox, so a reused view shows this row's check.
        holder.checkbox.setChecked(isItemChecked(position));
        // The CheckBox flips its own visual state on click, and this handler flips the stored flag
        // to match. Both stay in step as long as binding first copies the stored flag into the
        // box.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                } else {
                    setItemChecked(position, true);
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        // Reports zero rows until setList has supplied a list.
        return tabBeans == null ? 0 : tabBeans.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding a recycled row needs no
     * further findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {

        TextView myqishu;
        TextView mymoney;
        TextView mystate;
        TextView myyuqiday;
        TextView myyuqifei;
        TextView myhuankuanri;
        CheckBox checkbox;
        ViewHolder(View view){
            super(view);
            myqishu=view.findViewById(R.id.myqishu);
            mymoney=view.findViewById(R.id.mymoney);
            mystate=view.findViewById(R.id.mystate);
            myyuqiday=view.findViewById(R.id.myyuqiday);
            myyuqifei=view.findViewById(R.id.myyuqifei);
            myhuankuanri=view.findViewById(R.id.myhuankuanri);
            checkbox=view.findViewById(R.id.checkbox);

        }
    }


}
