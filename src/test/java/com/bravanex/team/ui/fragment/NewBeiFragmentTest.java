package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewBeiFragmentTest {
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
        root.findViewById(R.id.ll_top_pro).performClick();
        TestSupport.settle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:38557/h5/product?id=103", next.getStringExtra("web_url"));
    }

    @Test
    public void withoutLoginProductsStayHidden() throws Exception {
        View root = open();
        assertEquals(View.GONE, root.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_announcement).getVisibility());
    }
}
