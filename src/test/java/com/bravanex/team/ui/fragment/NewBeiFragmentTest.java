/*
 * Robolectric tests of NewBeiFragment hosted alone in a bare AppCompatActivity. With a login, the
 * product list and the top product fill; without one, the products stay hidden. The announcement
 * shows in both cases. One test refreshes, taps the first product, hands the fragment the product
 * page's result and checks that the list is reordered. open attaches the fragment, settles and
 * returns its view, and apply taps row 0's apply button and returns the web_url of the page
 * started for a result.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.WebViewActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewBeiFragmentTest {
    /**
     * Set by open and read by apply, so open must run first in each test.
     */
    private AppCompatActivity host;

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    private View open() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewBeiFragment fragment = new NewBeiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        return fragment.getView();
    }

    @Test
    public void showsProductsNoticesAndOpensTopProduct() throws Exception {
        TestSupport.login();
        View root = open();
        assertEquals(6, ((RecyclerView) root.findViewById(R.id.rv_product)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_announcement).getVisibility());
        // Tapping the top-product area opens the page for product 103.
        root.findViewById(R.id.ll_top_pro).performClick();
        TestSupport.settle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:38557/h5/product?id=103", next.getStringExtra("web_url"));
    }

    /**
     * A tapped product sinks to the end when the product page's result is handed on, also in the
     * list a refresh brought.
     */
    @Test
    public void afterRefreshTapsOpenTheProductShown() throws Exception {
        TestSupport.login();
        View root = open();
        // The bare host holds only this fragment, so index 0 is it.
        NewBeiFragment fragment = (NewBeiFragment) host.getSupportFragmentManager().getFragments().get(0);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeLayout);
        // setRefreshing does not call the refresh listener, so the listener is read from
        // SwipeRefreshLayout's private mListener field and called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.settle();
        RecyclerView products = root.findViewById(R.id.rv_product);
        // After the refresh, row 0 is product 101.
        assertEquals("http://127.0.0.1:38557/h5/product?id=101", apply(products));
        // 200 is the request code the product page was started with. A RESULT_OK result with no
        // data moves the tapped product to the end of the list.
        fragment.onActivityResult(200, Activity.RESULT_OK, null);
        // Advances the main looper's clock by 500 ms and runs the tasks posted up to then, so the
        // reorder has happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The list still holds six items and only its order changed, so row 0 is now product 102.
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals("http://127.0.0.1:38557/h5/product?id=102", apply(products));
    }

    /**
     * Reads the start from host, so host must be the activity built by the latest open.
     */
    private String apply(RecyclerView products) throws Exception {
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).performClick();
        TestSupport.settle();
        return shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("web_url");
    }

    @Test
    public void withoutLoginProductsStayHidden() throws Exception {
        // Without a login the product section is GONE, but the announcement still shows.
        View root = open();
        assertEquals(View.GONE, root.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_announcement).getVisibility());
    }
}
