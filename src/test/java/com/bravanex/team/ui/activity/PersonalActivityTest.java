/*
 * Fills in the personal info step against a logged-in session. The address is chosen through three
 * wheel dialogs, which pickAddress drives through WorkPlaceActivityTest.pick. The first test
 * submits and then opens the verification hub to see the step marked as verified and the contacts
 * step unlocked. The second test shows that the region and a non-blank detail line are both
 * required.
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
public class PersonalActivityTest {
    /**
     * A new screen is built before each test, so state set in one test does not carry into the
     * next.
     */
    private PersonalActivity personal;

    @Before
    public void open() throws Exception {
        // Login must come before the screen is built, since the screen's settle and submission use
        // that session.
        TestSupport.login();
        personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TestSupport.settle();
    }

    /** Picks province, city and district, each wheel loaded from the server after the one before. */
    private void pickAddress() throws Exception {
        personal.findViewById(R.id.place).performClick();
        // The argument 2 picks the province at that index, then 1 picks the city and 1 the
        // district; the region tested below is the result of these choices.
        WorkPlaceActivityTest.pick(2);
        TestSupport.settle();
        WorkPlaceActivityTest.pick(1);
        TestSupport.settle();
        WorkPlaceActivityTest.pick(1);
    }

    @Test
    public void personalInfoSubmittedOpensTheContactsStep() throws Exception {
        // Two choice views are clicked before the address is picked and the form is submitted.
        personal.findViewById(R.id.check2).performClick();
        personal.findViewById(R.id.xlcheck3).performClick();
        pickAddress();
        // The three picked names are joined with no separator in the place field.
        assertEquals("广东省深圳市南山区", ((TextView) personal.findViewById(R.id.place)).getText().toString());
        ((EditText) personal.findViewById(R.id.place_details)).setText("科技园南区8栋502");
        personal.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submission closes the screen.
        assertTrue(personal.isFinishing());

        // A new hub is built after the submission and shows the personal step as verified, so its
        // status comes from the server.
        QbxyActivity hub = Robolectric.buildActivity(QbxyActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("已认证", ((TextView) hub.findViewById(R.id.personmsg)).getText().toString());
        hub.findViewById(R.id.qb_lianxiren).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ConectPeopleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addressAndDetailsAreRequired() throws Exception {
        ((EditText) personal.findViewById(R.id.place_details)).setText("科技园南区8栋502");
        personal.findViewById(R.id.btn_next).performClick();
        // With detail text but no region picked, the region check fires first.
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        pickAddress();
        ((EditText) personal.findViewById(R.id.place_details)).setText("   ");
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写详细信息", ShadowToast.getTextOfLatestToast());
        // Picking only a province again, after a full region was chosen, leaves the region
        // incomplete, so the same region message returns.
        personal.findViewById(R.id.place).performClick();
        WorkPlaceActivityTest.pick(2);
        TestSupport.settle();
        ((EditText) personal.findViewById(R.id.place_details)).setText("科技园南区8栋502");
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // No submission in this test succeeds, so the screen is still open.
        assertFalse(personal.isFinishing());
    }
}
