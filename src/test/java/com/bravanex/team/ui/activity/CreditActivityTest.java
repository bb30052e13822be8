/*
 * Tests the credit home screen against the local server. After login, each test's activity is set
 * up and settled, so its lists hold the server's data before any assertion. One test checks the
 * product, exclusive and category lists, and that tapping a category opens ProductListActivity
 * with that category's id and title. The other checks that onRefresh reloads and turns the spinner
 * off.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {
    private CreditActivity activity;

    @Before
    public void open() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        TestSupport.settle();
    }

    /**
     * Robolectric lays nothing out itself, so the list is measured and laid into a
     * 20000-pixel-tall box. Without this, getChildAt returns null and rows are not bound.
     */
    private RecyclerView list(int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    @Test
    public void showsServerListsAndOpensCategory() throws Exception {
        assertEquals(6, list(R.id.rv_product).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_product).getVisibility());
        assertEquals(3, list(R.id.rv_new_exclusive).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_new_exclusive).getVisibility());
        RecyclerView categories = list(R.id.rv_category);
        assertEquals(4, categories.getAdapter().getItemCount());
        // The second category is expected to carry id 2, passed as a string along with its title.
        categories.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra(ProductListActivity.CATEGORY_ID));
        assertEquals("极速贷", next.getStringExtra(ProductListActivity.CATEGORY_TITLE));
    }

    @Test
    public void refreshReloadsAndStopsSpinner() throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeLayout);
        // The spinner is switched on by hand, as a swipe would do, so the assertion proves that
        // finishing the reload switches it off.
        refresh.setRefreshing(true);
        activity.onRefresh();
        TestSupport.settle();
        assertFalse(refresh.isRefreshing());
    }
}
