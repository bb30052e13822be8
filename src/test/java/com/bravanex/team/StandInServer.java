package com.bravanex.team;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts the stand-in server of stubs/server once for the whole test JVM, as a process of its own
 * (each Robolectric sandbox loads classes anew), with its log in target/stub-server.log.
 */
public final class StandInServer {
    public static final File LOG = new File("target/stub-server.log");

    private StandInServer() {
    }

    /**
     * Synchronized only within one class loader; each Robolectric sandbox has its own, so the port
     * probe is what stops a second server from starting.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        // Runs the server class from the test classpath in a separate JVM, so it outlives any
        // single sandbox.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "stubserver.StubServer")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Waits at most 100 × 100 ms = 10 s for the port. If it never opens, this returns without
        // error and the first request fails.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        // Port 38557 must match the server and the URLs the tests pass to pages.
        try (Socket socket = new Socket("127.0.0.1", 38557)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
