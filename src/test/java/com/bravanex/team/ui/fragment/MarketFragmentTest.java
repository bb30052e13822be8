/*
 * Robolectric tests of MarketFragment in a bare AppCompatActivity. They check that it loads the
 * mall page into its WebView, that it reports a failed page request with a toast, and that it
 * answers the page's file inputs through its chrome client. open attaches the fragment with
 * commitNow and settles, so the page request has answered before any check runs.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
    }

    private static MarketFragment open() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MarketFragment fragment = new MarketFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        return fragment;
    }

    @Test
    public void loadsTheServersPage() throws Exception {
        MarketFragment fragment = open();
        // The URL last loaded into the WebView, read from its shadow, must be the server address
        // followed by /h5/mall.
        assertEquals("http://127.0.0.1:38557/h5/mall", shadowOf(fragment.webview).getLastLoadedUrl());
    }

    @Test
    public void failedPageRequestIsTold() throws Exception {
        // Under withConfig("{", "") the page request fails, and the fragment must show its
        // load-failure toast.
        TestSupport.withConfig("{", "", () -> {
            open();
            assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        });
    }

    /** The page's file inputs, old and new, get null when the pick is cancelled or unreadable. */
    @Test
    public void pickerAnswersThePageOnCancelAndUnreadablePicks() throws Exception {
        MarketFragment fragment = open();
        // This is the chrome client the fragment installed. Its chooser methods are called
        // directly with answers::add as the value callback, so each answer given to the page lands
        // in the list.
        MarketFragment.MyWebChromeClient chrome = (MarketFragment.MyWebChromeClient) shadowOf(fragment.webview).getWebChromeClient();
        // A picked content URI that the test expects the fragment to be unable to read.
        Intent unreadable = new Intent().setData(Uri.parse("content://media/external/images/media/999"));
        List<Object> answers = new ArrayList<>();

        // onShowFileChooser pairs with request code 2 and openFileChooser with request code 1.
        // Each chooser is closed by a result with its own code, once cancelled and once
        // unreadable, before the next one opens.
        chrome.onShowFileChooser(fragment.webview, answers::add, null);
        fragment.onActivityResult(2, Activity.RESULT_CANCELED, null);
        chrome.onShowFileChooser(fragment.webview, answers::add, null);
        fragment.onActivityResult(2, Activity.RESULT_OK, unreadable);
        chrome.openFileChooser(answers::add);
        fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
        chrome.openFileChooser(answers::add);
        fragment.onActivityResult(1, Activity.RESULT_OK, unreadable);
        // Four nulls, one per chooser, in call order. The latest dialog must also be closed once
        // the unreadable picks are handled.
        assertEquals(Arrays.asList(null, null, null, null), answers);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
