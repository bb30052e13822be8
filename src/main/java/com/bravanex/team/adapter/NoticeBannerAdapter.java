/*
 * Drives a banner of notice pages, each inflated from a layout with a tip line and a price line
 * that onBindView fills from the page's bean.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.bean.NoticeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class NoticeBannerAdapter extends BannerAdapter<NoticeBean, NoticeBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public NoticeBannerAdapter(List<NoticeBean> datas,Context mContext) {
        super(datas);
        this.mContext = mContext;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_notice_banner,parent,false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindView(BannerViewHolder holder, NoticeBean data, int position, int size) {
        // The bean is read without a null check, so every list entry must be non-null; both text
        // views are overwritten on each bind, leaving no stale text from a recycled page.
        holder.tvTip.setText(data.getTip());
        holder.tvPrice.setText(data.getPrice());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once in the constructor and reused for every page the holder
         * shows.
         */
        TextView tvTip, tvPrice;

        public BannerViewHolder(View view) {
            super(view);
            tvTip = view.findViewById(R.id.tv_tip);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }

}
