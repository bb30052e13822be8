/*
 * Opens the detail page on a local URL. Tapping iv_auth1 must neither finish the page nor start
 * anything, while tapping ll_menu_close finishes it.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravanex.team.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDetailActivityTest {

    @Test
    public void onlyCloseLeavesThePage() {
        // The URL uses the port StandInServer listens on, but this test never starts the server,
        // and its checks do not depend on the page loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationDetailActivity.class)
                .putExtra(AuthenticationDetailActivity.WEB_URL, "http://127.0.0.1:38557/h5/mall");
        AuthenticationDetailActivity activity = Robolectric.buildActivity(AuthenticationDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_auth1).performClick();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.ll_menu_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
