/*
 * Opens the product list for one category against the server that StandInServer.ensureRunning
 * starts. Its recycler view is laid out by hand so its rows exist as child views. A logged-in
 * apply click opens the product's web page, while a stored but rejected token sends the user to
 * login and clears the token.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    /**
     * Builds the screen with category 2 and its title in the intent, then settles so the product
     * list has arrived before it is returned.
     */
    private ProductListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra(ProductListActivity.CATEGORY_ID, "2")
                .putExtra(ProductListActivity.CATEGORY_TITLE, "极速贷");
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * The recycler creates row views only during layout. Measuring with spec 0 and laying out a
     * 1080 by 20000 box gives room for both rows, so getChildAt returns them.
     */
    static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
    }

    @Test
    public void showsCategoryAndOpensProductPage() throws Exception {
        TestSupport.login();
        ProductListActivity activity = open();
        assertEquals("极速贷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv_product);
        // The item count is read from the adapter before layout, because getChildAt would return
        // nothing until layout has run.
        assertEquals(2, rv.getAdapter().getItemCount());
        layout(rv);
        assertEquals("速借宝", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.btn_apply).performClick();
        TestSupport.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web page URL carries the product id of the first row.
        assertEquals("http://127.0.0.1:38557/h5/product?id=103", next.getStringExtra("web_url"));
    }

    @Test
    public void detailWithoutLoginGoesToLogin() throws Exception {
        // A token the server does not accept stands in for the logged-out case, so the screen
        // passes its local token check and the server's answer decides.
        SPUtils.putString("token", "expired", RuntimeEnvironment.getApplication());
        ProductListActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.rv_product);
        layout(rv);
        // The second row is used; its apply click still needs the server's reply, hence the
        // settle.
        rv.getChildAt(1).findViewById(R.id.btn_apply).performClick();
        TestSupport.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The rejected token is removed from preferences as well as sending the user to login.
        assertEquals("", SPUtils.getString("token", "", activity));
    }
}
