/*
 * Checks that calling Tls12Patch.tls12Patch with the app's files directory leaves
 * HttpsURLConnection's default SSLSocketFactory as the very same object on the Android level
 * Robolectric runs.
 */
package com.security.mobile.util.tls12patch;

import static org.junit.Assert.assertSame;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Tls12PatchTest {

    @Test
    public void currentAndroidKeepsItsSocketFactory() {
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        Tls12Patch.tls12Patch(RuntimeEnvironment.getApplication().getFilesDir());
        // assertSame checks identity, so even an equal but new factory would fail.
        assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
