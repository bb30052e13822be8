/*
 * Shows CreditDialogFragment in a Robolectric host and records the String events it posts on the
 * default EventBus. Before each test, StandInServer is started, a user is logged in and the test
 * object is registered on the bus. After each test, it is unregistered. Each test taps a button
 * and checks the posted events in order and that the dialog is gone.
 */
package com.bravanex.team.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditDialogFragmentTest {
    /**
     * Filled by on() in the order the dialog posts, then compared as its toString() form.
     */
    public final List<String> events = new ArrayList<>();
    private AppCompatActivity host;

    /**
     * Receives every String posted on the default bus while this test object is registered.
     */
    @Subscribe
    public void on(String event) {
        events.add(event);
    }

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        // EventBus.register needs at least one @Subscribe method on the object, which on()
        // supplies.
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void close() {
        // The default bus is process-wide, so a test object left registered would keep receiving
        // posts from later tests.
        EventBus.getDefault().unregister(this);
    }

    private CreditDialogFragment show(boolean hideMore) throws Exception {
        CreditDialogFragment dialog = new CreditDialogFragment(hideMore);
        // The tag is used afterwards to check that the dialog has left the fragment manager.
        dialog.show(host.getSupportFragmentManager(), "CreditDialogFragment");
        TestSupport.settle();
        return dialog;
    }

    @Test
    public void morePostsShowThenCancelAndCloses() throws Exception {
        CreditDialogFragment dialog = show(false);
        // The dialog cannot be dismissed by back or an outside touch; only its buttons close it.
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.btn_more).performClick();
        TestSupport.settle();
        // The more button posts "show" and then "cancel", in that order, and dismisses the dialog.
        assertEquals("[show, cancel]", events.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CreditDialogFragment"));
    }

    @Test
    public void hiddenMoreLeavesOnlyCancel() throws Exception {
        CreditDialogFragment dialog = show(true);
        // With hideMore true the more button is GONE, so the cancel button is the only action
        // left.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_more).getVisibility());
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        TestSupport.settle();
        assertEquals("[cancel]", events.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CreditDialogFragment"));
    }
}
