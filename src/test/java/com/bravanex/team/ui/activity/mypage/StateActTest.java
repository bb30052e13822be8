/*
 * Tests the credit flow after verification. SUccesStateAct registers the user's location to get a
 * credit line, and the state screens StateAct, StateAct2 and StateAct3 show texts that follow how
 * far verification has gone. The public static helpers send steps straight through ApiRequestUtils
 * and are used by other tests as well. verifySteps sends the ID check and, when asked, every other
 * step and a bank card; grantCredit adds the location registration; fix builds the AMap location
 * handed to a screen's listener. Each test starts with the server running and a fresh login.
 */
package com.bravanex.team.ui.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.ChangephoneActivity;
import com.bravanex.team.ui.activity.QbxyActivity;
import com.bravanex.team.utils.ApiRequestUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StateActTest {
    /**
     * The ID that grantCredit succeeds with. verifySteps sends its characters 6 to 14, here
     * 19900307, in a field of their own.
     */
    public static final String ADULT_ID = "330106199003071236";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
    }

    @Test
    public void registrationWithLocationGrantsCredit() throws Exception {
        // Every step is sent but the location registration is not, so the line still reads 0 and
        // six products show.
        verifySteps(ADULT_ID, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SUccesStateAct act = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        TestSupport.settle();
        assertEquals("0", text(act, R.id.myalled));
        RecyclerView products = act.findViewById(R.id.rv_product);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(6, products.getAdapter().getItemCount());

        // Tapping the amount shows a dialog that stays until a fix reaches onLocationChanged.
        act.findViewById(R.id.myalled).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        act.onLocationChanged(fix());
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After registration, the dialog is closed and the line reads 20000. The screen moves on
        // to ChangephoneActivity with the card sent in verifySteps and toasts a request to verify
        // the card's phone number.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ChangephoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6222020200112233445", next.getStringExtra("cardnumber"));
        assertEquals("工商银行", next.getStringExtra("cardname"));
        assertEquals("请验证银行卡预留手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("20000", text(act, R.id.myalled));
    }

    @Test
    public void registrationNeedsLocationPermissionAndEveryStep() throws Exception {
        // Only the ID check is sent, so after the fix registration is refused with 请先完成所有认证,
        // nothing starts and the line stays 0.
        verifySteps(ADULT_ID, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SUccesStateAct act = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        TestSupport.settle();
        act.findViewById(R.id.quxian).performClick();
        act.onLocationChanged(fix());
        TestSupport.settle();
        assertEquals("请先完成所有认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("0", text(act, R.id.myalled));

        // With location permission revoked, tapping quxian only shows the toast asking for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        act.findViewById(R.id.quxian).performClick();
        assertEquals("请开启定位权限，否则无法领取！", ShadowToast.getTextOfLatestToast());

        // A screen built while permission is denied must still start its AMap client once
        // permission is granted and quxian is tapped.
        SUccesStateAct deniedAtStart = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        TestSupport.settle();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        deniedAtStart.findViewById(R.id.quxian).performClick();
        assertTrue(locating(deniedAtStart));
    }

    /** Whether the screen's AMap client has been started (it reports so once its thread ran). */
    public static boolean locating(Activity screen) throws Exception {
        // Reads the private mlocationClient by reflection. A missing field throws
        // NoSuchFieldException, and a null field counts as not locating.
        Field field = screen.getClass().getDeclaredField("mlocationClient");
        field.setAccessible(true);
        AMapLocationClient client = (AMapLocationClient) field.get(screen);
        TestSupport.settle();
        return client != null && client.isStarted();
    }

    @Test
    public void stateScreensFollowVerification() throws Exception {
        // Before any step is sent, StateAct2 reports failure and StateAct hides name4.
        assertEquals("实名认证失败", text(open(StateAct2.class), R.id.name1));
        assertEquals(View.GONE, open(StateAct.class).findViewById(R.id.name4).getVisibility());

        // With only the ID check sent, StateAct shows name4, StateAct3 reports that review is in
        // progress, and StateAct2 reports success and leads to the hub.
        verifySteps(ADULT_ID, false);
        Activity review = open(StateAct.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.name4).getVisibility());
        assertEquals("正在为您审核资料", text(open(StateAct3.class), R.id.name1));
        Activity ocr = open(StateAct2.class);
        assertEquals("恭喜您实名认证成功", text(ocr, R.id.name1));
        ocr.findViewById(R.id.name3).performClick();
        assertEquals(QbxyActivity.class.getName(), shadowOf(ocr).getNextStartedActivity().getComponent().getClassName());

        // After the credit grant, StateAct reports success and its name3 button opens
        // SUccesStateAct.
        grantCredit(ADULT_ID);
        Activity granted = open(StateAct.class);
        assertEquals("恭喜您实名认证成功", text(granted, R.id.name1));
        granted.findViewById(R.id.name3).performClick();
        assertEquals(SUccesStateAct.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        // Logs in again before the second ID. With that ID the grant fails, and StateAct3 gives
        // the score reason.
        TestSupport.login();
        grantCredit("330106201503071232");
        Activity rejected = open(StateAct3.class);
        assertEquals("很遗憾，获得额度失败", text(rejected, R.id.name1));
        assertEquals("因综合评分不足，您所提交的申请未能通过", text(rejected, R.id.name2));
    }

    /** The ID check, then (with all) the other steps and a bank card, as the step screens send them. */
    public static void verifySteps(String idcard, boolean all) {
        // blockingFirst waits for each reply, so the steps reach the server in this order and are
        // done when the method returns. The replies themselves are not checked.
        ApiRequestUtils.requestSfzmsgcomit("张三", idcard, "30.25", "120.16", "", "", "浙江省杭州市", "2020.01.01-2040.01.01",
                "汉", idcard.substring(6, 14), "男", "杭州市公安局", "1", "杭州市").blockingFirst();
        if (!all) {
            return;
        }
        // There is one call per step, told apart by its first argument. Each call fills only the
        // fields its own step uses and leaves the rest empty.
        ApiRequestUtils.requestPersoncomit("complete", 1, 2, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "浙江省", "杭州市", "西湖区", "文三路1号", "").blockingFirst();
        ApiRequestUtils.requestPersoncomit("is_auth", 0, 0, "", "", "", "", "1", "李四", "13800000011", "2", "王五",
                "13800000012", "", "", "", "", "", "", "", "", "", "", "").blockingFirst();
        ApiRequestUtils.requestPersoncomit("is_company", 0, 0, "某公司", "057100000000", "1", "1", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "杭州市西湖区").blockingFirst();
        ApiRequestUtils.requestPersoncomit("is_face", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "img1", "img2",
                "95", "", "", "", "", "").blockingFirst();
        // This card number and bank name come back as the cardnumber and cardname extras when
        // registration succeeds.
        ApiRequestUtils.requestAddbankCard("6222020200112233445", "工商银行", "1", "张三", "借记卡").blockingFirst();
    }

    /** Every step, then the location registration that decides the credit line. */
    public static void grantCredit(String idcard) {
        verifySteps(idcard, true);
        // This call takes longitude before latitude (120.16, then 30.25), the reverse of the order
        // used by verifySteps and fix.
        ApiRequestUtils.requestJDDRegister("120.16", "30.25", "浙江省杭州市西湖区文三路1号", "浙江省", "杭州市", "西湖区").blockingFirst();
    }

    /**
     * Settles after setup so that texts set from the server's reply are in place before anything
     * reads them.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        TestSupport.settle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fix as AMap's client hands it to the screen's listener. The real client delivers only in
     * the first test of a JVM under Robolectric, so the tests hand the fix to the listener.
     */
    public static AMapLocation fix() {
        // Matches the address grantCredit registers, with the street and number given separately.
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setStreet("文三路");
        fix.setNumber("1号");
        return fix;
    }
}
