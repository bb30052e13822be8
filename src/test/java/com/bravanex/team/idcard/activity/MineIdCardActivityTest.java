/*
 * Tests the ID-card form's confirm checks by driving its camera flow under Robolectric. Tapping a
 * side's picture must start an image-capture intent whose output URI belongs to the app's
 * FileProvider authority. The test then writes a small JPEG to the file IDCardFileUtil names and
 * delivers RESULT_OK. scan is public static so other tests can fill and confirm the form with
 * their own intent. The test here adds one missing piece at a time and reads each toast.
 */
package com.bravanex.team.idcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.bravanex.team.R;
import com.bravanex.team.idcard.utils.IDCardFileUtil;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineIdCardActivityTest {

    /** Opens the form from intent, photographs both sides, types name and number and confirms. */
    public static MineIdCardActivity scan(Intent intent, String name, String idNo) throws Exception {
        // Granted before the activity is built, because photograph asserts that a tap starts the
        // capture intent as the very next activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineIdCardActivity card = Robolectric.buildActivity(MineIdCardActivity.class, intent).setup().get();
        photograph(card, R.id.iv_front);
        photograph(card, R.id.iv_back);
        ((EditText) card.findViewById(R.id.et_name)).setText(name);
        ((EditText) card.findViewById(R.id.et_idcard)).setText(idNo);
        ((EditText) card.findViewById(R.id.et_nation)).setText("汉");
        ((EditText) card.findViewById(R.id.et_address)).setText("北京市朝阳区建国路1号");
        card.findViewById(R.id.btn_next).performClick();
        return card;
    }

    /** Taps a side's picture and answers the camera intent with a photo where the screen wants it. */
    private static void photograph(MineIdCardActivity card, int side) throws Exception {
        // FileProvider keeps the roots it read in a static map; each test has a data dir of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        card.findViewById(side).performClick();
        Intent capture = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bravanex.team.fileprovider", output.getAuthority());
        // The photo is written directly to the file IDCardFileUtil.getSaveFile names, as a camera
        // would. It is written before the result is delivered, so the file exists when the screen
        // handles RESULT_OK. A 64x40 bitmap compressed to JPEG at quality 80 gives a readable
        // image.
        try (FileOutputStream out = new FileOutputStream(IDCardFileUtil.getSaveFile(card))) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The null data intent matches a capture that saved its photo to EXTRA_OUTPUT.
        shadowOf(card).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * The confirm checks fire in a fixed order: front photo, back photo, name, then the form of
     * the ID number. Each toast therefore names the first piece still missing.
     */
    @Test
    public void confirmNeedsBothPhotosNameAndWellFormedNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineIdCardActivity card = Robolectric.buildActivity(MineIdCardActivity.class).setup().get();
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("请拍摄身份证人像面", ShadowToast.getTextOfLatestToast());
        photograph(card, R.id.iv_front);
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("请拍摄身份证国徽面", ShadowToast.getTextOfLatestToast());
        photograph(card, R.id.iv_back);
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入本人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.et_name)).setText("张三");
        ((EditText) card.findViewById(R.id.et_idcard)).setText("11010519900307123");
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }
}
