package com.dx.mobile.risk.loader;

/**
 * 32-bit hash (FNV-1a) of the first bytes of an array, used to name cached library copies.
 */
public class HashUtil {

    public static int hash(byte[] data, int length) {
        int hash = 0x811c9dc5;
        for (int i = 0; i < length; i++) {
            hash ^= data[i] & 0xff;
            hash *= 0x01000193;
        }
        return hash;
    }
}
