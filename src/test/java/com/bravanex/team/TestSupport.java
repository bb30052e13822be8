package com.bravanex.team;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the stand-in server, its SMS log, a logged-in user, a settled main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static String newPhone() {
        // Gives "13" plus nine zero-padded digits, 11 digits in all: nextInt 42 gives
        // "13000000042". Numbers are random, so two calls can rarely collide.
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** The last code the server issued to the phone, read from its log as a user reads an SMS. */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        String prefix = "[sms] code for " + phone + ": ";
        // Reads the whole log and keeps the last match, so a resent code replaces the earlier one.
        // Returns null if the phone never got a code.
        for (String line : Files.readAllLines(StandInServer.LOG.toPath())) {
            if (line.startsWith(prefix)) {
                code = line.substring(prefix.length()).trim();
            }
        }
        return code;
    }

    /**
     * Registers a new phone through the app's own requests and stores what the login screen
     * stores, so a test can start behind the login.
     */
    public static String login() throws Exception {
        StandInServer.ensureRunning();
        String phone = newPhone();
        // blockingFirst waits for the server's answer before the log is searched for the code.
        ApiRequestUtils.requestGetSmsCode(phone, "login").blockingFirst();
        String answer = ApiRequestUtils.requestLoginAndRegister(phone, smsCode(phone)).blockingFirst();
        Context context = RuntimeEnvironment.getApplication();
        // The token sits at data.token in the login answer. The keys "token" and "phone" are what
        // the app reads as the logged-in user.
        SPUtils.putString("token", new JSONObject(answer).getJSONObject("data").getString("token"), context);
        SPUtils.putString("phone", phone, context);
        return phone;
    }

    /** What a test does while the server's operator has edited the config. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step while the server's config.json (read anew per request) has from replaced by to;
     * replacing "{" leaves it unreadable, so every request fails with a server error.
     */
    public static void withConfig(String from, String to, Step step) throws Exception {
        // The config must be a plain file on the test classpath; toURI into File fails if it sits
        // inside a jar.
        File config = new File(TestSupport.class.getResource("/config.json").toURI());
        byte[] original = Files.readAllBytes(config.toPath());
        Files.write(config.toPath(), new String(original, "UTF-8").replace(from, to).getBytes("UTF-8"));
        try {
            step.run();
        } finally {
            // Restores the original bytes even when the step throws, so later tests see the
            // unedited config.
            Files.write(config.toPath(), original);
        }
    }

    /**
     * Runs the main looper until every request the app sent (EasyHttp's debug log) has its answer
     * handled and the looper has stayed quiet for a while.
     */
    public static void settle() throws InterruptedException {
        // Gives up silently after 40 rounds (each up to about 5 s); the caller's assertions then
        // fail.
        for (int i = 0; i < 40; i++) {
            settleLooper();
            if (pending() <= 0) {
                // The looper is run and the count checked again, because an answer handled on the
                // looper can send a new request.
                settleLooper();
                if (pending() <= 0) {
                    return;
                }
            }
        }
    }

    private static int pending() {
        int pending = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyHttp")) {
            // "--> " marks a request sent and "<-- " an answer received. The count covers every
            // EasyHttp line this test logged; zero or below means nothing is outstanding.
            pending += item.msg.startsWith("--> ") ? 1 : item.msg.startsWith("<-- ") ? -1 : 0;
        }
        return pending;
    }

    private static void settleLooper() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Quiet means 10 consecutive idle checks 25 ms apart, about 250 ms. The cap of 200 passes
        // is about 5 s.
        for (int i = 0; i < 200 && quiet < 10; i++) {
            quiet = looper.isIdle() ? quiet + 1 : 0;
            looper.idle();
            Thread.sleep(25);
        }
    }
}
