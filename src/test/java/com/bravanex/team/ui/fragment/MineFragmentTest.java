package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.MainActivity;
import com.bravanex.team.MainActivityTest;
import com.bravanex.team.R;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.LoginAndRegisterActivity;
import com.bravanex.team.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The main screen turned to its mine tab, with the user's requests answered. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.settle();
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(2).performClick();
        MainActivityTest.settle();
        return main;
    }

    private static void confirmCancel(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_singout).performClick();
        MainActivityTest.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        dialog.getDialog().findViewById(R.id.btn_logout).performClick();
        MainActivityTest.settle();
    }

    @Test
    public void logoutOpensLogin() throws Exception {
        String phone = TestSupport.login();
        MainActivity main = mineTab();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        main.findViewById(R.id.ll_loginout).performClick();
        assertEquals("", SPUtils.getString("token", "", app));
        assertEquals("", SPUtils.getString("phone", "", app));
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellationEndsTheAccount() throws Exception {
        TestSupport.login();
        String token = SPUtils.getString("token", "", app);
        MainActivity main = mineTab();
        confirmCancel(main);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("token", "", app));
        assertEquals("", SPUtils.getString("phone", "", app));
        assertTrue(main.isFinishing());

        SPUtils.putString("token", token, app);
        main = mineTab();
        assertEquals("用户", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        confirmCancel(main);
        assertEquals("注销失败", ShadowToast.getTextOfLatestToast());
        assertEquals(token, SPUtils.getString("token", "", app));
        assertFalse(main.isFinishing());
    }
}
