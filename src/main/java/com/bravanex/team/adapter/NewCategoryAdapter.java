/*
 * Shows image-only category tiles: each item's image URL is loaded through Glide, center-cropped,
 * with both the original and the transformed bitmap kept in the disk cache.
 */
package com.bravanex.team.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravanex.team.R;
import com.bravanex.team.bean.main.MainBean;

import java.util.List;

public class NewCategoryAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public NewCategoryAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        RequestOptions options =  new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        ImageView imageView = helper.getView(R.id.iv_category);
        // mContext here is the field inherited from BaseQuickAdapter, since this class stores no
        // context of its own.
        Glide.with(mContext).asBitmap().load(item.getImage_url()).apply(options).into(imageView);
    }
}
