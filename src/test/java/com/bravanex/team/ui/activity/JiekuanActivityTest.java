/*
 * Drives the loan application screen and its confirmation screen against the server that
 * StandInServer.ensureRunning starts, with a logged-in user and a granted credit line. A location
 * fix is given, then an amount is typed, then a term, a repayment plan and a purpose are picked,
 * and the confirmation screen is built from the intent the first screen starts. Submitting there
 * creates an order, which orders() reads back through the state request. The other tests push the
 * same screens into each refusal: no location, bad amounts, a failed credit fetch, an empty plan
 * list and an unchecked agreement.
 */
package com.bravanex.team.ui.activity;

import static com.bravanex.team.ui.activity.mypage.StateActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.mypage.ApplayAct;
import com.bravanex.team.ui.activity.mypage.StateActTest;
import com.bravanex.team.utils.ApiRequestUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiekuanActivityTest {
    /**
     * The application context; setup uses it to grant location permissions and the submit test
     * uses it to build the confirmation intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the server must be up before login, and login must come before credit
     * is granted to StateActTest.ADULT_ID. The location permissions are granted before any screen
     * is built, so every test starts with them allowed.
     */
    @Before
    public void creditGranted() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        StateActTest.grantCredit(StateActTest.ADULT_ID);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void applicationBecomesAnOrder() throws Exception {
        JiekuanActivity act = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        TestSupport.settle();
        // The remaining-credit label is read only after settle, since its value comes from the
        // server's answer.
        assertEquals("剩余可借20000元", text(act, R.id.shengyu));
        // The fix is given before typing because the next step is refused while no location has
        // arrived, as the second test shows.
        act.onLocationChanged(StateActTest.fix());
        type(act, "3000");
        RecyclerView terms = act.findViewById(R.id.recylview);
        // The server offers three terms. Clicking adapter position 1 picks the second term, which
        // matches the period 6 checked on the confirmation screen and in the stored order.
        assertEquals(3, terms.getAdapter().getItemCount());
        terms.findViewHolderForAdapterPosition(1).itemView.performClick();
        act.findViewById(R.id.need_play).performClick();
        // The repayment plan opens in a popup window, not in the activity, so its list is found
        // through the latest popup's content view; its six rows match the six periods.
        RecyclerView plan = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rooms_rv);
        assertEquals(6, plan.getAdapter().getItemCount());
        act.findViewById(R.id.yongtu).performClick();
        ArrayList<View> rows = new ArrayList<>();
        // The purpose picker is a dialog. Its row is found by its visible text and clicked, and
        // that text is then copied into the purpose field.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "医疗消费", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("医疗消费", text(act, R.id.yongtu));

        act.findViewById(R.id.btn_next).performClick();
        // The confirmation screen is built from the intent the first screen started, so the
        // amount, periods and purpose it shows come only through that intent.
        SureJiekuanActivity sure = Robolectric.buildActivity(SureJiekuanActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertEquals("3000元", text(sure, R.id.ed1));
        assertEquals("6", text(sure, R.id.qs1));
        assertEquals("医疗消费", text(sure, R.id.yt2));
        // The test pins the screen's figure for 3000 over six periods and does not compute it.
        assertEquals("538.0", text(sure, R.id.xuhuan));
        ((CheckBox) sure.findViewById(R.id.cb_agree)).setChecked(true);
        sure.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        // Settle runs before these checks, because the toast and the move to ApplayAct follow the
        // server's reply to the submission.
        assertEquals("借款申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplayAct.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
        // The order at index 0 is the one just submitted, read back from the server rather than
        // from the screen.
        JSONObject order = orders().getJSONObject(0);
        assertEquals("3000", order.getString("applyamount"));
        assertEquals("6", order.getString("period"));
    }

    @Test
    public void nextStepNeedsLocationHundredsAndCredit() throws Exception {
        JiekuanActivity act = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        TestSupport.settle();
        // With no location fix yet, the button is refused before any check on the amount.
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("定位未成功", ShadowToast.getTextOfLatestToast());
        act.onLocationChanged(StateActTest.fix());
        type(act, "1250");
        // 1250 % 100 = 50, so the warning appears while typing, after the pause in type(); no
        // button press is needed.
        assertEquals("请输入100的整数倍", ShadowToast.getTextOfLatestToast());
        // A lone "." is not a number, which gives a different warning from the one for a
        // non-multiple.
        type(act, ".");
        assertEquals("请输入正确的借款金额", ShadowToast.getTextOfLatestToast());
        // Pressing next with "." still in the field gives the multiple-of-100 message, so the
        // button makes its own check apart from the typing warning.
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("借款金额请输入100的整数倍", ShadowToast.getTextOfLatestToast());
        // 30000 is a multiple of 100 but above the 20000 shown as remaining, so only the credit
        // limit stops it.
        type(act, "30000");
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("借款金额不能超过可借金额", ShadowToast.getTextOfLatestToast());
        // No screen is started at any refusal in this test.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void nextStepNeedsTheCreditAndAPlan() throws Exception {
        // A one-element array lets the lambda hand the activity it builds back out, since a lambda
        // can only capture effectively final locals.
        JiekuanActivity[] act = new JiekuanActivity[1];
        // The first config value "{" is not valid JSON; a screen opened under it reports that the
        // credit limit could not be fetched.
        TestSupport.withConfig("{", "", () -> {
            act[0] = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
            TestSupport.settle();
            assertEquals("可借额度获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        });
        // After the config block ends, the same screen still holds the failed fetch, and its next
        // button keeps refusing with that message.
        act[0].onLocationChanged(StateActTest.fix());
        type(act[0], "3000");
        act[0].findViewById(R.id.btn_next).performClick();
        assertEquals("可借额度获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Three terms with an empty plan list: amount and location pass, but next is refused
        // because there is no plan to choose.
        TestSupport.withConfig("[3, 6, 12]", "[]", () -> {
            JiekuanActivity noPlans = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
            TestSupport.settle();
            noPlans.onLocationChanged(StateActTest.fix());
            type(noPlans, "3000");
            noPlans.findViewById(R.id.btn_next).performClick();
            assertEquals("暂无可选的分期方案", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(noPlans).getNextStartedActivity());
        });
        assertNull(shadowOf(act[0]).getNextStartedActivity());
    }

    @Test
    public void submitNeedsTheAgreement() throws Exception {
        // Only the amount and term extras are given; the screen is built directly, with no loan
        // screen before it.
        Intent intent = new Intent(app, SureJiekuanActivity.class).putExtra("ed", "3000").putExtra("qx", "3");
        SureJiekuanActivity sure = Robolectric.buildActivity(SureJiekuanActivity.class, intent).setup().get();
        sure.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        assertEquals(app.getString(R.string.str_no_check_private), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sure).getNextStartedActivity());
        // An empty order list shows that the refused submission never reached the server.
        assertEquals(0, orders().length());
    }

    /** Types the amount and lets the screen's one-second pause after typing pass. */
    private static void type(JiekuanActivity act, String amount) throws Exception {
        ((EditText) act.findViewById(R.id.ed_quchu)).setText(amount);
        // The idle time is counted on the main looper's clock, so the test does not wait in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle();
    }

    private static JSONArray orders() throws Exception {
        // Blocks on the first state response and takes data.orderinfo from it; the submit test
        // reads its length, the first test reads index 0.
        return new JSONObject(ApiRequestUtils.requestState().blockingFirst()).getJSONObject("data").getJSONArray("orderinfo");
    }
}
