package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Test
    public void loadsTheServersPage() throws Exception {
        StandInServer.ensureRunning();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MarketFragment fragment = new MarketFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        assertEquals("http://127.0.0.1:38557/h5/mall", shadowOf(fragment.webview).getLastLoadedUrl());
    }
}
