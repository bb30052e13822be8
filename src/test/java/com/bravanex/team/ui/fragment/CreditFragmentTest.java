/*
 * Robolectric tests of the credit tab of MainActivity, run against the server that the app's
 * requests go to. They check how the tab's banners, announcement, categories, new-user list and
 * products fill, and that pull-to-refresh reloads them. They also check that a rejected token
 * hides the products and sends a tap to login. Each test logs in or writes session values into
 * SPUtils, builds MainActivity, and calls TestSupport.settle before reading any view, so the
 * fragment's requests have answered. The credit helper finds the tab among the attached fragments,
 * and text reads a label inside a list row.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.LoginAndRegisterActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.utils.SPUtils;
import com.youth.banner.Banner;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {

    /**
     * Runs before each test, so the server is up before any screen is built and starts sending
     * requests.
     */
    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void showsServerSectionsAndProductOpensItsPage() throws Exception {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = credit(main).getView();

        // The expected counts come from the server's answers: three main banner items, three
        // notices, six categories and six products. getRealCount is the banner's item count
        // without the extra pages it adds for looping.
        assertEquals(3, ((Banner) view.findViewById(R.id.banner)).getRealCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_announcement).getVisibility());
        assertEquals(3, ((Banner) view.findViewById(R.id.banner_notice)).getRealCount());
        RecyclerView category = view.findViewById(R.id.rv_category);
        assertEquals(6, category.getAdapter().getItemCount());
        assertEquals("速借宝", text(category, 0, R.id.tv_product_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_new_exclusive).getVisibility());
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.rv_new_exclusive)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_product).getVisibility());
        RecyclerView product = view.findViewById(R.id.rv_product);
        assertEquals(6, product.getAdapter().getItemCount());
        assertEquals("月月花", text(product, 1, R.id.tv_product_name));

        // Tapping apply on row 1 starts WebViewActivity for a result with request code 200. The
        // product page URL, here for id 102, travels in the web_url extra.
        product.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_apply).performClick();
        TestSupport.settle();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, next.requestCode);
        assertEquals(WebViewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:38557/h5/product?id=102", next.intent.getStringExtra("web_url"));
    }

    @Test
    public void pullToRefreshReloadsAndStopsSpinner() throws Exception {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = credit(main).getView();
        Banner banner = view.findViewById(R.id.banner);
        // The banner adapter before the refresh is kept so that identity can show the refresh
        // installed a new one.
        Object shown = banner.getAdapter();
        // Hiding the announcement by hand lets the refresh prove it shows it again.
        view.findViewById(R.id.fl_announcement).setVisibility(View.GONE);

        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeLayout);
        // setRefreshing only turns the spinner on and does not call the refresh listener. So the
        // listener is read from SwipeRefreshLayout's private mListener field and called directly,
        // as a pull would, and the test depends on that field name.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.settle();

        // After a successful reload the spinner must be off, the banner must hold a new adapter
        // and the announcement must be visible again.
        assertFalse(swipe.isRefreshing());
        assertNotSame(shown, banner.getAdapter());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_announcement).getVisibility());

        // The second round runs the refresh under TestSupport.withConfig("{", ""), the same
        // setting the market test uses for a failed page request. The spinner must still stop.
        swipe.setRefreshing(true);
        TestSupport.withConfig("{", "", () -> {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            TestSupport.settle();
        });
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void staleSessionHidesProductsAndDetailGoesToLogin() throws Exception {
        // There is no login here: a fresh phone and the token "stale" are written straight into
        // SPUtils, so the server rejects the session.
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.putString("phone", TestSupport.newPhone(), app);
        SPUtils.putString("token", "stale", app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = credit(main).getView();
        // With the session rejected the product section is GONE, while the new-user list still
        // shows its three entries.
        assertEquals(View.GONE, view.findViewById(R.id.ll_product).getVisibility());
        RecyclerView exclusive = view.findViewById(R.id.rv_new_exclusive);
        assertEquals(3, exclusive.getAdapter().getItemCount());

        exclusive.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_exclusive).performClick();
        TestSupport.settle();
        // Tapping an exclusive entry under the rejected session opens LoginAndRegisterActivity and
        // clears the stored token to an empty string.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SPUtils.getString("token", "", app));
    }

    /**
     * Returns the first CreditFragment held by the activity's fragment manager, and fails the test
     * with an AssertionError if there is none.
     */
    private static CreditFragment credit(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreditFragment) {
                return (CreditFragment) fragment;
            }
        }
        throw new AssertionError("no credit tab");
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so position must
     * be a row on screen, or this throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
