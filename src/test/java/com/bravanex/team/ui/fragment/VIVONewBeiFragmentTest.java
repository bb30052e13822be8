/*
 * Attaches VIVONewBeiFragment to a plain AppCompatActivity after logging in and checks the
 * announcement banner and a product entry. The banner's visible page is clicked through the
 * RecyclerView inside its ViewPager2, and the started intents are read back from the host's
 * shadow.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab of the other channels, in a plain host: this build's channel shows the Huawei one. */
@RunWith(RobolectricTestRunner.class)
public class VIVONewBeiFragmentTest {

    @Test
    public void noticeTickerAndEntriesOpenTheirPages() throws Exception {
        // The phone returned by login() is checked later as the fromUrl value in the service page
        // URL.
        String phone = TestSupport.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VIVONewBeiFragment home = new VIVONewBeiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Lets the announcement content arrive and bind before the banner is inspected.
        TestSupport.settle();

        View view = home.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_announcement).getVisibility());
        Banner notice = view.findViewById(R.id.banner_notice);
        // getRealCount counts the announcements themselves, without the extra copies a looping
        // Banner adds to its adapter.
        assertEquals(3, notice.getRealCount());
        // A ViewPager2's only child is its internal RecyclerView, which is where the page view
        // holders live.
        RecyclerView pages = (RecyclerView) notice.getViewPager2().getChildAt(0);
        // getCurrentItem is an adapter position, which can differ from the announcement index in a
        // looping banner, so the holder is looked up by that position.
        pages.findViewHolderForAdapterPosition(notice.getCurrentItem()).itemView.performClick();
        Intent service = shadowOf(host).getNextStartedActivity();
        assertEquals(FileChooserWebActivity.class.getName(), service.getComponent().getClassName());
        // The URL must carry the access id and the logged-in phone as fromUrl.
        assertTrue(service.getStringExtra("file_web_url").contains("accessId=YOUR_HUAWEI_ACCESS_ID&fromUrl=" + phone));

        view.findViewById(R.id.iv_pro_one).performClick();
        Intent loan = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("借款", loan.getStringExtra("title"));
    }
}
