/*
 * Drives a banner carousel of announcement text: the banner library asks onCreateHolder for an
 * inflated page view, then onBindView copies each bean's description into that page's single text
 * view.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.bean.AnnouncementList;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Description:公告轮播适配器
 */
public class AnnouncementAdapter extends BannerAdapter<AnnouncementList.AnnouncementBean, AnnouncementAdapter.BannerViewHolder> {

    /**
     * Context used only to get a LayoutInflater for page views; it is held for the adapter's whole
     * lifetime.
     */
    private Context mContext;

    public AnnouncementAdapter(List<AnnouncementList.AnnouncementBean> datas, Context mContext) {
        super(datas);
        this.mContext = mContext;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_announcement_banner, parent, false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AnnouncementList.AnnouncementBean data, int position, int size) {
        if (data!=null){
            // A null bean leaves the text view unchanged; an empty description clears it.
            if (!TextUtils.isEmpty(data.getDescription())){
                holder.tvTip.setText(data.getDescription());
            } else {
                // Clearing explicitly matters because holders are recycled between pages; without
                // it a page with no description would keep the text of whatever announcement the
                // holder showed before.
                holder.tvTip.setText("");
            }
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView tvTip;

        public BannerViewHolder(View view) {
            super(view);
            // The id lookup runs once per holder, so each bind only touches the cached field.
            tvTip = view.findViewById(R.id.tv_tip);
        }
    }

}
