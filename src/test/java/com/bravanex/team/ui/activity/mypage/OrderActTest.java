/*
 * Follows a loan order from submission through review, payout and repayment, across OrderAct,
 * ShengheStateAct, AllTongzhiActivity and the repayment page. Before each test the user logs in,
 * is granted credit through StateActTest.grantCredit, and submits an order through
 * ApiRequestUtils; the order number and the submit time are kept. The main test waits until the
 * order shows as paid out, then checks the month tabs and the three bills. It repays the first
 * bill through the page the WebView would show, and reopens the plan to see that bill's state
 * change.
 */
package com.bravanex.team.ui.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.ui.fragment.AllTongzhiActivity;
import com.bravanex.team.utils.ApiRequestUtils;

import com.google.android.material.tabs.TabLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActTest {
    /**
     * Milliseconds at which the order was sent. The main test times its wait from this value.
     */
    private long submitted;
    private String orderno;

    @Before
    public void orderSubmitted() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        // The order is sent only after grantCredit has completed every verification step and the
        // location registration.
        StateActTest.grantCredit(StateActTest.ADULT_ID);
        submitted = System.currentTimeMillis();
        // blockingFirst waits for the reply, so orderno is set before any test runs. The review
        // screen must show the same number.
        String answer = ApiRequestUtils.requestJDDJK("浙江省杭州市西湖区文三路1号", "杭州市", "330100", "西湖区", "330106",
                "30.25", "120.16", "浙江省", "330000", "", "示例应用", "3000", "3", "生活消费").blockingFirst();
        orderno = new JSONObject(answer).getJSONObject("data").getString("orderno");
    }

    @Test
    public void orderIsReviewedPaidOutAndRepaid() throws Exception {
        OrderAct orders = Robolectric.buildActivity(OrderAct.class).setup().get();
        TestSupport.settle();
        assertEquals("审核中", rowText(orders.findViewById(R.id.rdcylview), 0, R.id.zhuangtai));
        // row asserts that exactly one order is listed. Clicking it while under review opens
        // ShengheStateAct, built here from the started intent.
        row(orders).performClick();
        ShengheStateAct review = Robolectric.buildActivity(ShengheStateAct.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        assertEquals(orderno, StateActTest.text(review, R.id.dingdanhao));

        // Sleeps until 10.5 s after submission, and the reloaded row must then read 放款成功. For
        // example, with 4 s already spent it sleeps 6.5 s; if more than 10.5 s has passed,
        // Math.max keeps the sleep at 0.
        Thread.sleep(Math.max(0, submitted + 10_500 - System.currentTimeMillis()));
        orders = Robolectric.buildActivity(OrderAct.class).setup().get();
        TestSupport.settle();
        assertEquals("放款成功", rowText(orders.findViewById(R.id.rdcylview), 0, R.id.zhuangtai));
        // Once paid out, the same row opens the repayment plan instead. Its intent is kept so the
        // plan can be reopened later.
        row(orders).performClick();
        Intent plan = shadowOf(orders).getNextStartedActivity();
        AllTongzhiActivity bills = Robolectric.buildActivity(AllTongzhiActivity.class, plan).setup().get();
        TestSupport.settle();
        TabLayout tabs = bills.findViewById(R.id.tab_layout);
        // Tabs 1 and 2 name the next two months with two digits. Opened in November, they read
        // 12月应还 and 01月应还.
        assertEquals(String.format("%02d月应还", LocalDate.now().plusMonths(1).getMonthValue()), tabs.getTabAt(1).getText().toString());
        assertEquals(String.format("%02d月应还", LocalDate.now().plusMonths(2).getMonthValue()), tabs.getTabAt(2).getText().toString());
        RecyclerView all = bills.findViewById(R.id.recylview);
        assertEquals(3, all.getAdapter().getItemCount());
        // Ticks the first bill and taps repay. The app must start WebViewActivity with the payment
        // page's URL.
        all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        bills.findViewById(R.id.huankuan).performClick();
        TestSupport.settle();
        Intent pay = shadowOf(bills).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());

        // Posting to that URL does what the user's confirm on the page does, and it must answer
        // 200.
        confirmOnPage(pay.getStringExtra("web_url"));
        // Rebuilt from the saved plan intent so the bills are fetched again. The first bill now
        // reads 已还 and the second still reads 未还.
        bills = Robolectric.buildActivity(AllTongzhiActivity.class, plan).setup().get();
        TestSupport.settle();
        all = bills.findViewById(R.id.recylview);
        assertEquals("已还", rowText(all, 0, R.id.mystate));
        assertEquals("未还", rowText(all, 1, R.id.mystate));
    }

    @Test
    public void orderUnderReviewHasNoPlanToRepay() throws Exception {
        // Without any wait, the order is still under review. The plan has no bills, tab 1 reads
        // 本月应还, and repaying starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTongzhiActivity.class).putExtra("Orderno", orderno);
        AllTongzhiActivity bills = Robolectric.buildActivity(AllTongzhiActivity.class, intent).setup().get();
        TestSupport.settle();
        TabLayout tabs = bills.findViewById(R.id.tab_layout);
        assertEquals("本月应还", tabs.getTabAt(1).getText().toString());
        assertEquals(0, ((RecyclerView) bills.findViewById(R.id.recylview)).getAdapter().getItemCount());
        bills.findViewById(R.id.huankuan).performClick();
        TestSupport.settle();
        assertNull(shadowOf(bills).getNextStartedActivity());

        // An unknown order number makes the review screen toast 订单不存在 and leave dingdanhao empty.
        intent = new Intent(RuntimeEnvironment.getApplication(), ShengheStateAct.class).putExtra("Orderno", "LO0");
        ShengheStateAct review = Robolectric.buildActivity(ShengheStateAct.class, intent).setup().get();
        TestSupport.settle();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", StateActTest.text(review, R.id.dingdanhao));
    }

    /**
     * Fails unless exactly one order is listed, so an order left over from elsewhere breaks the
     * test here.
     */
    private static View row(OrderAct orders) {
        RecyclerView list = orders.findViewById(R.id.rdcylview);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and this then
     * throws NullPointerException.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The user confirms on the repayment page the WebView shows; its form posts back to the page. */
    private static void confirmOnPage(String url) throws Exception {
        // Connects straight from the test JVM, not through the WebView.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setRequestMethod("POST");
        assertEquals(200, page.getResponseCode());
    }
}
