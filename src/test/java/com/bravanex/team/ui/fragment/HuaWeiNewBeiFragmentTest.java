/*
 * Robolectric test of the first page of MainActivity's pager after a login. The pager has three
 * pages, page 1 shows first, and page 0 is a HuaWeiNewBeiFragment. The test reads that page's
 * notice ticker and taps its current entry, which must open FileChooserWebActivity at the
 * customer-service chat with the logged-in phone in the URL.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiNewBeiFragmentTest {

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void noticeTickerFromServerOpensCustomerService() throws Exception {
        String phone = TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Fragment home = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(home instanceof HuaWeiNewBeiFragment);

        View view = home.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_announcement).getVisibility());
        Banner notice = view.findViewById(R.id.banner_notice);
        assertEquals(3, notice.getRealCount());
        // The banner's ViewPager2 keeps its pages in the RecyclerView at child 0. The holder at
        // the banner's current item is the entry on screen.
        RecyclerView pages = (RecyclerView) notice.getViewPager2().getChildAt(0);
        View entry = pages.findViewHolderForAdapterPosition(notice.getCurrentItem()).itemView;
        // The ticker line carries a masked phone and a loan amount, both taken from the server's
        // answer.
        assertEquals("138****2909 成功借款 5000 元", ((TextView) entry.findViewById(R.id.tv_tip)).getText().toString());

        // No settle follows the tap, because the activity start is read straight away.
        entry.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FileChooserWebActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("file_web_url");
        // The phone returned by login goes into both fromUrl and clientId. The clientId check ends
        // at an ampersand, so a longer value would not match.
        assertTrue(url, url.startsWith("https://ykf-webchat.7moor.com/wapchat.html?accessId=ACCESS_ID_HUAWEI&fromUrl=" + phone));
        assertTrue(url, url.contains("&clientId=" + phone + "&"));
    }
}
