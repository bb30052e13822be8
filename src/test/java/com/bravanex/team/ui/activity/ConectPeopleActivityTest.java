/*
 * Tests the two-contact form after login. Each contact needs a relation, a name and a phone before
 * submit sends anything, and the first contact is checked before the second. A successful submit
 * finishes the screen. A fresh hub screen, once settled, then reports the contacts row as done and
 * lets the user go on to WorkPlaceActivity.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConectPeopleActivityTest {
    private ConectPeopleActivity contacts;

    @Before
    public void open() throws Exception {
        TestSupport.login();
        contacts = Robolectric.buildActivity(ConectPeopleActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) contacts.findViewById(id)).setText(text);
    }

    @Test
    public void twoContactsSubmittedOpenTheCompanyStep() throws Exception {
        type(R.id.et_gx1, "父亲");
        type(R.id.po_name, "李建国");
        // This phone has spaces inside it and the submit still succeeds, so spaces within a number
        // do not fail the check.
        type(R.id.po_phone, "138 0013 8000");
        type(R.id.et_gx2, "同事");
        type(R.id.ts_name, "王芳");
        type(R.id.ts_phone, "13912345678");
        contacts.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());

        QbxyActivity hub = Robolectric.buildActivity(QbxyActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("已认证", ((TextView) hub.findViewById(R.id.contectpersonmsg)).getText().toString());
        // With contacts done, tapping the qb_danwei row must start WorkPlaceActivity.
        hub.findViewById(R.id.qb_danwei).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(WorkPlaceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachContactNeedsRelationNameAndPhone() throws Exception {
        contacts.findViewById(R.id.btn_next).performClick();
        assertEquals("第一联系人填写有误", ShadowToast.getTextOfLatestToast());
        type(R.id.et_gx1, "父亲");
        type(R.id.po_name, "李建国");
        // A phone of only spaces counts as missing, so the first contact still fails.
        type(R.id.po_phone, "  ");
        contacts.findViewById(R.id.btn_next).performClick();
        assertEquals("第一联系人填写有误", ShadowToast.getTextOfLatestToast());
        type(R.id.po_phone, "13800138000");
        type(R.id.et_gx2, "同事");
        type(R.id.ts_name, "王芳");
        // The first contact is now complete, so the error moves on to the second, which lacks a
        // phone.
        contacts.findViewById(R.id.btn_next).performClick();
        assertEquals("第二联系人填写有误", ShadowToast.getTextOfLatestToast());
        // Settled so that, had the failed submit sent any request, its answer would be handled
        // before checking the screen is still open.
        TestSupport.settle();
        assertFalse(contacts.isFinishing());
    }
}
