/*
 * Walks the phone login screen against the server that StandInServer.ensureRunning starts. One
 * path sends a code, reads it back through TestSupport.smsCode, agrees to the privacy terms and
 * logs in, then checks the stored session and the main screen it opens. A wrong code must leave no
 * token and keep the screen open. The last test shows that empty or malformed fields and an
 * unticked agreement are refused locally, before any request is made.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bravanex.team.MainActivity;
import com.bravanex.team.MainActivityTest;
import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {
    /**
     * The application context that SPUtils reads and writes for the token, phone and agreement
     * flags.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void smsCodeRegistersAndOpensMain() throws Exception {
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // Settle runs before the toast check because the "code sent" toast follows the server's
        // reply.
        login.findViewById(R.id.sendcode).performClick();
        TestSupport.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Once the code is sent, the send button stops taking clicks.
        assertFalse(login.findViewById(R.id.sendcode).isClickable());

        ((EditText) login.findViewById(R.id.et_code)).setText(TestSupport.smsCode(phone));
        // Clicking the agreement box stores is_agree_privacy right away, before login is pressed.
        login.findViewById(R.id.cb_agree).performClick();
        assertTrue(SPUtils.getBoolean("is_agree_privacy", false, app));
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.settle();

        // A successful login stores a 32-character token together with the phone number used.
        assertEquals(32, SPUtils.getString("token", "", app).length());
        assertEquals(phone, SPUtils.getString("phone", "", app));
        // upload_oaid_ID is stored as 1 after the login succeeds.
        assertEquals(1, SPUtils.getInt("upload_oaid_ID", 0, app));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The main screen is built from the intent the login screen started, so it runs with
        // whatever extras the login passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.settle();
        // The main screen has three tab entries and opens on the page at index 1, not the first.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.bbl)).getChildCount());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.sendcode).performClick();
        TestSupport.settle();
        // Adds one to the real code and wraps it to six digits, so the value always differs from
        // the code. For example 999999 becomes 1000000 % 1000000 = 0, written as "000000".
        String wrong = String.format("%06d", (Integer.parseInt(TestSupport.smsCode(phone)) + 1) % 1000000);
        ((EditText) login.findViewById(R.id.et_code)).setText(wrong);
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.settle();

        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("token", "", app));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void carrierRefusalAndMissingFieldsStayBeforeAnyRequest() throws Exception {
        // The agreement is stored as already given before the screen opens, so the agreement box
        // starts ticked.
        SPUtils.putBoolean("is_agree_privacy", true, app);
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // With the agreement given, opening and settling leaves the screen in place: no activity
        // starts and it is not finishing.
        TestSupport.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        EditText etPhone = login.findViewById(R.id.et_phone);
        EditText etCode = login.findViewById(R.id.et_code);
        // Empty phone number.
        login.findViewById(R.id.sendcode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a malformed phone number.
        etPhone.setText("1380013800");
        login.findViewById(R.id.sendcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        etPhone.setText(TestSupport.newPhone());
        // A valid phone number but no code.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        etCode.setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_agree)).performClick();
        assertFalse(SPUtils.getBoolean("is_agree_privacy", true, app));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.str_no_check_private), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();

        // Zero lines with the EasyHttp tag and the "--> " prefix means no request was logged, even
        // after settle.
        assertEquals(0, MainActivityTest.logs("EasyHttp", "--> "));
        // Exactly four toasts, one for each refusal above, so nothing else raised a message during
        // the test.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
