/*
 * Binds product rows: title, price range, rate, a count sentence, a customer phone line with a
 * fallback, a badge on the first row only, a type icon chosen at random from eight resources, a
 * rounded thumbnail and a clickable apply button.
 */
package com.bravanex.team.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.bravanex.team.R;
import com.bravanex.team.bean.ProductInfo;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    private int[] drawableList = new int[]{R.mipmap.icon_credit_one, R.mipmap.icon_credit_two, R.mipmap.icon_credit_three
            , R.mipmap.icon_credit_four, R.mipmap.icon_credit_five, R.mipmap.icon_credit_six, R.mipmap.icon_credit_seven
            , R.mipmap.icon_credit_eight};
    public ProductAdapter(int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name,item.getTitle());
        helper.setText(R.id.tv_edu_price,item.getEdufanwei());
        helper.setText(R.id.tv_interest_rate,item.getLilu());
        // The count is wrapped in fixed text, so getDqfksl() of 120 appears as 已有120人放款.
        helper.setText(R.id.tv_num,"已有"+item.getDqfksl()+"人放款");
        // A null or empty phone shows the fallback text 暂无 instead, since TextUtils.isEmpty treats
        // both null and "" as empty.
        helper.setText(R.id.tv_phone,"客服电话："+(!TextUtils.isEmpty(item.getCustomer_phone())?item.getCustomer_phone():"暂无"));
        helper.setVisible(R.id.iv_one,helper.getAdapterPosition()==0);
        //随机获取图标显示
        double newNumber = Math.random();
        // As Math.random() is below 1, the index ranges from 0 to 7; a new pick is made on every
        // bind, so the icon can change when a row is rebound.
        int number = (int)(newNumber * drawableList.length);
        helper.setImageDrawable(R.id.iv_type,mContext.getDrawable(drawableList[number]));
        ImageView imageView = helper.getView(R.id.iv_product);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext,5)));
        Glide.with(mContext).load(item.getThumb()).apply(options).into(imageView);
        helper.addOnClickListener(R.id.btn_apply);
    }
}
