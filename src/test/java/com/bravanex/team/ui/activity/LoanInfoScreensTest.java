/*
 * Checks the screens reached from the loan confirmation against the server that
 * StandInServer.ensureRunning starts. The bank card screen is opened once before and once after a
 * card is added through ApiRequestUtils. The info pages are checked for their title and their
 * close button. The agreement screen is checked for which text it shows, depending on a stored
 * preference.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens the loan confirmation opens: bank card, submitted-info pages and the loan agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoanInfoScreensTest {

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    /**
     * Reads a TextView's text as a plain String so it can be compared with assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bankCardScreenShowsTheBoundCard() throws Exception {
        TestSupport.login();
        // Before any card is added, the screen shows a "no bank card bound" toast and leaves the
        // card number empty.
        Activity before = Robolectric.buildActivity(FinsihPersonmsgActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("未绑定银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(before, R.id.kahao));

        // The card is added with a direct API call. A new activity instance is then built because
        // the one already open does not refresh its fields.
        ApiRequestUtils.requestAddbankCard("6222020200112233445", "工商银行", "ICBC", "工商银行借记卡", "DC").blockingFirst();
        Activity card = Robolectric.buildActivity(FinsihPersonmsgActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("我的银行卡", text(card, R.id.tv_title));
        assertEquals("工商银行", text(card, R.id.bankname));
        assertEquals("6222020200112233445", text(card, R.id.kahao));
        // The close control finishes the activity; isFinishing confirms it without running the
        // rest of the lifecycle.
        card.findViewById(R.id.ll_menu_close).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void submittedInfoPagesShowTheirTitleAndClose() {
        // Each row pairs an activity class with the title it must show, so one loop covers all
        // four pages.
        Object[][] pages = {{SfzMsgActivity.class, "身份证信息"}, {FinishworkplaceActivity.class, "单位信息"},
                {FinsihconnectActivity.class, "联系人信息"}, {caijiActivity.class, "信息采集授权书"}};
        for (Object[] page : pages) {
            // The cast is unchecked because the array holds plain Objects; every entry in column 0
            // is an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) page[0]).setup().get();
            assertEquals(page[1], text(activity, R.id.tv_title));
            activity.findViewById(R.id.ll_menu_close).performClick();
            assertTrue(activity.isFinishing());
        }
        Activity agreement = Robolectric.buildActivity(JieKuanAgreementActivity.class).setup().get();
        assertTrue(text(agreement, R.id.tv_user_agreement).startsWith("示例一号小贷借款协议\n"));
        // Stores function_num as 10 before building a second instance, because the agreement text
        // is chosen when the screen is created; the first instance, built before the value was
        // stored, showed a different text.
        SPUtils.putInt("function_num", 10, agreement);
        Activity tenth = Robolectric.buildActivity(JieKuanAgreementActivity.class).setup().get();
        assertTrue(text(tenth, R.id.tv_user_agreement).startsWith("示例五号借款协议\n"));
    }
}
