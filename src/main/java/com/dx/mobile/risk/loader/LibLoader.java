/*
 * Loads a native library by name, trying System.loadLibrary first, then the app's native library
 * directory or the class loader's path, and finally copies of lib/<abi>/lib<name>.so extracted
 * from the APK, one candidate ABI at a time. Candidate ABIs come from the ELF machine field of
 * /proc/self/exe, then the device's reported ABIs. Extracted copies are cached under code_cache
 * with a name hashed from the zip entry's time, CRC and size, so an unchanged entry is reused and
 * older copies are deleted.
 */
package com.dx.mobile.risk.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibLoader {
    public static final String TAG = "DXRisk";
    /**
     * ELF e_machine codes that readElfAbi maps to ABI directory names.
     */
    public static final int EM_ARM = 40;
    public static final int EM_386 = 3;
    public static final int EM_X86_64 = 62;
    public static final int EM_AARCH64 = 183;

    /**
     * The 666 fallback is reached only if UTF-8 is unsupported, which every Java platform must
     * support.
     */
    public static int hashName(String name) {
        try {
            byte[] bytes = name.getBytes("UTF-8");
            return HashUtil.hash(bytes, bytes.length);
        } catch (UnsupportedEncodingException unused) {
            return 666;
        }
    }

    public static File extractLibFromData(Context ctx, File srcFile, String name, String abi) {
        String dataDir = ctx.getApplicationInfo().dataDir;
        // The entry path always uses arm64-v8a; abi only names the cache directory.
        String entryName = String.format("lib/arm64-v8a/lib%s.so", name);
        return extractZipEntry(srcFile, entryName, new File(dataDir), "m4", abi, name);
    }

    public static File extractLibFromApk(Context ctx, String name, String abi) {
        String dataDir = ctx.getApplicationInfo().dataDir;
        String entryName = String.format("lib/%s/lib%s.so", abi, name);
        // Reads from the installed APK with abi in the entry path, and caches under tag m2 so
        // these copies never share a directory with the m4 ones.
        return extractZipEntry(new File(ctx.getApplicationInfo().sourceDir), entryName, new File(dataDir), "m2", abi, name);
    }

    public static File extractZipEntry(File zipfile, String entryName, File dataDir, String tag, String abi, String name) {
        try {
            File cacheFile;
            ZipFile zipFile = new ZipFile(zipfile);
            try {
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry == null) {
                    return null;
                }
                // Each of time, CRC and size is printed as at least 8 hex digits, so a change to
                // any of them gives a new key and file name.
                String cacheKey = String.format("%sHHHH%08x%08x%08x", "H16933858611954961873087941441484", entry.getTime(), entry.getCrc(), entry.getSize());
                int hash = hashName(cacheKey);
                // For name foo, tag m2 and abi x86 this is code_cache/lib_risk_m2_x86/libfoo_<8
                // hex digits>.so.
                cacheFile = new File(dataDir, String.format("code_cache/lib_risk_%s_%s/lib%s_%08x.so", tag, abi, name, hash));
                // An existing file is returned without checking its contents.
                if (cacheFile.exists()) {
                    return cacheFile;
                }
                File parent = cacheFile.getParentFile();
                parent.mkdirs();
                // The temp file sits in the target directory and is copied in full before the
                // rename, so a failed copy never leaves a file under the cache name.
                File tempFile = File.createTempFile("tmp_risk", ".so", parent);
                copyEntry(zipFile, entry, tempFile);
                tempFile.renameTo(cacheFile);
                try {
                    // Clean-up errors are ignored so the new copy is still returned.
                    deleteStaleLibs(parent, name, cacheFile.getName());
                } catch (Exception ignored) {
                }
                return cacheFile;
            } finally {
                zipFile.close();
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, checked or not, although this method
            // declares no exceptions.
            throw LibLoader.<RuntimeException>sneakyThrow(t);
        }
    }

    public static void loadFromFile(Context ctx, String name, File srcFile, String abi) {
        // On API 23 and later a path with "!/" inside the archive can be loaded without
        // extraction; any link failure falls back to extracting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String zipPath = String.format("%s!/lib/arm64-v8a/lib%s.so", srcFile.getAbsolutePath(), name);
            try {
                System.load(zipPath);
                return;
            } catch (LinkageError ignored) {
            }
        }
        try {
            File libFile = extractLibFromData(ctx, srcFile, name, abi);
            if (libFile != null) {
                System.load(libFile.getAbsolutePath());
            } else {
                // A null result means the archive has no such entry.
                throw new UnsatisfiedLinkError("no lib" + name + ".so in " + srcFile);
            }
        } catch (LinkageError e) {
            // Link errors propagate to the caller; other failures are logged and reported to it
            // as a link error, so nothing counts as loaded that was not.
            throw e;
        } catch (Exception e2) {
            Log.w(TAG, "fail to extract m4", e2);
            throw (UnsatisfiedLinkError) new UnsatisfiedLinkError("fail to extract m4").initCause(e2);
        }
    }

    /**
     * With name foo and keepName libfoo_0000abcd.so, libfoo_1234abcd.so is deleted but
     * libfoobar.so is kept, since it lacks the libfoo_ prefix.
     */
    public static void deleteStaleLibs(File dir, String name, String keepName) {
        String prefix = "lib" + name + "_";
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                String fname = f.getName();
                if (!fname.equals(keepName) && fname.endsWith(".so") && fname.startsWith(prefix)) {
                    f.delete();
                }
            }
        }
    }

    public static void copyEntry(ZipFile zipfile, ZipEntry entry, File destFile) throws IOException {
        InputStream in = zipfile.getInputStream(entry);
        try {
            FileOutputStream os = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int l = in.read(buffer);
                    // With a non-empty buffer read returns -1 at end of stream, never 0.
                    if (l <= 0) {
                        break;
                    }
                    os.write(buffer, 0, l);
                }
            } finally {
                // The output is closed before the input, and each close runs even if the copy
                // throws.
                os.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Any exception or unrecognised machine code falls back to armeabi-v7a, so the result is never
     * null.
     */
    public static String getAbi() {
        String abi = null;
        try {
            abi = readElfAbi();
        } catch (Exception ex) {
        }
        if (abi != null) {
            return abi;
        }
        Log.e(TAG, "get machine abi error, try arm");
        return "armeabi-v7a";
    }

    // Reads the e_machine byte of the running process's ELF header.
    public static String readElfAbi() throws IOException {
        RandomAccessFile f = new RandomAccessFile(new File("/proc/self/exe"), "r");
        // Offset 18 is e_machine in both 32- and 64-bit ELF headers; its first byte alone holds
        // each of the four codes here in a little-endian file.
        f.seek(18);
        // At end of file read returns -1, which matches no code and yields null.
        int elfType = f.read();
        f.close();
        if (elfType == EM_ARM) {
            return "armeabi-v7a";
        }
        if (elfType == EM_386) {
            return "x86";
        }
        if (elfType == EM_AARCH64) {
            return "arm64-v8a";
        }
        if (elfType == EM_X86_64) {
            return "x86_64";
        }
        return null;
    }

    /**
     * For an arm64 process reporting arm64-v8a, armeabi-v7a and armeabi, the list is [arm64-v8a,
     * armeabi-v7a, armeabi]; the last reported entry maps to armeabi-v7a, already present, and is
     * skipped.
     */
    public static List<String> getCandidateAbis() {
        List<String> abis = new ArrayList<>();
        addAbi(abis, getAbi());
        for (String nabi : getBuildAbis()) {
            addAbi(abis, nabi);
        }
        return abis;
    }

    public static void addAbi(List<String> ls, String nabi) {
        // armeabi is mapped to armeabi-v7a, so it enters the list only after armeabi-v7a.
        if (nabi.equals("armeabi")) {
            nabi = "armeabi-v7a";
        }
        if (!ls.contains(nabi)) {
            ls.add(nabi);
            if (nabi.equals("armeabi-v7a")) {
                ls.add("armeabi");
            }
        }
    }

    public static String[] getBuildAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            // An empty SUPPORTED_ABIS falls through to the older CPU_ABI fields.
            if (abis.length > 0) {
                return abis;
            }
        }
        if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return new String[]{Build.CPU_ABI};
    }

    public static void loadLibrary(Context ctx, String name) {
        if (ctx == null) {
            throw new UnsatisfiedLinkError("context is null");
        } else if (name.contains("/")) {
            // Names containing a slash are refused before any lookup, since they would form a path
            // rather than lib<name>.so.
            throw new UnsatisfiedLinkError("libName is not validate " + name);
        } else {
            try {
                System.loadLibrary(name);
            } catch (LinkageError e) {
                File localFile = new File(ctx.getApplicationInfo().nativeLibraryDir, String.format("lib%s.so", name));
                if (!localFile.exists()) {
                    try {
                        // The cast throws if the loader is not a BaseDexClassLoader, and that case
                        // is skipped; paths containing "!/" point inside an archive and cannot be
                        // used as a plain File.
                        String path = ((BaseDexClassLoader) LibLoader.class.getClassLoader()).findLibrary(name);
                        if (path != null && !path.contains("!/")) {
                            localFile = new File(path);
                        }
                    } catch (Exception e2) {
                    }
                }
                if (localFile.exists()) {
                    try {
                        // A plain library file, not a zip, so it is loaded as it is.
                        System.load(localFile.getAbsolutePath());
                    } catch (LinkageError e3) {
                        // The first error from System.loadLibrary is rethrown, not the later one.
                        throw e;
                    }
                } else {
                    // The first ABI whose extracted copy loads ends the search; extraction errors
                    // are logged and the next ABI is tried.
                    for (String abi : getCandidateAbis()) {
                        try {
                            File apkFile = extractLibFromApk(ctx, name, abi);
                            if (apkFile != null && apkFile.exists()) {
                                try {
                                    // The extracted file is the library itself.
                                    System.load(apkFile.getAbsolutePath());
                                    return;
                                } catch (LinkageError e4) {
                                }
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "fail load ", ex);
                        }
                    }
                    // When no candidate loads, the caller sees the first error from
                    // System.loadLibrary.
                    throw e;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown as is; the return type
        // lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
