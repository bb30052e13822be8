/*
 * Robolectric tests of NewMainFragment's welfare grid, hosted in a bare AppCompatActivity after a
 * login. A normal cell opens its product page. The first cell posts a show event on the default
 * EventBus only while the ddfq_life_switch preference is 1. Setup registers this instance on the
 * bus, attaches the fragment, settles and lays out the list, and close unregisters the instance
 * after each test.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMainFragmentTest {
    public final List<String> events = new ArrayList<>();
    private AppCompatActivity host;
    private RecyclerView welfare;

    @Subscribe
    public void on(String event) {
        events.add(event);
    }

    @Before
    public void open() throws Exception {
        StandInServer.ensureRunning();
        // Login runs before the screen is built, so the session exists when the fragment sends its
        // first requests.
        TestSupport.login();
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewMainFragment fragment = new NewMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        welfare = fragment.getView().findViewById(R.id.rv_welfare);
        // Measuring and laying out by hand, 1080 wide and 20000 tall, makes the RecyclerView
        // create views for its cells, so getChildAt can reach them. The height leaves room for all
        // four cells.
        welfare.measure(0, 0);
        welfare.layout(0, 0, 1080, 20000);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void showsWelfareAndOpensEntryPage() throws Exception {
        assertEquals(4, welfare.getAdapter().getItemCount());
        // Child 1 is the second cell, and it opens product 104.
        welfare.getChildAt(1).performClick();
        TestSupport.settle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:38557/h5/product?id=104", next.getStringExtra("web_url"));
    }

    @Test
    public void firstCellPostsShowOnlyWhileSwitchIsOn() throws Exception {
        // With the switch at 0, a tap on the first cell posts nothing.
        SPUtils.putInt("ddfq_life_switch", 0, host);
        welfare.getChildAt(0).performClick();
        assertEquals(0, events.size());
        SPUtils.putInt("ddfq_life_switch", 1, host);
        // With the switch at 1, the tap posts the String show and starts no activity.
        welfare.getChildAt(0).performClick();
        TestSupport.settle();
        assertEquals("[show]", events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
