/*
 * Tests LibLoader's native library handling under Robolectric. extractLibFromData copies a
 * librisk.so entry out of a zip into a per-library cache directory under a content-dependent name
 * and deletes older copies. It returns null when the entry is missing and lets a ZipException
 * through for a non-zip file. loadLibrary loads from the native library directory or from the APK,
 * while addAbi orders candidate ABIs. Zips are written into the cache directory by the zip helper,
 * one entry each.
 */
package com.dx.mobile.risk.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writing to an existing name replaces the file, which the repeat extraction below relies on.
     */
    private File zip(String name, String entry, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void extractsArm64LibraryIntoNamedCacheAndDropsOlderCopies() throws Exception {
        // The directory name is built from the library name, "risk", and the last argument, "x86".
        File dir = new File(context.getApplicationInfo().dataDir, "code_cache/lib_risk_m4_x86");
        dir.mkdirs();
        // The stale file has the same librisk_ prefix as the new copy; the other file has a
        // different prefix and must be left alone.
        File stale = new File(dir, "librisk_00000000.so");
        File other = new File(dir, "libother_00000000.so");
        Files.write(stale.toPath(), new byte[1]);
        Files.write(other.toPath(), new byte[1]);

        // The arm64-v8a entry is found, although the last argument is x86; that argument shows up
        // only in the directory name.
        File lib = LibLoader.extractLibFromData(context, zip("a.zip", "lib/arm64-v8a/librisk.so", "ELF one"), "risk", "x86");
        assertEquals(dir, lib.getParentFile());
        // The name carries eight hex digits, so two different contents get two different files.
        assertTrue(lib.getName().matches("librisk_[0-9a-f]{8}\\.so"));
        assertArrayEquals("ELF one".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(lib.toPath()));
        assertFalse(stale.exists());
        assertTrue(other.exists());
        // dir.list() has no fixed order, so it is sorted before comparing.
        assertEquals(Arrays.asList("libother_00000000.so", lib.getName()), sorted(dir.list()));

        // The same content again gives the same file, while "ELF two" gives a new name and the
        // "ELF one" copy is deleted.
        File again = LibLoader.extractLibFromData(context, zip("a.zip", "lib/arm64-v8a/librisk.so", "ELF one"), "risk", "x86");
        assertEquals(lib, again);
        File changed = LibLoader.extractLibFromData(context, zip("b.zip", "lib/arm64-v8a/librisk.so", "ELF two"), "risk", "x86");
        assertNotEquals(lib, changed);
        assertFalse(lib.exists());
    }

    @Test
    public void missingEntryGivesNullAndBrokenZipThrows() throws Exception {
        // A zip holding only lib/x86/librisk.so yields null here, not an exception.
        assertNull(LibLoader.extractLibFromData(context, zip("c.zip", "lib/x86/librisk.so", "ELF"), "risk", "x86"));
        File broken = new File(context.getCacheDir(), "broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        try {
            // A file that is not a zip lets a ZipException escape from extractLibFromData.
            LibLoader.extractLibFromData(context, broken, "risk", "x86");
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertTrue(e instanceof ZipException);
        }

        List<String> abis = new ArrayList<>();
        // armeabi-v7a is placed before an armeabi already in the list, while x86 is appended:
        // ["armeabi"] becomes ["armeabi-v7a", "armeabi"], then ["armeabi-v7a", "armeabi", "x86"].
        LibLoader.addAbi(abis, "armeabi");
        LibLoader.addAbi(abis, "armeabi-v7a");
        LibLoader.addAbi(abis, "x86");
        assertEquals(Arrays.asList("armeabi-v7a", "armeabi", "x86"), abis);
    }

    /**
     * A real shared library (the JDK's small libsyslookup) stands in for the SDK's: found as a plain
     * file in the native library directory, or packed in the APK under each candidate ABI.
     */
    @Test
    public void loadLibraryLoadsPlainAndApkLibrariesAndReportsWhatFails() throws Exception {
        byte[] elf = Files.readAllBytes(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath());
        File nativeDir = new File(context.getCacheDir(), "native");
        nativeDir.mkdirs();
        // Points the app's native library directory at a cache folder, so loading "plainrisk"
        // finds libplainrisk.so there; returning normally counts as loaded.
        context.getApplicationInfo().nativeLibraryDir = nativeDir.getPath();
        Files.write(new File(nativeDir, "libplainrisk.so").toPath(), elf);
        LibLoader.loadLibrary(context, "plainrisk");

        File apk = new File(context.getCacheDir(), "app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // One entry is written for every candidate ABI, so whichever ABI the loader tries
            // first is present.
            for (String abi : LibLoader.getCandidateAbis()) {
                out.putNextEntry(new ZipEntry("lib/" + abi + "/libapkrisk.so"));
                out.write(elf);
            }
        }
        // apkrisk is absent from the native directory, so it has to be read out of this APK.
        context.getApplicationInfo().sourceDir = apk.getPath();
        LibLoader.loadLibrary(context, "apkrisk");

        // A file with the right name but no library inside makes loadLibrary throw
        // UnsatisfiedLinkError.
        Files.write(new File(nativeDir, "libbrokenrisk.so").toPath(), "not a library".getBytes(StandardCharsets.UTF_8));
        try {
            LibLoader.loadLibrary(context, "brokenrisk");
            throw new AssertionError("no error");
        } catch (UnsatisfiedLinkError expected) {
        }
        File notZip = new File(nativeDir, "libbrokenrisk.so");
        // Unlike extractLibFromData, loadFromFile reports both a non-zip source and a zip without
        // librisk.so as UnsatisfiedLinkError.
        for (File source : new File[]{notZip, zip("d.zip", "lib/arm64-v8a/libother.so", "ELF")}) {
            try {
                LibLoader.loadFromFile(context, "risk", source, "x86");
                throw new AssertionError("no error for " + source);
            } catch (UnsatisfiedLinkError expected) {
            }
        }
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        // A null comparator sorts the names in natural String order.
        list.sort(null);
        return list;
    }
}
