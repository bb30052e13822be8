/*
 * Tests the real-name step for a freshly logged-in user. The user types a name and ID number,
 * ticks the agreement and taps next, and the answer decides whether the product list opens. submit
 * builds a new activity on each call and settles the looper until the request is answered. The
 * last check relies on a fresh instance showing the values typed last.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.bean.ProductData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Before
    public void login() throws Exception {
        // login calls ensureRunning itself; this extra call returns at once because the port is
        // already listening.
        StandInServer.ensureRunning();
        TestSupport.login();
    }

    private AuthenticationActivity submit(String name, String id) throws Exception {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_num)).setText(id);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        return activity;
    }

    @Test
    public void verifiedIdOpensProductList() throws Exception {
        // This ID is accepted. The answer's six products reach AuthenticationListActivity as a
        // serialized ProductData extra under PRO.
        AuthenticationActivity activity = submit("张三", "110105199003071239");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenticationListActivity.class.getName(), next.getComponent().getClassName());
        ProductData data = (ProductData) next.getSerializableExtra(AuthenticationListActivity.PRO);
        assertEquals(6, data.getData().getData().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementNameAndIdAreChecked() throws Exception {
        AuthenticationActivity fresh = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // The next button stays disabled until the agreement box is ticked.
        assertFalse(fresh.findViewById(R.id.btn_next).isEnabled());
        ((CheckBox) fresh.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(fresh.findViewById(R.id.btn_next).isEnabled());

        submit("", "110105199003071239");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        // The number differs from the accepted one only in its last character and is refused.
        // Nothing is started and the screen stays open.
        AuthenticationActivity rejected = submit("张三", "110105199003071230");
        assertEquals("身份证不对！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rejected).getNextStartedActivity());
        assertFalse(rejected.isFinishing());

        // A fresh instance shows the name and number typed last, the rejected ones included, so
        // the screen keeps input across instances.
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals("张三", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("110105199003071230", ((EditText) again.findViewById(R.id.et_num)).getText().toString());
    }
}
