/*
 * Robolectric tests of the mine tab of MainActivity. They cover the masked user name, the pages
 * its rows open, logout, and account cancellation through the CancelDialogFragment, including
 * after the activity is recreated. Sessions come from TestSupport.login or from values written
 * straight into SPUtils. Each test builds the screen and settles before reading it, so the
 * user-info request has answered. The tab is reached in two ways: mineTab clicks the third
 * bottom-bar item, and mine finds the MineFragment among the attached fragments. click taps a view
 * and returns the next activity the screen started.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bravanex.team.MainActivity;
import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.ContactActivity;
import com.bravanex.team.ui.activity.FileChooserWebActivity;
import com.bravanex.team.ui.activity.LoginAndRegisterActivity;
import com.bravanex.team.ui.activity.OrderListActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.ui.activity.mypage.OrderAct;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * The application context is the store every SPUtils call in these tests reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The main screen turned to its mine tab, with the user's requests answered. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(2).performClick();
        // A second settle lets the requests started by the tab click answer before the caller
        // reads views.
        TestSupport.settle();
        return main;
    }

    /**
     * Taps the sign-out row, then the confirm button in the dialog found by its tag. Each tap is
     * settled, so first the dialog and then the cancellation answer arrive.
     */
    private static void confirmCancel(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_singout).performClick();
        TestSupport.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        dialog.getDialog().findViewById(R.id.btn_logout).performClick();
        TestSupport.settle();
    }

    @Test
    public void logoutOpensLogin() throws Exception {
        TestSupport.login();
        MainActivity main = mineTab();

        main.findViewById(R.id.ll_loginout).performClick();
        // Logout needs no settle: token and phone are already empty strings, login has been
        // started and MainActivity is finishing.
        assertEquals("", SPUtils.getString("token", "", app));
        assertEquals("", SPUtils.getString("phone", "", app));
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellationEndsTheAccount() throws Exception {
        TestSupport.login();
        // The token is kept so the second half can write it back after the account has ended.
        String token = SPUtils.getString("token", "", app);
        MainActivity main = mineTab();
        confirmCancel(main);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("token", "", app));
        assertEquals("", SPUtils.getString("phone", "", app));
        assertTrue(main.isFinishing());

        // The old token is written back after cancellation. The name then stays at its default,
        // the second cancellation fails, and the token and the activity both survive it.
        SPUtils.putString("token", token, app);
        main = mineTab();
        assertEquals("用户", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        confirmCancel(main);
        assertEquals("注销失败", ShadowToast.getTextOfLatestToast());
        assertEquals(token, SPUtils.getString("token", "", app));
        assertFalse(main.isFinishing());
    }

    /** The cancellation dialog is rebuilt by the framework when the screen is recreated, as on rotation. */
    @Test
    public void cancellationDialogOutlivesARecreation() throws Exception {
        TestSupport.login();
        // The controller is kept so the same activity can be recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        ((ViewGroup) controller.get().findViewById(R.id.bbl)).getChildAt(2).performClick();
        // No settle is run between the tab click and the sign-out tap.
        controller.get().findViewById(R.id.ll_singout).performClick();
        TestSupport.settle();
        // recreate tears the activity down and builds a new one from saved state. The dialog is
        // found again by its tag in the new fragment manager, and its confirm still ends the
        // account.
        MainActivity main = controller.recreate().get();
        TestSupport.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        dialog.getDialog().findViewById(R.id.btn_logout).performClick();
        TestSupport.settle();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("token", "", app));
    }

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void showsMaskedPhoneAndOpensItsPages() throws Exception {
        String phone = TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = mine(main).getView();
        // Masking keeps the first three and last four digits of the eleven-digit phone, so
        // 13800000001 becomes 138****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), name(view));

        assertEquals(OrderAct.class.getName(), click(main, view, R.id.rl_order).getComponent().getClassName());
        // Customer service opens FileChooserWebActivity with the phone in fromUrl, and in clientId
        // bounded by ampersands.
        Intent service = click(main, view, R.id.ll_customer_service);
        assertEquals(FileChooserWebActivity.class.getName(), service.getComponent().getClassName());
        String url = service.getStringExtra("file_web_url");
        assertTrue(url, url.startsWith("https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID_HUAWEI&fromUrl=" + phone));
        assertTrue(url, url.contains("&clientId=" + phone + "&"));
        assertEquals(ContactActivity.class.getName(), click(main, view, R.id.ll_customer).getComponent().getClassName());
        // The agreement and privacy rows open WebViewActivity, each with a fixed title and
        // document URL in its extras.
        Intent agreement = click(main, view, R.id.ll_user);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户服务协议", agreement.getStringExtra("title"));
        assertEquals("https://www.app-docs.example/010218180245.html", agreement.getStringExtra("web_url"));
        Intent privacy = click(main, view, R.id.ll_private);
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("https://www.app-docs.example/010218174804.html", privacy.getStringExtra("web_url"));
    }

    @Test
    public void listedPhoneOpensOrderList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With this phone, which the test's name calls listed, the order row opens
        // OrderListActivity instead of OrderAct.
        String phone = "13800000001";
        ApiRequestUtils.requestGetSmsCode(phone, "login").blockingFirst();
        String answer = ApiRequestUtils.requestLoginAndRegister(phone, TestSupport.smsCode(phone)).blockingFirst();
        // The login answer is JSON with the token at data.token, and here token and phone are
        // stored by hand.
        SPUtils.putString("token", new JSONObject(answer).getJSONObject("data").getString("token"), app);
        SPUtils.putString("phone", phone, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = mine(main).getView();
        assertEquals("138****0001", name(view));
        assertEquals(OrderListActivity.class.getName(), click(main, view, R.id.rl_order).getComponent().getClassName());
    }

    @Test
    public void staleSessionKeepsDefaultName() throws Exception {
        // Only a rejected token is stored, with no phone. The name keeps its default, and the
        // order row still opens OrderAct.
        SPUtils.putString("token", "stale", RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View view = mine(main).getView();
        assertEquals("用户", name(view));
        assertEquals(OrderAct.class.getName(), click(main, view, R.id.rl_order).getComponent().getClassName());
    }

    /**
     * Returns the first MineFragment held by the activity's fragment manager, and fails the test
     * with an AssertionError if there is none.
     */
    private static MineFragment mine(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static String name(View view) {
        return ((TextView) view.findViewById(R.id.tv_user_name)).getText().toString();
    }

    /**
     * getNextStartedActivity hands back and removes the oldest start not yet read, so each click
     * in a row reads its own start. It gives null if the click started nothing.
     */
    private static Intent click(MainActivity main, View view, int id) {
        view.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
