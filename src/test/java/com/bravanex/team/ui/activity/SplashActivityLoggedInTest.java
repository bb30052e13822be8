package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bravanex.team.MainActivity;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash with a stored token. The server's market data gives every channel Switch 1, so the
 * splash goes on to the login check and never to the H5 page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityLoggedInTest {

    @Test
    public void withTokenStoresSwitchesAndOpensMain() throws Exception {
        // The stored token is what keeps the splash away from the login screen that the token-less
        // test in SplashActivityTest ends on.
        TestSupport.login();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The market-data request answers asynchronously; without settling, both switches would
        // still read the default 0 passed below, and the test could not tell "stored 1" from
        // "never stored".
        TestSupport.settle();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, SPUtils.getInt(MainActivity.HOME_SWITCH, 0, app));
        assertEquals(1, SPUtils.getInt(MainActivity.LIFE_SWITCH, 0, app));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
