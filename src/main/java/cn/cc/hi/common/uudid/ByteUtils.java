/*
 * Static byte helpers: one packs an int into four big-endian bytes, and the other computes the
 * same 31-based polynomial hash as String.hashCode, giving 0 for null or empty input.
 */
package cn.cc.hi.common.uudid;

public class ByteUtils {
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // The % 256 result is negative for negative input, but the byte cast keeps only the low 8
        // bits, so -1 still becomes 0xFF in every slot.
        src[3] = (byte) (value % 256);
        src[2] = (byte) ((value >> 8) % 256);
        src[1] = (byte) ((value >> 16) % 256);
        src[0] = (byte) ((value >> 24) % 256);
        return src;
    }

    public static int javaStringHash(String str) {
        int hash = 0;
        if (str == null || str.length() <= 0) {
            return hash;
        }

        char[] val = str.toCharArray();
        for (int i = 0; i < val.length; i++) {
            // Int overflow wraps silently, so "ab" gives 31*97+98 = 3105, matching
            // "ab".hashCode().
            hash = 31 * hash + val[i];
        }

        return hash;
    }
}
