/*
 * Checks WebViewActivity against a page on the local server. It covers the title and URL taken
 * from the intent extras, copying the logged-in phone number to the clipboard, and handing
 * downloads, tel: links and the right button's URL to other apps. It also covers the back key
 * walking WebView history before an exit dialog, and the privacy consent dialog shown when the
 * title bar is hidden. Dialog fragments are found by tag after the main looper is idled, so each
 * check sees the state left after pending transactions and click handlers ran.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The page the server serves. Tests compare loaded and forwarded URLs against it and against
     * variants with an .apk suffix or a query.
     */
    private static final String PAGE = "http://127.0.0.1:38557/h5/mall";

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    /**
     * Builds the activity and runs setup with the URL, title and hide-title extras. With hideTitle
     * true, rl_title is gone and the consent dialog shows until consent is stored.
     */
    private static ActivityController<WebViewActivity> open(boolean hideTitle) {
        Intent intent = new Intent().putExtra(WebViewActivity.WEB_URL, PAGE)
                .putExtra(WebViewActivity.TITLE, "借款商城").putExtra(WebViewActivity.HIDE_TITLE, hideTitle);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Returns null when no fragment with that tag is attached, or when it has no view, so callers
     * can assert that a dialog is gone. Idling first runs pending fragment transactions, including
     * dismissals from earlier clicks.
     */
    private static View dialogView(WebViewActivity activity, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void showsPageAndHandsDownloadsToBrowserOnceServerAllows() throws Exception {
        String phone = TestSupport.login();
        WebViewActivity activity = open(false).get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("借款商城", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // login returns the phone number that the activity puts on the clipboard when it opens.
        assertEquals(phone, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Settling before the download lets the server's answer arrive. The test name says the
        // browser hand-off waits for the server to allow it.
        TestSupport.settle();
        // Calls the activity's own download listener directly with PAGE + ".apk". The activity
        // must answer with an ACTION_VIEW intent for that same URL.
        shadowOf(webView).getDownloadListener().onDownloadStart(PAGE + ".apk", "ua", "", "application/octet-stream", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE + ".apk", browser.getDataString());

        activity.findViewById(R.id.ll_menu_close).performClick();
        // In ExitDialogFragment, btn_cancel is the button that leaves: the activity finishes with
        // RESULT_OK.
        dialogView(activity, "ExitDialogFragment").findViewById(R.id.btn_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void hiddenTitleAsksConsentUntilAgreedAndDecliningWarns() throws Exception {
        WebViewActivity activity = open(true).get();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
        // tv_see declines consent. A warning dialog appears and is_web_agree_privacy stays false.
        dialogView(activity, "AgreementDialogFragment").findViewById(R.id.tv_see).performClick();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(warning.getText().toString().startsWith("示例应用仅会将你的信息用于提供服务"));
        assertTrue(!SPUtils.getBoolean("is_web_agree_privacy", false, activity));

        dialogView(activity, "AgreementDialogFragment").findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getBoolean("is_web_agree_privacy", false, activity));
        // Once the flag is stored, a second activity opened with the title hidden shows no consent
        // dialog.
        assertNull(dialogView(open(true).get(), "AgreementDialogFragment"));

        // With the title hidden, the first back press only shows the press-again toast and does
        // not finish.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backWalksHistoryThenAsksToLeaveAndLinksOpenOutside() throws Exception {
        WebViewActivity activity = open(false).get();
        WebView webView = activity.findViewById(R.id.webview);
        // While the WebView can go back, back calls goBack once and shows no dialog. Only when
        // canGoBack is false does back open ExitDialogFragment.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(dialogView(activity, "ExitDialogFragment"));
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        // btn_continue dismisses the dialog and keeps the activity open.
        dialogView(activity, "ExitDialogFragment").findViewById(R.id.btn_continue).performClick();
        assertNull(dialogView(activity, "ExitDialogFragment"));
        assertTrue(!activity.isFinishing());

        webView.loadUrl(PAGE + "?page=2");
        // After a page with a query has loaded, tv_right still forwards PAGE, the URL from the
        // intent, and not the current page.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // A tel: URL is consumed, so the call returns true, and it is forwarded as a started
        // intent carrying the same data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // Loading this api URL with m=tab_bak finishes the activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://api.app.example:38557/index.php?c=api&m=tab_bak");
        assertTrue(activity.isFinishing());
    }
}
