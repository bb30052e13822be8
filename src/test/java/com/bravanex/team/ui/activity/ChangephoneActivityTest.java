/*
 * Tests the bank-phone check. Before each test a new user logs in and binds a card through
 * requestAddbankCard, blocking until the server answers. The first test passes card name and
 * number as extras and sends an SMS code to a new phone. It then reads the code back from the
 * server log with TestSupport.smsCode and confirms, which must open JiekuanActivity. The second
 * test reaches the screen through ForgetWordActivity and walks the empty-field checks and a wrong
 * code.
 */
package com.bravanex.team.ui.activity;

import static com.bravanex.team.ui.activity.mypage.StateActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.ApiRequestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangephoneActivityTest {

    @Before
    public void cardBound() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        ApiRequestUtils.requestAddbankCard("6222020200112233445", "工商银行", "1", "张三", "借记卡").blockingFirst();
    }

    @Test
    public void bankPhoneIsVerifiedWithItsSmsCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangephoneActivity.class)
                .putExtra("cardname", "工商银行").putExtra("cardnumber", "6222020200112233445");
        ChangephoneActivity act = Robolectric.buildActivity(ChangephoneActivity.class, intent).setup().get();
        // The card number is shown in the view with id et_name, and the bank name in et_bankname.
        assertEquals("6222020200112233445", text(act, R.id.et_name));
        assertEquals("工商银行", text(act, R.id.et_bankname));
        String bankPhone = TestSupport.newPhone();
        ((EditText) act.findViewById(R.id.et_num)).setText(bankPhone);
        TextView send = act.findViewById(R.id.sendcode);
        send.performClick();
        TestSupport.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The send must be settled before the code is typed. smsCode scans the server log and
        // returns null if no line for this phone has been written yet.
        assertFalse(send.isClickable());
        ((EditText) act.findViewById(R.id.mima)).setText(TestSupport.smsCode(bankPhone));
        act.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(JiekuanActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void phoneAndCodeAreRequiredAndChecked() throws Exception {
        // Tapping next on ForgetWordActivity with nothing entered is expected to start
        // ChangephoneActivity. That intent is reused, so the screen opens without card extras.
        ForgetWordActivity forget = Robolectric.buildActivity(ForgetWordActivity.class).setup().get();
        forget.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(forget).getNextStartedActivity();
        ChangephoneActivity act = Robolectric.buildActivity(ChangephoneActivity.class, intent).setup().get();
        act.findViewById(R.id.sendcode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // With no phone entered, the send button keeps its initial label.
        assertEquals("获取验证码", text(act, R.id.sendcode));
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.mima)).setText("123456");
        act.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        // 123456 was never issued for this screen, so it is refused. Nothing is started and the
        // screen stays open.
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }
}
