/*
 * Tests a web screen that answers a page's file-input requests. choose calls the screen's
 * WebChromeClient.onShowFileChooser with the test's callback, as a file input would, and returns
 * the intent the screen starts for a result. Every answer the screen gives lands in answers, so
 * the tests check how often the callback ran and with what. The second test checks that a new
 * request answers an open one with null, and that a cancel or an unreadable content URI answers
 * with null. It also checks that a second result for an answered request calls nothing.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravanex.team.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileChooserWebActivityTest {
    private static final String PAGE = "http://127.0.0.1:38557/h5/mall";

    /**
     * Each value passed to callback, nulls included, in the order received.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> callback = answers::add;

    /**
     * Builds FileChooserParams with only the accept types set. Its createIntent returns null, so
     * the chooser checked below is built by the screen itself.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return types;
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    private static FileChooserWebActivity open() {
        Intent intent = new Intent().putExtra(FileChooserWebActivity.FILE_WEB_URL, PAGE);
        return Robolectric.buildActivity(FileChooserWebActivity.class, intent).setup().get();
    }

    /** Lets the page ask for a file as a file input does, and returns the picker intent started. */
    private Intent choose(FileChooserWebActivity activity, String... types) {
        WebView webView = activity.findViewById(R.id.web_filechooser);
        // onShowFileChooser must return true, which tells WebView that the callback will be
        // answered later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, accepting(types)));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void picksFileForPage() throws Exception {
        FileChooserWebActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_filechooser);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Opening the screen shows a dialog asking for storage permission, read here through its
        // message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_message);
        assertEquals("上传图片、文件需要开启存储权限", message.getText().toString());

        // The page's accept type becomes the type of an ACTION_GET_CONTENT picker, wrapped in an
        // ACTION_CHOOSER intent.
        Intent chooser = choose(activity, "image/*");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(0));

        // Volume up leaves the screen open; only the back key finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyRequestIsAnsweredOnceAndFailuresWithNull() throws Exception {
        FileChooserWebActivity activity = open();
        Intent first = choose(activity, "");
        assertEquals("*/*", ((Intent) first.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A request with no types at all answers the first request, still open, with null before
        // starting its own picker.
        Intent second = choose(activity);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // Cancelling answers the open request with null.
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        Intent third = choose(activity, "*/*");
        shadowOf(activity).receiveResult(third, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.bravanex.team.fileprovider/none")));
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        // The third request was already answered, so a second result for it adds nothing to
        // answers.
        shadowOf(activity).receiveResult(third, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///x")));
        assertEquals(3, answers.size());
    }
}
