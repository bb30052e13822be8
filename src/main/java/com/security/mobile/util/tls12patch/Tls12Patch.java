/*
 * On API levels 16 to 19, tls12Patch runs once per process: it first loads a native library, and
 * if that fails it extracts a per-ABI copy from resources into a temporary file and loads that. It
 * then replaces the global SSLSocketFactory default through reflection, and the HttpsURLConnection
 * default through its setter, with wrappers that limit each created SSLSocket to TLSv1.2. Failures
 * in either step are logged and do not stop the other step.
 */
package com.security.mobile.util.tls12patch;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Control support for TLS v1.2 on client side on pre-lollipop Android versions.
 *
 * Loads the native patch library and wraps the default socket factories so that only TLS v1.2 is enabled.
 */
public class Tls12Patch {

    /**
     * Set by the first call that passes the API checks and never reset, so getAndSet lets only one
     * caller patch, even under concurrency, and a failed attempt is not retried.
     */
    static AtomicBoolean once = new AtomicBoolean(false);


    // reads the ELF e_machine byte of the running executable to pick the library variant
    private static String abi(){
        // /proc/self/exe is the running process's executable, and offset 18 in an ELF header is
        // the low byte of e_machine; one byte is enough for 3, 62 and 183.
        File self = new File("/proc/self/exe");
        int machine = 0;
        try (RandomAccessFile f = new RandomAccessFile(self, "r")) {
            f.seek(18L);
            // If the open or seek fails, machine stays 0, and read returns -1 at end of file; both
            // fall through to armeabi-v7a.
            machine = f.read();
        } catch (IOException ignore) {
        }
        switch (machine) {
            case 3:
                return "x86";
            case 62:
               return "x86_64";
            case 183:
               return "arm64-v8a";
            default:
                return "armeabi-v7a";
        }
    }
    /**
     * patch JCE for TLS v1.2.
     * @param home home directory to put native library temporarily.
     */
    public static void tls12Patch(File home) {
        // KITKAT_WATCH is API 20 and JELLY_BEAN is API 16, so only API 16 to 19 get past these two
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (!once.getAndSet(true)) {
            try {
                // first patch JCE use native libraries.
                patchNative(home);
            } catch (LinkageError linkageError) {
                // LinkageError is an Error rather than an Exception, so it needs its own catch; it
                // is logged and the Java patch still runs.
                Log.w("Tls12Patch", "", linkageError);
            } catch (Exception exception) {
                Log.w("Tls12Patch", "", exception);
            }
            try {
            // then patch JCE use java.
                patchJava();
            } catch (Exception ex) {
                Log.w("Tls12Patch", "", ex);

            }

        }
    }

    private static void patchJava() {
        // patch global default factory.
        SSLSocketFactory old = (SSLSocketFactory)SSLSocketFactory.getDefault();
        try {
            // The private static field that backs getDefault is overwritten so later getDefault
            // callers receive the wrapper; if the field is absent, the failure is only logged.
            Field f = SSLSocketFactory.class.getDeclaredField("defaultSocketFactory");
            f.setAccessible(true);
            f.set(null, wrap(old));
        } catch (Exception ex) {
            Log.w("Tls12Patch", "fail to set SSLSocketFactory.defaultSocketFactory", ex);
        }
        // patch https url connection.
        SSLSocketFactory oldHttpsSF = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The setter is public API, so this step does not depend on the reflective step above.
        HttpsURLConnection.setDefaultSSLSocketFactory(wrap(new Tls12SocketFactory(oldHttpsSF)));
    }


    private static void patchNative(File home) throws IOException {
        try {
            // The library is first looked up on the app's normal native library path, and
            // extraction happens only if that fails.
            System.loadLibrary("tls12patch");
        } catch (LinkageError e) {
            // load from resource to home.
            String abi = abi();
            home.mkdirs();
            // createTempFile picks a unique name that starts with libtls12patch and ends with .so,
            // so repeated extractions do not clash.
            File lib = File.createTempFile("lib" + "tls12patch", ".so", home);
            // A missing asset yields a null stream, so copy throws and the packaged-library error
            // is not rethrown; the partial copy is deleted.
            try (InputStream input = Tls12Patch.class.getResourceAsStream("/assets/tls12patch/" + abi + ".data");
                 FileOutputStream os = new FileOutputStream(lib)) {
                copy(input, os);
            } catch (IOException | RuntimeException copyError) {
                lib.delete();
                throw copyError;
            }
            try {
                // If loading the extracted copy fails, the error from loadLibrary is rethrown
                // instead, and tls12Patch logs it.
                System.load(lib.getAbsolutePath());
            } catch (LinkageError linkageError) {
                // rethrow the original error
                throw e;
            } finally {
                // The temp file is deleted whether or not the load succeeds; a library that has
                // already been loaded stays mapped in the process.
                lib.delete();
            }

        }
    }

    private static void copy(InputStream input, FileOutputStream os) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        // Copying stops when read returns -1 at end of stream.
        while ((len = input.read(buf)) > 0) {
            os.write(buf, 0, len);
        }

    }


    private static SSLSocketFactory wrap(SSLSocketFactory old) {
        return new Tls12SocketFactory(old);
    }

    /**
     * internal delegate socket factory, only TLS v1.2 is enabled.
     */
    private static class Tls12SocketFactory extends SSLSocketFactory {

        /**
         * The same one-entry array is given to every socket, so each socket offers only TLSv1.2
         * during the handshake.
         */
        private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

        final SSLSocketFactory delegate;

        public Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suites pass through unchanged, and only the enabled protocols are restricted.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // This overload layers TLS over an already connected socket, and the result is
            // restricted like every other overload.
            return patch(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return patch(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return patch(delegate.createSocket(address, port, localAddress, localPort));
        }
        private Socket patch(Socket socket) {
            // Sockets that are not SSLSocket instances are returned untouched.
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
            }
            return socket;
        }
    }
}
