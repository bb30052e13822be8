/*
 * Binds small category cells whose title and icon come straight from each entry; the icon is a
 * bundled resource id rather than a URL, so no image loader is involved.
 */
package com.bravanex.team.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravanex.team.R;
import com.bravanex.team.bean.main.MainProduct;

import java.util.List;

public class MainProAdapter extends BaseQuickAdapter<MainProduct, BaseViewHolder> {

    public MainProAdapter(int layoutResId, List<MainProduct> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainProduct item) {
        helper.setText(R.id.tv_title,item.getName());
        ImageView imageView = helper.getView(R.id.iv_category);
        imageView.setImageResource(item.getPicId());
    }
}
