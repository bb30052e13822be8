/*
 * Binds credit function tiles, each a tinted title and a center-cropped thumbnail loaded through
 * Glide with full disk caching.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravanex.team.R;
import com.bravanex.team.bean.CreditFunctionBean;

import java.util.List;

public class CategoryAdapter2 extends BaseQuickAdapter<CreditFunctionBean, BaseViewHolder> {

    private Context mContext;
    public CategoryAdapter2(Context mContext,int layoutResId, List<CreditFunctionBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditFunctionBean item) {
        // Only the item at layout position 0 gets the highlight colour; both branches set a colour
        // because a recycled holder would otherwise keep the colour from its previous position.
        if (helper.getLayoutPosition()==0){
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.text_color_CB));
        }else {
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_title,item.getName());
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so the
        // same thumbnails reload without a new download.
        RequestOptions options =  new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        ImageView imageView = helper.getView(R.id.iv_category);
        Glide.with(mContext).asBitmap().load(item.getThumb()).apply(options).into(imageView);
    }
}
