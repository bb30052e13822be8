package com.bravanex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.team.ui.fragment.CreditFragment;
import com.bravanex.team.ui.fragment.HuaWeiNewBeiFragment;
import com.bravanex.team.ui.fragment.MineFragment;
import com.bravanex.team.utils.SPUtils;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the logged POST line for the banner-hit request. Counting these lines shows how
     * often the credit page is counted.
     */
    private static final String COUNT = "--> POST " + BuildConfig.BASE_URL + "index.php?c=show&m=BannerHitDetail";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
    }

    /** How many lines logged under tag start with prefix. */
    public static int logs(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only lines that begin with the prefix count. For example, a logged response line for
            // the same URL does not start with "--> POST".
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static Class<?> page(MainActivity main, int position) {
        ViewPager vp = main.findViewById(R.id.vp);
        // getItem is asked for the page at that position only to read its class.
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(position).getClass();
    }

    @Test
    public void tabsOpenOnCreditAndCountIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ViewGroup bar = main.findViewById(R.id.bbl);
        ViewPager vp = main.findViewById(R.id.vp);
        // With no switch preferences set, all three tabs and pages exist.
        assertEquals(3, bar.getChildCount());
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(HuaWeiNewBeiFragment.class, page(main, 0));
        assertEquals(CreditFragment.class, page(main, 1));
        assertEquals(MineFragment.class, page(main, 2));
        // The activity opens on the middle page, and that opening sends one count.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(1, logs("EasyHttp", COUNT));

        bar.getChildAt(0).performClick();
        TestSupport.settle();
        assertEquals(0, vp.getCurrentItem());
        // Moving to another page sends no count, so the total stays at 1.
        assertEquals(1, logs("EasyHttp", COUNT));
        bar.getChildAt(1).performClick();
        TestSupport.settle();
        assertEquals(1, vp.getCurrentItem());
        // Coming back to the credit page counts again, bringing the total to 2.
        assertEquals(2, logs("EasyHttp", COUNT));
    }

    @Test
    public void switchesLeaveTabsOut() throws Exception {
        // HOME_SWITCH 0 drops the first page, so the credit page moves to position 0.
        SPUtils.putInt(MainActivity.HOME_SWITCH, 0, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ViewPager vp = main.findViewById(R.id.vp);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(CreditFragment.class, page(main, 0));
        assertEquals(0, vp.getCurrentItem());
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(1).performClick();
        TestSupport.settle();
        assertEquals(1, vp.getCurrentItem());
        // Even with the credit page shown first, no count request is logged under this switch.
        assertEquals(0, logs("EasyHttp", COUNT));

        SPUtils.putInt(MainActivity.HOME_SWITCH, 1, app);
        // Home is back on but LIFE_SWITCH 0 drops the credit page, leaving the first and last
        // pages.
        SPUtils.putInt(MainActivity.LIFE_SWITCH, 0, app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        vp = main.findViewById(R.id.vp);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(HuaWeiNewBeiFragment.class, page(main, 0));
        assertEquals(MineFragment.class, page(main, 1));
        assertEquals(0, vp.getCurrentItem());
    }

    @Test
    public void secondBackLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        main.onBackPressed();
        // The first back press only shows this toast.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM survives. The empty
        // checkPermission lets every other check pass, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second back press ends the process");
        } catch (SecurityException e) {
            // The second press exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run with the original manager.
            System.setSecurityManager(before);
        }
        // The activity was already finishing when exit was called, so finish() runs before exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pendingUploadStartsForThisChannel() throws Exception {
        // Marks an upload as pending before the activity starts.
        SPUtils.putInt("upload_oaid_ID", 1, app);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        // Exactly one upload start is logged under MainTag.
        assertEquals(1, logs("MainTag", "Main>>>startUpLoadOaid>>>"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyHttp")) {
            // Every logged request line (one starting "--> ") must target BASE_URL; other lines
            // pass without a check.
            assertTrue(item.msg, item.msg.startsWith("--> ") ? item.msg.contains(BuildConfig.BASE_URL) : true);
        }
        // The pending flag is still 1 after settling.
        assertEquals(1, SPUtils.getInt("upload_oaid_ID", 0, app));
    }
}
