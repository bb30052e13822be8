/*
 * Tests the complaint form. commit fills content and phone, taps commit and settles the looper, so
 * any server answer is the latest toast. Only the first test logs in. The second checks that empty
 * content or an empty phone is refused before sending, and that content made of spaces gets past
 * that check but fails to submit.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void typedComplaintIsSubmitted() throws Exception {
        String phone = TestSupport.login();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The rb3 option is selected before committing, and the submit succeeds with it.
        contact.findViewById(R.id.rb3).performClick();
        commit(contact, "还款后额度没有恢复", phone);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void emptyOrBlankComplaintIsRefused() throws Exception {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        commit(contact, "", "13800000000");
        assertEquals("请填写详细问题", ShadowToast.getTextOfLatestToast());
        commit(contact, "无法提现", "");
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        // Three spaces are not empty, so this content passes the emptiness check. The failure
        // toast appears only after the looper settles.
        commit(contact, "   ", "13800000000");
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
    }

    private static void commit(ContactActivity contact, String content, String phone) throws Exception {
        ((EditText) contact.findViewById(R.id.et_content)).setText(content);
        ((EditText) contact.findViewById(R.id.et_phone)).setText(phone);
        contact.findViewById(R.id.btn_commit).performClick();
        TestSupport.settle();
    }
}
