/*
 * Opens the order list and clicks each of its three orders in turn. For each one it builds the
 * detail screen from the intent that was started and checks which image that screen shows.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.bravanex.team.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void eachListedOrderOpensItsDetail() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        int[] orders = {R.id.iv_order1, R.id.iv_order2, R.id.iv_order3};
        // The expected images are paired with the orders by index; the first and third orders
        // share the same detail image.
        int[] details = {R.mipmap.icon_detail2, R.mipmap.icon_detail1, R.mipmap.icon_detail2};
        for (int i = 0; i < orders.length; i++) {
            list.findViewById(orders[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass through the loop
            // gets only the intent from its own click.
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            ImageView image = detail.findViewById(R.id.iv_order_detail);
            // The Robolectric drawable shadow gives the resource id the image was inflated from,
            // which is compared in place of the pixels.
            assertEquals(details[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
